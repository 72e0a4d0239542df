/*
 * Lets an employee apply for leave from a form with two read-only date fields filled through date
 * pickers, a day-status spinner, a leave-type spinner and a reason. A date chosen in either picker
 * lands in the shared toYear/toMonth/toDay fields and is written back as text. Diff_Days then
 * turns the two texts into the day count kept in diff_days. The pickers are built by
 * onCreateDialog, which the hosting activity calls after a field asks it to showDialog. Two
 * AsyncTasks run the SOAP calls on a worker thread: one fills the leave-type spinner, the other
 * submits the form and then refills the spinner, and both post their view changes back through a
 * view's queue.
 */
package com.selsania.sams.elite.main.ap;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All form state lives in fields because the picker callbacks, the spinner listeners and the
 * worker-thread SOAP methods all read and write it.
 */
public class LeaveApplicationFragment extends Fragment{
	
	
	 EditText txtStartDatePicker;
	 EditText txtEndDatePicker;
	 EditText txtReason;
	 TextView lblNoOfDays;
	 TextView lblLeaveApplication;
	 ImageView ivRow;
	 Button btnApplyLeave;

	 // date and time
	 
	 private int toYear;
	 /**
	  * toYear, toMonth and toDay hold the date last chosen in either picker, with the month
	  * counted from 0 as Calendar does; both pickers open on this date.
	  */
	 private int toMonth;
	 private int toDay;
	 
	 /**
	  * Ids passed to the activity's showDialog and removeDialog and switched on in onCreateDialog;
	  * STR_DATE_DIALOG_ID opens the end-date picker and END_DATE_DIALOG_ID the start-date picker.
	  */
	 static final int STR_DATE_DIALOG_ID = 4;
	 static final int END_DATE_DIALOG_ID = 1;
	 private static final int DIALOG2_KEY = 2;
	 private static final int REPORT_KEY = 3;
	 

	 GetPreferenceValues GV;
	 AppendLog apl;
	 /**
	  * Day count as text, set by onCreateView and Diff_Days and parsed by ApplyLeaveMain to decide
	  * how many status entries to send.
	  */
	 String diff_days;
	 /**
	  * Midnight of the chosen start date in epoch milliseconds, used as the end picker's minimum.
	  */
	 long sellongDate;
	 Long millisecs1;
	 /**
	  * Semicolon-separated pieces of the last GetApplicableLeaves reply, alternating id and name.
	  */
	 String[] ArrMainResult;
	 /**
	  * strArray1 holds leave record ids and strArray2 the matching names, index for index;
	  * MyAdapter and the leave spinner's listener both read them by position.
	  */
	 ArrayList<String> strArray1;
	 ArrayList<String> strArray2;
	 Spinner spDayStatus;
	 Spinner spLeaveDays; // Leaves Spinner
	 /**
	  * Status code for the chosen part of the day; null until the status spinner reports a
	  * selection.
	  */
	 String LeaveDayStatusValue;
	 /**
	  * Id of the leave type chosen in spLeaveDays, sent as LeaveRecId; null until that spinner
	  * reports a selection.
	  */
	 String LeaveRecId;
	 
	 /**
	  * The context is not used; each call returns a new fragment with no arguments.
	  */
	 public static Fragment newInstance(Context context) {
			return new LeaveApplicationFragment();
	 }
	 
		 @Override
		 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			 
			 // Inflated with no parent, so the layout root's layout_ attributes are dropped;
			 // AppendLog and GetPreferenceValues need the activity, so they are built here rather
			 // than at construction.
			 ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.newforleave, null);
			 apl=new AppendLog(getActivity());
			 GV=new GetPreferenceValues(getActivity());
		 
		 // capture our View elements
			 txtStartDatePicker = (EditText) vg.findViewById(R.id.leavedate);
			 txtEndDatePicker = (EditText) vg.findViewById(R.id.leaveenddate);
			 // Without a key listener the date fields take no typed input, so their text only
			 // comes from the pickers and keeps the form Diff_Days can parse.
			 txtStartDatePicker.setKeyListener(null);
			 txtEndDatePicker.setKeyListener(null);
			 txtReason =(EditText) vg.findViewById(R.id.descriptiontext);
			 lblLeaveApplication = (TextView) vg.findViewById(R.id.lblLeaveApplication);
			 lblLeaveApplication.setVisibility(View.GONE);
			 ivRow = (ImageView) vg.findViewById(R.id.ivRow);
			 ivRow.setVisibility(View.GONE);
			 txtStartDatePicker.setCursorVisible(false);
			 txtStartDatePicker.clearFocus();
		 
			 spLeaveDays = (Spinner) vg.findViewById(R.id.Leavespinner);
			 spDayStatus = (Spinner) vg.findViewById(R.id.statusspinner);
			 
			 btnApplyLeave = (Button) vg.findViewById(R.id.applybuttonlap);
			 lblNoOfDays = (TextView) vg.findViewById(R.id.noofDaysTV);

				Calendar calendar = Calendar.getInstance();
		        Date today = calendar.getTime();
		        // Both fields start at today in dd-MMM-yyyy, the same pattern Diff_Days parses, so
		        // a count exists before any pick.
		        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		        String todayAsString = dateFormat.format(today);
		        txtStartDatePicker.setText(todayAsString);
		        txtEndDatePicker.setText(todayAsString);
				
		        Date d1 = null;
		        Date d2 = null;
		        try 
		        {
		            d2 = dateFormat.parse(txtEndDatePicker.getText().toString());
		            d1 = dateFormat.parse(txtStartDatePicker.getText().toString());

		        } catch (ParseException e) {
		            e.printStackTrace();
		        }  
				
				// Both fields hold today, so diff is 0 and diffInDays is 0 + 1 = 1; the added 1
				// counts the start day and the end day both.
				long diff = d1.getTime() - d2.getTime();
				long diffInDays = (diff / (1000 * 60 * 60 * 24)) + 1;
				diff_days = String.valueOf(diffInDays);
				lblNoOfDays.setText(diff_days + "  Day(s)");
				// The end picker may not go before the start date shown, today until one is picked.
				sellongDate = d1.getTime();
		        
		    //Day Status Spinner
				String Fd  = "Full Day";
		    	String Fh  = "First Half";
		    	String Sh  = "Second Half";
		    	
		    	// The position the spinner reports indexes this array, so its order must match the
		    	// labels shown.
		    	final String DSArray[] = {Fd, Fh, Sh};
		        
		    	ArrayAdapter<String> DSspinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerrow, DSArray);
		    	spDayStatus.setAdapter(DSspinnerArrayAdapter);
		    	spDayStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    		// Maps the chosen label to the status code that ApplyLeaveMain repeats once
		    		// for each leave day.
		    		int item = spDayStatus.getSelectedItemPosition();
					if(DSArray[item] == "Full Day") 
					{
								LeaveDayStatusValue = "91001";
					} 
					else if (DSArray[item] == "First Half")
					{
									LeaveDayStatusValue = "91002";
					} 
					else if (DSArray[item] == "Second Half")
					{
									LeaveDayStatusValue = "91003";
					}
		    	}
					public void onNothingSelected(AdapterView<?> parent) {
		    	}
		    	});
		    		 
			// Apply Leave Button
		    	btnApplyLeave.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
						// Only the start date and the reason are checked; the end date, the day
						// status and the leave type are sent as they stand. After a submission the
						// form is cleared, so a later tap shows "Add Date" until a start date is
						// picked again.
						int DateLen = txtStartDatePicker.getText().toString().length();
							
					int ReaLen = txtReason.getText().toString().length();
						
						if(DateLen > 0 &&  ReaLen > 0)
						{
								// The SOAP call must not block the UI thread, so ApplyLeaveMain
								// runs inside an AsyncTask.
								new MyApplyLeaveAsync().execute();;
						} 
						else
						{
							if(ReaLen <= 0) 
							{
								Toast.makeText(getActivity(), "txtReason not be empty", Toast.LENGTH_SHORT).show();
							}
								
							if(DateLen <= 0) 
							{
								Toast.makeText(getActivity(), "Add Date", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		    	
		    	txtEndDatePicker.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					      if( v == txtEndDatePicker ) {
					    	  // The STR_DATE_DIALOG_ID picker uses FrmDateSetListener
					    	  // and has sellongDate as its minimum date.
					    	  getActivity().showDialog(STR_DATE_DIALOG_ID);
						     
						  }
				    	}
				});		
		    	
		    	txtStartDatePicker.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The END_DATE_DIALOG_ID picker's listener writes the picked date into
						// both fields and sets sellongDate.
						getActivity().showDialog(END_DATE_DIALOG_ID);
					}
				});		
		    	
		    	// The pickers open on toYear/toMonth/toDay, so these start at today.
		    	final Calendar c = Calendar.getInstance();
		        toYear = c.get(Calendar.YEAR);
		        toMonth = c.get(Calendar.MONTH);
		        toDay = c.get(Calendar.DAY_OF_MONTH);
		        
		        // The leave-type spinner stays empty until this fetch posts its result back.
		        new GetApplicableLeavesAsync().execute();
				
		    	return vg;
		    	}
			  
			  // updates both date fields from the picked date
		      private void updateEndDisplay() {
		    	  
		    	  // toMonth counts from 0, so it becomes a month name by parsing toMonth + 1 with
		    	  // MM and formatting with MMM: toMonth 2 gives "3", read as the third month and
		    	  // written as "Mar" in an English locale.
		    	  SimpleDateFormat newformat = new SimpleDateFormat("MMM");
		    	  SimpleDateFormat oldformat = new SimpleDateFormat("MM");
		    	  String monthName = null;
		    	  
			      try
		    	  {
				      Date MyDate = oldformat.parse(String.valueOf(toMonth + 1));
				  monthName = newformat.format(MyDate);
				}
				catch(ParseException ex)
				{
					ex.printStackTrace();
				}
			      // If this parse fails, the exception is swallowed, and sellongDate and the end
			      // field keep their old values while the start field below is still written.
			      try 
			      {
			    	  
			    	  // The text reads like "5-Mar-" followed by the year and a space; parse stops
			    	  // at the end of the pattern, so the trailing space does no harm.
			    	  String SelDate = toDay+ "-" + monthName + "-" + toYear +" ";
			
			    	  DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
			          Date date = formatter.parse(SelDate);
			          // Local midnight of the picked day, so the end picker can still choose that
			          // same day.
			          sellongDate = date.getTime();
			    	    
			          txtEndDatePicker.setText(SelDate);
			      
			      } 
			      catch (Exception e) 
			      {
			      }
			      txtStartDatePicker.setText(
			    		  new StringBuilder()
			    		  			.append(toDay)
			    		  			.append("-")
			    		  			.append(monthName)
			    		  			.append("-")
			    		  			.append(toYear)
			    		  			.append(" "));
			      // Both fields now hold the same day, so the count shown becomes 1.
			      Diff_Days();
			      }
			  
			  // updates the end date and recalculates the number of days
			      private void updateStrDisplay() {
	
						SimpleDateFormat newformat = new SimpleDateFormat("MMM");
						SimpleDateFormat oldformat = new SimpleDateFormat("MM");
						String monthName = null;
					   	  
						try
						{
							Date MyDate = oldformat.parse(String.valueOf(toMonth + 1));
							monthName = newformat.format(MyDate);
						}
						catch(ParseException ex)
						{
							ex.printStackTrace();
						} 	      
						
						// Only the end field changes here, so the count runs from the unchanged
						// start field to the new end.
						txtEndDatePicker.setText(new StringBuilder()
			        .append(toDay)
			        .append("-")
			        .append(monthName)
			        .append("-")
			        .append(toYear)
			        .append(" "));
						
						// E.g. with start 5-Mar and end 7-Mar of the same year, Diff_Days shows 3
						// Day(s).
						Diff_Days();
			    }   
	    	   
			      // the callback received when the user "sets" the date in the dialog
			      private DatePickerDialog.OnDateSetListener ToDateSetListener = new DatePickerDialog.OnDateSetListener() {
			    
			          public void onDateSet(DatePicker view, int year, int monthOfYear,
			                  int dayOfMonth) {
			              // Used by the start-date picker; updateEndDisplay then writes the pick
			              // to both date fields.
			              toYear = year;
			              toMonth = monthOfYear;
			              toDay = dayOfMonth;
			              				Calendar c = Calendar.getInstance();
			              				c.set(toYear, toMonth, toDay);
			              				millisecs1 = c.getTimeInMillis();
			              	    		
			              updateEndDisplay();
			          }
			          
			      };

			      // the callback received when the user sets the end date in the dialog
			      private DatePickerDialog.OnDateSetListener FrmDateSetListener = new DatePickerDialog.OnDateSetListener() {
			    
			          public void onDateSet(DatePicker view, int year, int monthOfYear,
			                  int dayOfMonth) {
			              // Used by the end-date picker; updateStrDisplay then writes only the end
			              // field.
			              toYear = year;
			              toMonth = monthOfYear;
			              toDay = dayOfMonth;
			              				Calendar c = Calendar.getInstance();
			              				c.set(toYear, toMonth, toDay);
			              				millisecs1 = c.getTimeInMillis();
			              // Removing the managed dialog makes the next showDialog build a new
			              // picker, which picks up the current date fields and sellongDate.
			              getActivity().removeDialog(STR_DATE_DIALOG_ID);
			              updateStrDisplay();
			          }
			          
			      };
	    	   
			      // creates the dialog each time LeaveApplicationTab shows it
			      protected Dialog onCreateDialog(int id) {
			          // Called from LeaveApplicationTab.onCreateDialog with the id given to
			          // showDialog; any id not listed here returns null.
			          Dialog dialog = null;
			          
			          switch(id) {
			     
			          case STR_DATE_DIALOG_ID:
			              // Opens on the last picked date, today at first, and through the
			              // reflected mDatePicker field refuses days before sellongDate; if the
			              // lookup fails the error is printed and the picker has no minimum.
			              dialog = new DatePickerDialog(getActivity(),
			                      FrmDateSetListener,
			                      toYear, toMonth, toDay);
			              
				  		      try {
				  					Field mDatePickerField = dialog.getClass().getDeclaredField("mDatePicker");
				  					mDatePickerField.setAccessible(true);
				  		 
				  					DatePicker mDatePickerInstance = (DatePicker)mDatePickerField.get(dialog);
				  					mDatePickerInstance.setMinDate(sellongDate);
				  				} catch (NoSuchFieldException e) {
				  					e.printStackTrace();
				  				} catch (IllegalArgumentException e) {
				  					e.printStackTrace();
				  				} catch (IllegalAccessException e) {
				  					e.printStackTrace();
				  				}
				  	            break;
			          case END_DATE_DIALOG_ID:
			              // No minimum is set here, so any start day can be chosen; choosing one
			              // resets the end field to that same day.
			              dialog = new DatePickerDialog(getActivity(),
			                      ToDateSetListener,
			                      toYear, toMonth, toDay);
			              break;
			          case DIALOG2_KEY:
			        	  
			              // Indeterminate progress dialogs that the user cannot cancel, one for
			              // each background call.
			              ProgressDialog leavedialog = new ProgressDialog(getActivity());
			              leavedialog.setMessage("Loading Leaves Data...");
			              leavedialog.setIndeterminate(true);
			              leavedialog.setCancelable(false);
			              dialog = leavedialog;
			              break;
			            
			          case REPORT_KEY:
			       	  
			              ProgressDialog Reportdialog = new ProgressDialog(getActivity());
			              Reportdialog.setMessage("Applying Leave...");
			              Reportdialog.setIndeterminate(true);
			              Reportdialog.setCancelable(false);
			              dialog = Reportdialog;
			          }       
			          return dialog;
				
			      }
 			      
			      
				/**
				 * Runs on MyApplyLeaveAsync's worker thread: reads the form, sends
				 * ApplyLeave_Soap, shows the service's message, refreshes the leave types and
				 * clears the form. View reads here happen off the UI thread, while view writes are
				 * posted.
				 */
				public void ApplyLeaveMain() {
			    	  
			        	String FrmDate = txtStartDatePicker.getText().toString();
			        	String ToDate = txtEndDatePicker.getText().toString();

			        	ArrayList<String> DaysArr = new ArrayList<String>();
			            
			        	  // One status entry per leave day: diff_days "3" with status s gives the
			        	  // list [s, s, s], which becomes "s, s, s" once the brackets are
			        	  // stripped.
			        	  int DiffDates = Integer.parseInt(diff_days);
			        	
			              for( int i = 0; i < DiffDates; i++){
			                  DaysArr.add(LeaveDayStatusValue);
			              }

			        	String Rsn = txtReason.getText().toString();
			        	String LeaveDayStatuses = DaysArr.toString().replace("[", "").replace("]", "");
			        final String NAMESPACE = "http://tempuri.org/";
			        final String METHOD_NAME = "ApplyLeave_Soap";
			        final String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/"+ METHOD_NAME ;
			        // The service URL and the person code are read from GetPreferenceValues on
			        // each call.
			        final String URL = GV.GetServiceURL();

			        try {
			        	 	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			        	 	
			        	 	// Create and Add Properties to Requesr object
			        		request.addProperty("LeaveRecId", LeaveRecId);
			        		request.addProperty("FromDate", FrmDate);
			        		request.addProperty("ToDate", ToDate);
			        		request.addProperty("LeaveDayStatuses", LeaveDayStatuses);
			        		request.addProperty("Reason", Rsn);
			        		request.addProperty("EmpCode", GV.GetPersonCode());
			        	 	
			        		apl.ErrorLog( "LeaveApplication Req " + request.toString());
			        		
			        	  SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
			        	  // dotNet makes ksoap2 write the request in the form .NET services
			        	  // expect.
			        	  envelope.dotNet=true;
			        	
			        	  envelope.setOutputSoapObject(request);
			        	
			        	  HttpTransportSE androidHttpTransport = new  HttpTransportSE(URL);
			        			        
			        	  // Blocking network call; it can throw IOException or
			        	  // XmlPullParserException, both handled below.
			        	  androidHttpTransport.call(SOAP_ACTION, envelope);
			        	  
			        	  String resultData = (envelope.getResponse()).toString();
			        	  apl.ErrorLog( "LeaveApplication Res " + resultData);
			        	  
			        	  	// The reply is read from its text form: with
			        	  	// "anyType{ErrorMessage=Saved; }" the prefix and the brace are
			        	  	// removed, and the part before the first semicolon, "Saved", is shown.
			        	  	String ReLa1 = resultData.replace("anyType{ErrorMessage=","");
			        	  	String Rela2 = ReLa1.replace("}", "");

			        	  	String FinalRe = Rela2.split("\\;")[0];
			  				
			  				ShowMessage(FinalRe);
			        	  	// Refreshes the leave-type spinner on this same worker thread before
			        	  	// the form is cleared.
			        	  	GetApplicableLeaves();
			  				
			  				// Clearing empties the date fields without calling Diff_Days, so
			  				// diff_days keeps its last value until new dates are picked.
			  				btnApplyLeave.post(new Runnable() {
							    public void run() {
								// Clear the form after submitting
									txtStartDatePicker.setText("");
									txtEndDatePicker.setText("");
									txtReason.setText("");
									lblNoOfDays.setText("");
							    }
							});
			  	        
			        	  }
			                catch (IOException e)
			        	  {
			        		// On either failure the message is shown and logged, and the form
			        		// stays filled for another try.
			        		ShowMessage(e.getMessage());
			        		apl.ErrorLog( "LeaveApplication IOex " + e.toString());
			        	  }
			              catch (XmlPullParserException ex)
			        	  {
			        		ShowMessage(ex.getMessage());
			        		apl.ErrorLog( "LeaveApplication Xmlex " + ex.toString());
			        	  }
			        
					}
				
				/**
				 * Runs on a worker thread, from GetApplicableLeavesAsync and after each
				 * submission; it fetches the leave types for the person code and rebuilds
				 * spLeaveDays from them.
				 */
				public void GetApplicableLeaves() {
			    	  
			    	  final String NAMESPACE = "http://tempuri.org/";
			    	  final String METHOD_NAME = "GetApplicableLeaves";
			          final String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/"+ METHOD_NAME ;
			          final String URL = GV.GetServiceURL();
			    	  
			          try {
			        	  
			        	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			        	    request.addProperty("PersonCode", GV.GetPersonCode());

			        		SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
			        		envelope.dotNet=true;
			        		//form the Envelop using the webservice's request object
			          
			        		envelope.setOutputSoapObject(request);
			  
			        		HttpTransportSE androidHttpTransport = new  HttpTransportSE(URL);
			        		//invoking the webservice with the SOAP_action and the envelope object
			        		androidHttpTransport.call(SOAP_ACTION, envelope);
			        		androidHttpTransport.debug = true; 
			        		
			        		SoapObject result= (SoapObject) envelope.getResponse();
			        		
			        		String resultData = result.toString();
			        	
			   				// The reply is flattened from its text form: the anyType{ wrappers,
			   				// the LeaveRecId= and LeaveShortName= keys and the closing braces are
			   				// removed, leaving values separated by semicolons.
			   				String one = resultData.replace("anyType{","");
			   				String two = one.replace("ApplicableLeaves=anyType{","");
			   				String three = two.replace("LeaveRecId=","");
			   				String four = three.replace("LeaveShortName=","");
			   				String five = four.replace("ApplicableLeaves=","");
			   				String six = five.replace("};","");
			   				String seven = six.replace("}","");
			
			   				// E.g. "a;b;c;d" splits into a, b, c and d, which are read below as id
			   				// a with name b and id c with name d.
			   				ArrMainResult = seven.split("\\;");
		
			   				final ArrayList<String> ids = new ArrayList<String>();
			   				final ArrayList<String> names = new ArrayList<String>();
			        		
			   				// Both posts go to the same view's queue, so the new lists are filled
			   				// before the adapter is attached.
			   				spLeaveDays.post(new Runnable() {
							    public void run() {
									 // Pairing relies on the reply listing each id right before
									 // its name; with an odd number of pieces the last id has no
									 // name, and the adapter, sized by names, never shows it.
									 for(int i = 0; i < ArrMainResult.length; i++ )
								        {
									
									        if((i+1)%2 == 0) // every second entry is the leave name
									        {
											
												// Names are trimmed and ids lose all whitespace, so
												// spaces left over from the reply text never reach
												// LeaveRecId.
												names.add(ArrMainResult[i].replace("PersonName=", "").trim()); 
									        }
											
									        else // the other entries are the leave record ids
									        {
												
												ids.add(ArrMainResult[i].replace("PersonCode=", "").replaceAll("\\s",""));
									        }
								        }
							    }                                               
							});

			   				spLeaveDays.post(new Runnable() {
							    public void run() {
							    	// The rows read strArray1 and strArray2, so they change together
							    	// with the adapter, never while an older adapter still shows them.
							    	// The view's context stays when the user has left the screen.
							    	strArray1 = ids;
							    	strArray2 = names;
							    	// MyAdapter draws every row itself, so the id passed here as
							    	// the resource is never inflated.
							    	ArrayAdapter<String> spinnerArrayAdapter = new MyAdapter(spLeaveDays.getContext(), R.id.company, strArray2);
				           		spLeaveDays.setAdapter(spinnerArrayAdapter);
				           		              
				           		spLeaveDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				           		public void onItemSelected(AdapterView<?> parent, View arg1,int position, long id) {
				                   
									// The id at the same position as the shown name, which holds
									// because ids and names were filled in pairs.
									LeaveRecId = strArray1.get(position).replaceAll("\\s","");
				           		}

								public void onNothingSelected(AdapterView<?> arg0) {
				        		  }
				        		});
							    }                                               
							});
			            
			  	        }
			        catch (IOException e){
			        	ShowMessage(e.getMessage());
				    }
				    catch (XmlPullParserException e){
				    	ShowMessage(e.getMessage());
					}
			
			}

		 // progress dialogs are not shown
		 private void ShowOrDismissDialog(boolean isShow, int dialogKey) {
		 }
		 
				/**
				 * Both the closed spinner and its dropdown go through getCustomView, which
				 * inflates a fresh row on each call without reusing convertView; the id sits in a
				 * hidden view and only the name shows.
				 */
				public class MyAdapter extends ArrayAdapter<String>{
			           public MyAdapter(Context ctx, int txtViewResourceId, ArrayList<String> objects) 
			           {
			                super(ctx, txtViewResourceId, objects);
			           } 
			
			           @Override
			           public View getDropDownView(int position, View cnvtView, ViewGroup prnt) 
			           {
			            return getCustomView(position, cnvtView, prnt);
			           }
			           @Override
			           public View getView(int pos, View cnvtView, ViewGroup prnt)
			           {
			                return getCustomView(pos, cnvtView, prnt);
			           }
			           public View getCustomView(int position, View convertView, ViewGroup parent)
			           {
			                // Uses the fragment's activity, so rows can only be built while the
			                // fragment is attached.
			                LayoutInflater inflater = getActivity().getLayoutInflater();
			                View mySpinner = inflater.inflate(R.layout.rowforteamleave, parent, false);
			                
			                TextView main_text = (TextView) mySpinner.findViewById(R.id.company);
			                main_text.setText(strArray1.get(position));
			                main_text.setVisibility(View.GONE);
			                TextView sub_text = (TextView) mySpinner.findViewById(R.id.sub);
			                sub_text.setText(strArray2.get(position));
			                
			                return mySpinner;
			           }
			      }
				
				/**
				 * Posts the toast to the UI thread, because the callers run on a worker thread. It
				 * takes the view's context, which stays when the user has left the screen.
				 */
				private void ShowMessage(String message) {
					txtReason.post(new Runnable() {
	                	   public void run() {
	                		   Toast.makeText(txtReason.getContext(), message, Toast.LENGTH_SHORT).show();
	                	   }
					});
				}
				/**
				 * Counts the days from the start field to the end field, both ends included, and
				 * shows the result.
				 */
				private void Diff_Days() {
					
			        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			        Date d1 = null;
			        Date d2 = null;
			        try 
			        {
			            d2 = dateFormat.parse(txtStartDatePicker.getText().toString());
			            d1 = dateFormat.parse(txtEndDatePicker.getText().toString());
			
			        } catch (ParseException e) {
			            e.printStackTrace();
			        }  
			        // one of the fields is empty or unreadable, e.g. after a submitted leave
			        if (d1 == null || d2 == null) {
			            return;
			        }
			        // Rounded to whole days before the 1 is added, as a span across a daylight
			        // saving change is an hour short or long.
			        long diff = d1.getTime() - d2.getTime();
					// E.g. start 5-Mar and end 7-Mar give 172800000 ms, which is 2.0 days, rounded
					// to 2, plus 1 for a count of 3; a 47-hour span gives 1.96, which also rounds
					// to 2.
					long diffInDays = Math.round(diff / (1000.0 * 60 * 60 * 24)) + 1;
					
						diff_days = String.valueOf(diffInDays);
						lblNoOfDays.setText(diff_days + "  Day(s)");
				}   
	    	   
			/**
			 * Runs ApplyLeaveMain on a worker thread; each tap on Apply that passes the checks
			 * starts a new task.
			 */
			private class MyApplyLeaveAsync extends AsyncTask<Void, Void, Void> {
			  	
	        @Override
	        protected void onPreExecute() {
	        	ShowOrDismissDialog(true, REPORT_KEY);
	            super.onPreExecute();
	        }
	        
			@Override
			protected Void doInBackground(Void... params) {
				
				ApplyLeaveMain();
				
				return null;
			}
			

			@Override
			protected void onPostExecute(Void result) {
				ShowOrDismissDialog(false, REPORT_KEY);
				super.onPostExecute(result);
			}

			}
		  
			/**
			 * Started from each onCreateView, so the leave types are fetched again whenever the
			 * view is rebuilt.
			 */
			private class GetApplicableLeavesAsync extends AsyncTask<Void, Void, Void> {
			  	
	        @Override
	        protected void onPreExecute() {
	        	ShowOrDismissDialog(true, DIALOG2_KEY);
	            super.onPreExecute();
	        }
	        
			@Override
			protected Void doInBackground(Void... params) {
				
				// Getting Applicable Leaves Spinner
				GetApplicableLeaves();
				return null;
			}
			

			@Override
			protected void onPostExecute(Void result) {
				ShowOrDismissDialog(false, DIALOG2_KEY);
				super.onPostExecute(result);
			}

			}

}
