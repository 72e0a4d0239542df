/*
 * Shows attendance records for the employees who report to the signed-in person, fetched from a
 * SOAP service. On start, and on each Generate tap, GetReportingEmployeeAsync runs
 * ReportingEmployee off the UI thread. ReportingEmployee fills the spinner with code and name
 * pairs and hooks a selection listener. Each selection starts GetReportAsync, which requests that
 * employee's records for the date range and binds them, one row per day, through parallel lists
 * that MyReportAdapter reads by position. A long press on a row with an "AB" half-day status opens
 * a dialog that can start the leave screen. Two date-picker fragments write the chosen day into
 * shared fields and refresh the From or To label.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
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

public class MainAttendenceReport extends FragmentActivity  {

	Spinner spReportingEmp;
	ListView MarListview;
	ProgressDialog dialog;
	ProgressBar myProgressBar ;
	/**
	 * Parallel lists filled by ReportingEmployee: position n in one matches position n in the
	 * other, and the spinner's row count follows AL_PersonName.
	 */
	ArrayList<String> AL_PersonCode;
	ArrayList<String> AL_PersonName;
	/**
	 * Parallel per-record lists rebuilt by each report run; row n of the list reads index n of
	 * every one, so each complete 17-field record adds one entry to each list.
	 */
	ArrayList<String> AbsentStatus;
	ArrayList<String> OnDate;
	ArrayList<String> ExtraHours;
	ArrayList<String> FHStatus;
	ArrayList<String> INTime;
	ArrayList<String> OUTTime;
	ArrayList<String> SHStatus;
	ArrayList<String> WorkedHours;
	/**
	 * Code of the employee chosen in the spinner, with all whitespace stripped; it is sent as
	 * EmpCode and handed to the leave screen.
	 */
	String PersonCodeSelected;
	LinearLayout aRLayout;
	/**
	 * Static, so the cached action dialog's click handler reads whatever the latest long press
	 * stored.
	 */
	static String OnDat;
	static String EmpiD;
	GetPreferenceValues GV;
	AppendLog apl;
	/**
	 * Timeout in milliseconds, used only for the reporting-employee call; the report call uses the
	 * transport's default.
	 */
	int TimeOut = 100000;
	String EmpName;
	/**
	 * Date picked in whichever picker fired last, shared by both fragments; toMonth is zero-based,
	 * as Calendar gives it.
	 */
	private int toYear,toMonth,toDay;

	Button btnGenrate;
	TextView lblFromDate;
	TextView lblToDate;
	Long millisecs1;
	
	/**
	 * Lower bound in epoch millis for the To picker; it is set when the From picker opens and is 0
	 * before that.
	 */
	long GetMinDate=0;
	long GetMaxDate=0;

	   /**
	    * Id passed to showDialog; onCreateDialog builds the action list for it.
	    */
	   private static final int DIALOG_LIST = 1;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);    
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.attendancereport);
			apl = new AppendLog(getApplicationContext());
			GV = new GetPreferenceValues(getApplicationContext());
			spReportingEmp = (Spinner) findViewById(R.id.Arspinner);
			MarListview = (ListView) findViewById(R.id.MainArlistView1);
			myProgressBar =  (ProgressBar) findViewById(R.id.ARprogressBar1 );
			// Hidden until GetReportingEmployeeAsync shows it during the employee fetch.
			myProgressBar.setVisibility(View.GONE);

			aRLayout = (LinearLayout)findViewById(R.id.ARlinearlayout);
			btnGenrate = (Button) findViewById(R.id.btnGenrate);
			lblFromDate=(TextView)findViewById(R.id.lblFromDate);
			lblToDate=(TextView)findViewById(R.id.lblToDate);

			
			
			lblFromDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					DialogFragment newFragment = new FromDateFragment();
			        newFragment.show(getSupportFragmentManager(),"DatePicker");
				}
			});
			lblToDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogFragment newFragment = new ToDateFragment();
			        newFragment.show(getSupportFragmentManager(),"DatePicker");
				}
			});
			
			// Seeds the shared picked-date fields with today.
			final Calendar cal = Calendar.getInstance(); 
			toYear = cal.get(Calendar.YEAR);
			toMonth = cal.get(Calendar.MONTH);
			toDay = cal.get(Calendar.DAY_OF_MONTH);
			
			// Argument order matters: the To label's text goes first and becomes the report's
			// FromDate, and the From label's text goes second and becomes ToDate.
			btnGenrate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strDate = lblFromDate.getText().toString().trim();
					String endDate =lblToDate.getText().toString().trim();
					new GetReportingEmployeeAsync().execute(endDate,strDate);
				}
			});
			
			// The From label starts at today and the To label at seven days back.
			lblFromDate.setText(GetTodayDate());
			lblToDate.setText(GetTodayDateMinus7());
			
			 String strDate = lblFromDate.getText().toString().trim();
		     String endDate =lblToDate.getText().toString().trim();
			 // Trace: endDate is today minus 7 and strDate is today, so ReportingEmployee gets
			 // sDate = today minus 7 and eDate = today, and GetReportAsync later receives them in
			 // that order, giving a 7-day span.
			 new GetReportingEmployeeAsync().execute(endDate,strDate);
			
			 
		}
		
		/**
		 * Runs on the GetReportingEmployeeAsync worker thread. It fetches the reporting employees,
		 * then posts the list building and adapter binding to the UI thread. sDate and eDate are
		 * captured by the selection listener for every later report request.
		 */
		public void ReportingEmployee(final String sDate,final String eDate)
		    {
			String LoginUrl = GV.GetServiceURL();		    		
			try{
				// The request carries only the signed-in person code; the date range is not sent
				// here.
				SoapObject request = new SoapObject("http://tempuri.org/","GetReportingToEmployees");  
				request.addProperty("UserName", GV.GetPersonCode());			           
			    apl.ErrorLog("GetReportingToEmployees Req " + request.toString());

			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	           
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);
			           
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl,TimeOut);
                androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetReportingToEmployees", envelope);

	            // The response's toString form is flattened by stripping braces, the anyType
	            // marker, the wrapper label and record terminators, leaving Key=value fields
	            // separated by semicolons.
	            String St = envelope.getResponse().toString().replace("{", "");
                String St1 = St.replace("anyType", "");
                String St2 = St1.replace("ReportingToDetails=", "");
                String St3 = St2.replace("};", "");
                String St4 = St3.replace("}", "");
                
                // New lists are created on each call, before the post, so the Runnable fills this
                // call's lists.
                AL_PersonCode = new ArrayList<String>();
                AL_PersonName = new ArrayList<String>();
      
	            // Fields alternate code, name, code, name. Even indexes lose "PersonCode=" and go
	            // to AL_PersonCode; odd indexes lose "PersonName=" and go to AL_PersonName.
	            // MyAdapter and the selection listener depend on this mapping.
	            final String[] ArrResult = St4.split("\\;");
	            spReportingEmp.post(new Runnable() {
				public void run() {
					for (int i = 0; i < ArrResult.length; i++) {
						if ((i + 1) % 2 == 0) {
							String str = ArrResult[i].replace("PersonName=","").trim();
							// Whitespace-only pieces are dropped rather than added.
							if (!str.isEmpty())
								AL_PersonName.add(str);
						} else {
							String str = ArrResult[i].replace("PersonCode=","").trim();
							if (!str.isEmpty())
								AL_PersonCode.add(str);
						}
					}
					// MyAdapter counts rows by AL_PersonName and reads AL_PersonCode at the same
					// position.
					spReportingEmp.setAdapter(new MyAdapter(getApplicationContext(),R.id.company, AL_PersonName));
				}
			  });
		   }
	       catch (IOException e) {
	        	// Errors are only logged, and the selection listener below is still installed.
	        	apl.ErrorLog("GetReportingToEmployees IOex " + e.toString());
		   }
	       catch (XmlPullParserException ex) {
	        	apl.ErrorLog("GetReportingToEmployees Xmlex " + ex.toString());
	       }
		   // Selecting an entry, including the initial selection a Spinner reports after an
		   // adapter is set, maps the position to a code and starts a report for the captured
		   // range.
		   spReportingEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> parent,
		        		 View view, int position, long id) {
					PersonCodeSelected = AL_PersonCode.get(position).replaceAll("\\s", "");
		        		 new GetReportAsync().execute(sDate,eDate);
		        	 }

		         @Override
		     public void onNothingSelected(AdapterView<?> arg0) {
		         }
		   });
	}  // End ReportingEmployee
			
		 
	   @Override
       protected Dialog onCreateDialog(int id) {
           Dialog dialog;
           switch(id) {
           case DIALOG_LIST:
               dialog = new AlertDialog.Builder(this)
               .setTitle("Action")
               .setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       // Only the first item acts: it opens the leave screen with the long-pressed
                       // date and employee.
                       if (which == 0)
                       {
                    	   Intent levIntent = new Intent(MainAttendenceReport.this, ApplyLeaveFromAR.class);
                    	   levIntent.putExtra("Ondate", OnDat);
                    	   levIntent.putExtra("EmpId", EmpiD);
                    	   startActivity(levIntent); 
                       }
                   }
               })
               .create();
               break;
           default:
               dialog = null;
           }
           return dialog;
       }
		
	   /**
	    * Spinner adapter that draws both code and name; the list passed to super sets the count,
	    * and the parallel AL_PersonCode supplies the codes.
	    */
	   public class MyAdapter extends ArrayAdapter<String> {
	        public MyAdapter(Context context, int textViewResourceId,
	                         ArrayList<String> objects) {
	            super(context, textViewResourceId, objects);
	        }
	         
	         @Override
	         public View getDropDownView(int position, View convertView,
	                                     ViewGroup parent) {
	            return getCustomView(position, convertView, parent);
	        }
	         
	         @Override
	       public View getView(int position, View convertView, ViewGroup parent) {
	            return getCustomView(position, convertView, parent);
	       }
	       public View getCustomView(int position, View convertView, ViewGroup parent) {
	         // A new row is inflated on every call; convertView is not reused.
	         LayoutInflater inflater = getLayoutInflater();
	        View Spinnerrow = inflater.inflate(R.layout.row, parent, false);
	        TextView label = (TextView)Spinnerrow.findViewById(R.id.company);
	        label.setText("Code -" + AL_PersonCode.get(position));
	        TextView sub = (TextView)Spinnerrow.findViewById(R.id.sub);
            sub.setText("Name -" +AL_PersonName.get(position));       
	        return Spinnerrow;
     }

    }
	   
	   /**
	    * Fetches and shows the attendance records for PersonCodeSelected; params[0] is the
	    * FromDate and params[1] the ToDate, both as dd-MMM-yyyy.
	    */
	   private class GetReportAsync extends AsyncTask<String, Void, Void>{
			
		@Override
		protected void onPreExecute() {
				aRLayout.setVisibility(View.VISIBLE);
				super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
		    String strDate = params[0];
            String endDate= params[1];
            // Whole-day count from the first date to the second; a week back to today gives "7".
            String nDaysData = GetDateDifference(strDate,endDate);
            
            						
			try{															            			                			        
			    SoapObject request = new SoapObject("http://tempuri.org/","GetMyAttendanceDetails_SOAP");
			    request.addProperty("EmpCode", PersonCodeSelected);
			    // nNumberLastDay is sent as text alongside the explicit dates.
			    request.addProperty("nNumberLastDay",nDaysData);
			    request.addProperty("FromDate", strDate);
			    request.addProperty("ToDate",endDate);
			    apl.ErrorLog("MainAttendenceReport Req " + request.toString());

			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	           
			    envelope.dotNet = true;
			    envelope.setOutputSoapObject(request);
			           
			    // Unlike the employee call, no timeout is passed here.
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
			    androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetMyAttendanceDetails_SOAP", envelope);
			    Object result =  envelope.getResponse();
			    String resultData =  result.toString();
			    Log.v("Att Res", resultData);
				  // Order matters: empty values written as anyType{} become "NA" before the
				  // general anyType{ strip, which would otherwise leave them as empty text. The
				  // other replacements remove wrapper labels and braces, so only Key=value fields
				  // separated by semicolons remain.
				  String ResParse =	resultData.replace("anyType{}", "NA").replace("anyType{", "").replace("AttendanceReportData=", "").replace("};", "").replace("EmployeeAttendanceDetails=", "").replace("}", "");

				  String[] ReportArray = ResParse.split("\\;");
				   
				  MarListview.post(new Runnable() {
					public void run() {
						  // The lists are made anew here on the UI thread, so a shown row or a long press
						  // never reads emptied lists.
						  AbsentStatus = new ArrayList<String>();
						  OnDate = new ArrayList<String>();
						  ExtraHours = new ArrayList<String>();
						  FHStatus = new ArrayList<String>();
						  INTime = new ArrayList<String>();
						  OUTTime = new ArrayList<String>();
						  SHStatus = new ArrayList<String>();
						  WorkedHours = new ArrayList<String>();
						  // col runs 1 to 17 within a record and resets after 17. Example: index
						  // 16 is col 17 (WorkedHours), and index 17 starts the next record at col
						  // 1 (AbsentStatus).
						  int col = 0;
					      int ReportLen = ReportArray.length;
					    						        
					        for (int i = 0; i < ReportLen; i++)
					        { 
					        			    	        		
					    		col++;
					    			    		
					    		// each record spans 17 fields; only some of them are shown
					    		switch(col)
					    		{
					    		case 1:
					    			AbsentStatus.add(ReportArray[i].replace("AbsentStatus=","").replaceAll("\\s", ""));
					    			break;
					    		case 2:
					    			INTime.add(ReportArray[i].replace("ActualINTime=",""));
					    			break;
					    		case 3:
					    			OUTTime.add(ReportArray[i].replace("ActualOUTTime=",""));
					    			break;
					    		case 5:
					    			OnDate.add(ReportArray[i].replace("AttendanceDate=","").trim());
					    			break;
					    		case 12:
					    			ExtraHours.add(ReportArray[i].replace("ExtraHours=",""));
					    			break;
					    		case 13:
					    			// Whitespace is removed from the half-day statuses, so the
					    			// long-press check can match "AB" exactly.
					    			FHStatus.add(ReportArray[i].replace("FHStatus=","").replaceAll("\\s", ""));
					    			break;
					    		case 15:
					    			SHStatus.add(ReportArray[i].replace("SHStatus=","").replaceAll("\\s", ""));
					    			break;
					    		case 17:
					    			WorkedHours.add(ReportArray[i].replace("WorkedHours=",""));
					    			break;			    			
					    		}
					    	       
					    			if(col==17){col=0;}
					    	   // Rebound after each field; the final pass leaves the list bound to
					    	   // the full OnDate list, whose size sets the row count.
					    	   MarListview.setAdapter(new MyReportAdapter(getApplicationContext(),R.id.Ar_date, OnDate));
					        }
					}					
					});
				  	} 
				catch (IOException e) {
					// The exception is shown and logged through a post to the UI thread, since a
					// Toast needs a thread with a Looper.
					MarListview.post(new Runnable() {
					public void run() {
						 Toast.makeText(getApplicationContext(),""+ String.valueOf(e), Toast.LENGTH_SHORT).show();
						 apl.ErrorLog("GetReportingToEmployees IOex " + e.toString());
					}
					});	        	
				   }
				catch (XmlPullParserException ex) {
					MarListview.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),""+ String.valueOf(ex), Toast.LENGTH_SHORT).show();
						apl.ErrorLog("MainAttendenceReport Xmlex " + ex.toString());
					}
					});	        	
				}
			 
			// Installed again on each report run. A long press opens the action dialog only when
			// either half-day status of that row is "AB". It first stores the row's date and the
			// selected code in the static fields. Returning false leaves the event unconsumed.
			MarListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					if(FHStatus.get(position).equals("AB") || SHStatus.get(position).equals("AB")){
						OnDat=OnDate.get(position).trim();	
						EmpiD=PersonCodeSelected;
						showDialog(DIALOG_LIST);
						
					}
					return false;
				}
			});
											  
		return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
												
			try{
			// Hides the overlay layout; any exception here is swallowed.
			aRLayout.setVisibility(View.GONE);
			spReportingEmp.setVisibility(View.VISIBLE);
			}catch(Exception e){}			
			super.onPostExecute(result);
					
		}						
	}   	
		   
		
		/**
		 * List adapter for report rows; the count comes from OnDate, and each row reads the same
		 * index from all eight parallel lists.
		 */
		public class MyReportAdapter extends ArrayAdapter<String> {
		        public MyReportAdapter(Context context, int textViewResourceId,
		                         ArrayList<String> objects) {
		            super(context, textViewResourceId, objects);		                
		        }		                       

			@Override
		       public View getView(int position, View convertView, ViewGroup parent) {
		            return getCustomView(position, convertView, parent);
		       }
		       public View getCustomView(int position, View convertView, ViewGroup parent) {
		         LayoutInflater inflater = getLayoutInflater();
		        View row = inflater.inflate(R.layout.custom_row_forar, parent, false);
		              		 		        	
		        // With no records, the inflated row is returned without text.
		        if (AbsentStatus.size() > 0) {
		              TextView ReAs = (TextView)row.findViewById(R.id.Ar_abstatus);
		           ReAs.setText("AbsentStatus - " + AbsentStatus.get(position));
		          
		          	TextView ReDate = (TextView)row.findViewById(R.id.Ar_date);
		          	ReDate.setText("Date - " + OnDate.get(position));
		          		        	
		          	TextView ReExh = (TextView)row.findViewById(R.id.Ar_extrahrs);
		          	ReExh.setText("ExtraHours - " + ExtraHours.get(position));
		        	
		          	TextView ReFhs = (TextView)row.findViewById(R.id.Ar_Fhstatus);
		          	ReFhs.setText("FH Status - " + FHStatus.get(position));
		        	
		          	TextView ReIntim = (TextView)row.findViewById(R.id.Ar_intime);
		          	ReIntim.setText("InTime - " + INTime.get(position));
		        	
		          	TextView ReOutim = (TextView)row.findViewById(R.id.Ar_outtime);
		          	ReOutim.setText("OutTime - " + OUTTime.get(position));
		        	
		          	TextView ReShs = (TextView)row.findViewById(R.id.Ar_shstatus);
		          	ReShs.setText("SH Status - " + SHStatus.get(position));
		        	
		          	TextView ReWhrs = (TextView)row.findViewById(R.id.Ar_wrkedhours);
		          	ReWhrs.setText("Worked Hours - " + WorkedHours.get(position));
		        	}
		        		
		        return row;
		   }
		   
	  }
		
		
		/**
		 * Writes the shared picked date into the From label as day-MMM-year plus a trailing space,
		 * which the Generate handler trims. toMonth is zero-based, so 1 is added, and the number
		 * is parsed as MM and reformatted as MMM: toMonth 2 gives "3", then "Mar" in an English
		 * locale. The day is not zero-padded.
		 */
		private void updateStrDisplay() {
		 //display the selected date
			SimpleDateFormat newformat = new SimpleDateFormat("MMM");
			 SimpleDateFormat oldformat = new SimpleDateFormat("MM");
			    Date myDate;
			    String monthName = null;
				try {
					myDate = oldformat.parse(String.valueOf(toMonth+1));
					monthName = newformat.format(myDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		 		
			    lblFromDate.setText(new StringBuilder()
		                .append(toDay).append("-")
		                .append(monthName).append("-")
		                .append(toYear).append(" "));
		}
		
		/**
		 * Same formatting as updateStrDisplay, written to the To label. Both read the shared
		 * toYear, toMonth and toDay, so each must run right after onDateSet sets them.
		 */
		private void updateEndDisplay() {
			 //display the selected date
			SimpleDateFormat newformat = new SimpleDateFormat("MMM");
			 SimpleDateFormat oldformat = new SimpleDateFormat("MM");
			    Date myDate;
			    String monthName = null;
				try {
					myDate = oldformat.parse(String.valueOf(toMonth+1));
					monthName = newformat.format(myDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			lblToDate.setText(new StringBuilder()
                .append(toDay).append("-")
                .append(monthName).append("-")
                .append(toYear).append(" "));
		}
		
		/**
		 * Today's date as dd-MMM-yyyy in the default locale, the same pattern GetDateDifference
		 * parses back.
		 */
		private String GetTodayDate()
		{
			Calendar calendar = Calendar.getInstance();
			Date today = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			String todayAsString = dateFormat.format(today);
			return todayAsString;
		}
		
		/**
		 * Calendar.add carries across month and year bounds, so the 7-day step back works at the
		 * start of a month.
		 */
		private String GetTodayDateMinus7()
		{
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, -7); 
			Date today = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			String todayAsString = dateFormat.format(today);
			return todayAsString;
		}
		/**
		 * Moves the given calendar to now and returns that instant in epoch millis.
		 */
		private long GetTodayDateLong(Calendar cal)
		{
			Date today = new Date();
			cal.setTime(today);
			return cal.getTime().getTime();
		}
		
		/**
		 * Moves cal to 30 days before now.
		 */
		private long GetDateMinus30(Calendar cal)
		{
			Date today = new Date();
			cal.setTime(today);
			cal.add(Calendar.DAY_OF_MONTH, -30);
			long minDate = cal.getTime().getTime();
			return minDate;
		}
		
		

		
		
		/**
		 * Static, as the framework needs in order to recreate the fragment; it reaches the
		 * activity through getActivity().
		 */
		public static class FromDateFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
			DatePickerDialog FromDatePicker;
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				MainAttendenceReport host = (MainAttendenceReport) getActivity();
		
				// Use the current date as the default date in the picker
				final Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				
				// Runs after yy, mm and dd are read, because it moves calendar 30 days back;
				// GetTodayDateLong then resets it to now for the max date.
				host.GetMinDate = host.GetDateMinus30(calendar);
		
				// Create a new instance of DatePickerDialog and return it
				FromDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
				// No date after today can be picked; this picker gets no lower bound.
				FromDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
				return FromDatePicker;
			}
		
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				MainAttendenceReport host = (MainAttendenceReport) getActivity();
				// Writes the fields that ToDateFragment also uses, then refreshes only the From
				// label.
				host.toYear = year;
				host.toMonth = monthOfYear;
				host.toDay = dayOfMonth;
				Calendar c = Calendar.getInstance();
				c.set(host.toYear,host.toMonth,host.toDay);
				host.millisecs1 = c.getTimeInMillis();
				
				host.updateStrDisplay();
			}
		}
		public static class ToDateFragment extends DialogFragment 
		implements DatePickerDialog.OnDateSetListener {
			DatePickerDialog ToDatePicker;
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				MainAttendenceReport host = (MainAttendenceReport) getActivity();
				// Use the current date as the default date in the picker
				final Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
		
				// Create a new instance of DatePickerDialog and return it
				ToDatePicker = new DatePickerDialog(host, this, yy, mm, dd);
				// GetMinDate is 0 until a From picker has been opened on this activity instance,
				// so until then the lower bound is epoch 0.
				ToDatePicker.getDatePicker().setMinDate(host.GetMinDate);
				ToDatePicker.getDatePicker().setMaxDate(host.GetTodayDateLong(calendar));
				return ToDatePicker;
			}
		
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				MainAttendenceReport host = (MainAttendenceReport) getActivity();
				host.toYear = year;
				host.toMonth = monthOfYear;
				host.toDay = dayOfMonth;
				Calendar c = Calendar.getInstance();
				c.set(host.toYear,host.toMonth,host.toDay);
				host.millisecs1 = c.getTimeInMillis();
				host.updateEndDisplay();
		
				}
			
			/**
			 * Needs onCreateDialog to have run first, since ToDatePicker is assigned there.
			 */
			public void SetMinimumDate(long minDate)
			{
				ToDatePicker.getDatePicker().setMinDate(minDate);
			}
		}

		/**
		 * Parses both dd-MMM-yyyy strings and returns endDate minus strDate in whole days, as
		 * text. The millisecond difference is divided by 86,400,000, and integer division
		 * truncates toward zero. Example: strDate seven days before endDate gives "7"; the reverse
		 * order gives "-7".
		 */
		private String GetDateDifference(String strDate,String endDate)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			Date d1 = null;
			Date d2 = null;
			try {
				d2 = dateFormat.parse(strDate);
				d1 = dateFormat.parse(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
				
			long diff = d1.getTime() - d2.getTime();
			long diffDays = diff / (24 * 60 * 60 * 1000);
			
			return String.valueOf(diffDays);
		}  
	
	  /**
	   * Shows the progress bar and hides the spinner while ReportingEmployee runs on the worker
	   * thread, then restores both. params[0] and params[1] pass straight through as sDate and
	   * eDate.
	   */
	  private class GetReportingEmployeeAsync extends AsyncTask<String, Void, Void>{
		
		@Override
		protected void onPreExecute() {
				aRLayout.setVisibility(View.VISIBLE);
				myProgressBar.setVisibility(View.VISIBLE);
				spReportingEmp.setVisibility(View.GONE);
				super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			ReportingEmployee(params[0],params[1]);			
												
		 return null;
	   }
		
		@Override
		protected void onPostExecute(Void result) {
												
			try{
			aRLayout.setVisibility(View.GONE);
			spReportingEmp.setVisibility(View.VISIBLE);
			myProgressBar.setVisibility(View.GONE);
			}catch(Exception e){}			
			super.onPostExecute(result);
					
		}						
	}  
	  
}
