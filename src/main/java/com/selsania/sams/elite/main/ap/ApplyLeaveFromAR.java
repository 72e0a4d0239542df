/*
 * Lets an employee apply for a single-day leave on a date passed in by the launching screen, using
 * a SOAP attendance service through ksoap2. On creation it fills the day-status spinner locally
 * and starts LevArData, which asks the service in the background for the leave types open to the
 * employee and loads them into the leave spinner through MyAdapter. Selecting items in the two
 * spinners stores the chosen leave id in LdayStatusCode and the day-status code in Val.
 * ApplyLeaveMain later sends these with the date, reason and employee code. Each network call runs
 * in an AsyncTask behind a non-cancelable progress dialog, and results or errors come back as
 * toasts posted to the UI thread.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ApplyLeaveFromAR extends Activity {
	GetPreferenceValues GV;
	AppendLog apl;
	EditText DateFromAR, ResonFromAR;
	Spinner LeaveFromar, DaystatusFromAR;
	Button ApplyBFAr;
	private Vibrator mVibrator;
	/**
	 * Parallel lists filled by GetLeaveID: strArray1 holds leave record ids and strArray2 holds
	 * leave names at matching positions.
	 */
	ArrayList<String> strArray1, strArray2;
	/**
	 * Raw tokens from the last GetApplicableLeaves reply, alternating id and name.
	 */
	String[] Main;
	ProgressDialog mDialog2;
	String EmpString;
	/**
	 * Leave record id of the selected leave type; it stays null until the leave spinner reports a
	 * selection.
	 */
	String LdayStatusCode;
	private static final int REPORT_KEY = 3;
	private final static int VIBRATE_DURATION = 100;
	private static final int DIALOG2_KEY = 1;
	/**
	 * Day-status code sent as LeaveDayStatuses; the day-status spinner listener sets it.
	 */
	String Val;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leavefromreport);
		String Fd, Fh, Sh;
		
		GV = 	new GetPreferenceValues(getApplicationContext());
			
		apl = new AppendLog(getApplicationContext());
		DateFromAR 			= (EditText) findViewById(R.id.leavedatefromar);
		// A null key listener stops typed edits, so the date stays the one passed in the extras.
		DateFromAR.setKeyListener(null); 
		ResonFromAR 		= (EditText) findViewById(R.id.descriptiontextfromar);
		LeaveFromar 		= (Spinner) findViewById(R.id.Leavespinnerfromar);
		DaystatusFromAR 	= (Spinner) findViewById(R.id.statusspinnerfromar);
		ApplyBFAr 			= (Button) findViewById(R.id.applybuttonfar);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		DateFromAR.setKeyListener(null); 
		
		 // The launching intent must carry extras with "Ondate" and "EmpId"; if there are no
		 // extras, the next line throws.
		 Bundle extras = getIntent().getExtras();
		 DateFromAR.setText(extras.getString("Ondate"));
		 
		 EmpString = extras.getString("EmpId");
		  
		 ApplyBFAr.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Vibrate();
					// The button and the keyboard send action apply the same rule: the date and
					// reason must both be non-empty before the request starts.
					int DarLen = DateFromAR.getText().toString().length();   
					int RarLen = ResonFromAR.getText().toString().length();  
					
					if(DarLen>0 && RarLen>0)
					{
						new LevArAsync().execute();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "All Fields Mandatory", Toast.LENGTH_SHORT).show();
					}
					
					
					 
				}
			}); 
		  
		 
		// Initiate text field to listen for the send action
		 ResonFromAR.setOnEditorActionListener(new OnEditorActionListener() {
		
			// Only the IME send action is consumed; other actions return false so their default
			// handling still runs.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND){
					int DarLen = DateFromAR.getText().toString().length();   
					int RarLen = ResonFromAR.getText().toString().length();  
					
					if(DarLen>0 && RarLen>0)
					{
						// Hides the soft keyboard before the progress dialog appears.
						KeyBoard();
						
						new LevArAsync().execute();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "All Fields Mandatory", Toast.LENGTH_SHORT).show();
					}
					 
			        handled = true;
			    }
				return handled;
			}
		});

		 
		 Fd = "Full Day";
		 Fh = "First Half";
		 Sh = "Second Half";
		 
		 final String[] DSArray = {Fd, Fh, Sh};
		 
		 ArrayAdapter<String> DSspinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.daystatusar, DSArray);
		 DaystatusFromAR.setAdapter(DSspinnerArrayAdapter);
		 DaystatusFromAR.setOnItemSelectedListener(new OnItemSelectedListener() {

		        public void onItemSelected(AdapterView<?> arg0, View arg1,
		                int arg2, long arg3) {
		        	
		              // Maps the chosen position to the code sent to the service; for example,
		              // picking "First Half" at position 1 sets Val to "91002". The comparisons
		              // match because the array holds the same literal strings that are compared
		              // here.
		              int item =  DaystatusFromAR.getSelectedItemPosition();
		              
		              if(DSArray[item] == "Full Day")
		            	  Val = "91001";
		              else if(DSArray[item] == "First Half")
		            	  Val = "91002";
		              else if(DSArray[item] == "Second Half")
		            	  Val = "91003";
		        	
		        }

		        public void onNothingSelected(AdapterView<?> arg0) {
		           
		        }

		    });
		 
		 // Loads the leave types as soon as the screen is built, so the leave spinner can be
		 // filled before the user submits.
		 new LevArData().execute();
	}
	public void Vibrate()
	{
		// The preference is read on every tap, so a change takes effect without restarting the
		// screen.
		boolean isVibrate  = GV.GetBooleanValue("VibrationFeedback");
		
		if(isVibrate) {
			mVibrator.vibrate(VIBRATE_DURATION);
		}
	}
	  @Override
	   public void onBackPressed() {
	    	finish();
	    	super.onBackPressed();
	    }
	 /**
	  * Runs on the LevArAsync background thread, so all UI work is posted with runOnUiThread. The
	  * same date is sent as both FromDate and ToDate, so each request covers exactly one day.
	  */
	 public void ApplyLeaveMain(){
		 
		 String LoginUrl =  GV.GetServiceURL();
		 
		 String NAMESPACE = "http://tempuri.org/";
	     String METHOD_NAME = "ApplyLeave_Soap";
	     
	     String LevRId =  LdayStatusCode;
	     String FrmDate = DateFromAR.getText().toString().replaceAll("\\s","");;
	     String LDaySta =  Val;
	     String Rsn = ResonFromAR.getText().toString();
	     String ECode = EmpString;
	     
	     
	    	
	     
			try {
	        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

	        request.addProperty("LeaveRecId", LevRId);
	        request.addProperty("FromDate", FrmDate);
	        request.addProperty("ToDate", FrmDate);
	        request.addProperty("LeaveDayStatuses", LDaySta);
	        request.addProperty("Reason", Rsn);
	        request.addProperty("EmpCode", ECode);
                
            apl.ErrorLog("ApplyLeaveFromAR Req "+request.toString());
	        /*
	         * Create envelope
	         */
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
	                SoapEnvelope.VER11);
	        /*
	         * Set output dotNET
	         */
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(request);

	        /*
	         * Call
	         */
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);

	        
	        // The SOAP action is the namespace followed by the service interface name and the
	        // method name, and it must match what the service expects.
	        androidHttpTransport.call(NAMESPACE + "ISolusAttendanceService/"
	                + METHOD_NAME, envelope);
			final String resultData = envelope.getResponse().toString(); 
			
			apl.ErrorLog("ApplyLeaveFromAR Res "+resultData);
			
			// Reduces a reply such as anyType{ErrorMessage=X; } to X: the wrapper and closing
			// braces are removed, and only the text before the first semicolon is kept for the
			// toast.
			String ReLa1 = resultData.replace("anyType{ErrorMessage=", "");
			String Rela2 = ReLa1.replace("}", "");
			final String FinalRe  = Rela2.split("\\;")[0];
			
			 runOnUiThread(new Runnable() {
		           public void run() {
		        	   Toast.makeText(getApplicationContext(), FinalRe, Toast.LENGTH_SHORT).show();
		           }
		       });
			
			Log.v("Leave AR Req", request.toString());
			Log.v("Leave AR Result", resultData);
		  } catch (final IOException e) { 
		      
			  // Only IOException and XmlPullParserException are handled here; each one shows the
			  // exception text in a toast and writes it to the error log.
			  runOnUiThread(new Runnable() {
		           public void run() {
		        	   Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
		        	   apl.ErrorLog("ApplyLeaveFromAR IOEx "+e.toString());
		           }
		       }); 
		      Log.v("IOException", e.toString());
		     } catch (final XmlPullParserException ex){
		       
		       runOnUiThread(new Runnable() { 
		           public void run() {
		        	   Toast.makeText(getApplicationContext(), ""+String.valueOf(ex), Toast.LENGTH_SHORT).show();
		        	   apl.ErrorLog("ApplyLeaveFromAR XmlEx "+ex.toString());
		           }
		       });
		      Log.v("XmlPullParserException", ex.toString());
		     }
	   
	   
	 }
	 
	 
	 /**
	  * Runs on the LevArData background thread. It fills Main, strArray1 and strArray2 from the
	  * GetApplicableLeaves reply, then binds them to the leave spinner.
	  */
	 public void GetLeaveID(){
		 String LoginUrl =  GV.GetServiceURL();
		       
		       String METHOD_NAME = "GetApplicableLeaves";
		       String NAMESPACE = "http://tempuri.org/";
		      
				try {
		           SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		            
		                  request.addProperty("PersonCode", EmpString);

				
		                  
		            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		                  SoapEnvelope.VER11);
		            envelope.dotNet = true;
		            envelope.setOutputSoapObject(request);

		            HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);

		    		apl.ErrorLog("AlAR GetApplicableLeaves Req "+request.toString());  
		            androidHttpTransport.call(NAMESPACE + "ISolusAttendanceService/"
		                  + METHOD_NAME, envelope);
		            
		            androidHttpTransport.debug = true;
		            
		            SoapObject result = (SoapObject) envelope.getResponse();
		            String re = result.toString();

		            Log.v("App Leave ID AR Result", re);
		            
		            Log.v("App Leave ID AR Req", request.toString());
		            
		            // All whitespace is stripped first, so the labels removed below match without
		            // spaces, and leave names also lose their inner spaces.
		            final String resultData = result.toString().replaceAll("\\s","");
		            
		            apl.ErrorLog("AlAR GetApplicableLeaves Res "+resultData);

		             // The replacements strip the wrappers and key labels, and the split then
		             // leaves alternating tokens; a reply listing leaves A and B comes out as
		             // [idA, nameA, idB, nameB].
		             String one = resultData.replace("anyType{", "");
		             String Two = one.replace("ApplicableLeaves=anyType{", "");
		             String Three = Two.replace("LeaveRecId=", "");
		             String Four = Three.replace("LeaveShortName=", "");
		             String FInal = Four.replace("ApplicableLeaves=", "");
		             String Five = FInal.replace("};","");
		             String Six = Five.replace("}", "");
		             Main = Six.split("\\;");
					
		             
		             strArray1 = new ArrayList<String>(); //Holds the leave record ids
		                strArray2 = new ArrayList<String>(); //Holds the leave names
		                   
		                runOnUiThread(new Runnable() {
				           public void run() {       
		                    int arrLen =Main.length;

		                    String entry; 

		                    // Even indices go to strArray1 and odd ones to strArray2, so [idA,
		                    // nameA, idB, nameB] gives ids [idA, idB] and names [nameA, nameB]. As
		                    // a result, strArray1 never has fewer entries than strArray2.
		                    for (int i=0;i<arrLen;i++)
		                    { 
		                           if ( ((i+1)%2)== 0 )
		                          { 
		                                entry=Main[i].replace("PersonName=", ""); 

		                                 strArray2.add(entry);
		                          } 
		                          else
		                          { 
		                                entry=Main[i].replace("PersonCode=", ""); 

		                                strArray1.add(entry); 

		                          } 
		                    } 
				           }
		                    
		                }); 
		         // The adapter is built on the background thread over strArray2 while that list
		         // may still be empty. The fill runnable was posted first, so it runs on the UI
		         // thread before the adapter is set.
		         final ArrayAdapter<String> spinnerArrayAdapter = new MyAdapter(this, R.id.company, strArray2);
		         Log.v("Gp", Six);
		         runOnUiThread(new Runnable() {
			           public void run() { 
			        	   LeaveFromar.setAdapter(spinnerArrayAdapter);

				           LeaveFromar.setOnItemSelectedListener(new OnItemSelectedListener() {

				                   public void onItemSelected(AdapterView<?> arg0, View arg1,
				                           int arg2, long arg3) {
				                          
				                        // The position in strArray1 matches the name's position in
				                        // strArray2, so the stored id belongs to the leave that is
				                        // shown.
				                        LdayStatusCode = strArray1.get(arg2).replaceAll("\\s","");
				                           
				                        
				                   }

				                   public void onNothingSelected(AdapterView<?> arg0) {
				                      
				                   }

				               });
			           }
		       });
		        Log.v("REsult", resultData);
		        
		  } catch (final IOException e) { 
		      
			  runOnUiThread(new Runnable() {
		           public void run() {
		        	   Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
		        	   apl.ErrorLog("AlAR GetApplicableLeaves Ioex "+e.toString());
		           }
		       }); 
		      Log.v("IOException", e.toString());
		     } catch (final XmlPullParserException ex){
		       
		       runOnUiThread(new Runnable() {
		           public void run() {
		        	   Toast.makeText(getApplicationContext(), ""+String.valueOf(ex), Toast.LENGTH_SHORT).show();
		        	   apl.ErrorLog("AlAR GetApplicableLeaves Xmlex "+ex.toString());
		           }
		       }); 
		      Log.v("XmlPullParserException", ex.toString());
		     } 
		 
 }
	 
	 /**
	  * Builds the managed dialogs for showDialog. Both are non-cancelable, so the user must wait
	  * for the request, and any other id returns null.
	  */
	 protected Dialog onCreateDialog(int id) {
			ProgressDialog Reportdialog = null;
			switch (id) {

			case DIALOG2_KEY: {
				Reportdialog = new ProgressDialog(this);
				Reportdialog.setMessage("Applying Leave...");
				Reportdialog.setIndeterminate(true);
				Reportdialog.setCancelable(false);
			}
				break;
			case REPORT_KEY: {
				Reportdialog = new ProgressDialog(this);
				Reportdialog.setMessage("Loading Leaves Data...");
				Reportdialog.setIndeterminate(true);
				Reportdialog.setCancelable(false);
			}
				break;

			}
			return Reportdialog;
		}
	 
		/**
		 * getCurrentFocus can return null when no view has focus; the catch-all swallows that and
		 * any other failure, and the keyboard simply stays open.
		 */
		public void KeyBoard()
		{
			try { 
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
		

		/**
		 * Shows the "Applying Leave..." dialog on the UI thread, runs ApplyLeaveMain in the
		 * background, and dismisses the dialog once that returns.
		 */
		private class LevArAsync extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				showDialog(DIALOG2_KEY);
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Void... params) {

				ApplyLeaveMain();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissDialog(DIALOG2_KEY);
				super.onPostExecute(result);
			}

		}
		
		/**
		 * Follows the same pattern as LevArAsync, but shows the "Loading Leaves Data..." dialog
		 * and loads the leave list through GetLeaveID.
		 */
		private class LevArData extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				showDialog(REPORT_KEY);
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Void... params) {

				GetLeaveID();
				

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissDialog(REPORT_KEY);
				super.onPostExecute(result);
			}

		}
		 /**
		  * Renders each spinner row from the outer parallel lists: a hidden label holds the leave
		  * id and the visible sub label shows the name. The row count comes from strArray2, which
		  * the parsing keeps no longer than strArray1, so both get calls stay in range.
		  */
		 public class MyAdapter extends ArrayAdapter<String>{
				
				public MyAdapter(Context context, int textViewResourceId, ArrayList <String>objects) {
					super(context, textViewResourceId, objects);
				}
				
				@Override
				public View getDropDownView(int position,  View convertView,  ViewGroup parent) {
					
				    return getCustomView(position, convertView, parent);
				}
							
				@Override
				public View getView(int position,  View convertView,  ViewGroup parent) {
					 
					return getCustomView(position, convertView, parent);
					
				}
				
				public View getCustomView(int position, View convertView, ViewGroup parent) {
					
					// A new row is inflated on every call, so convertView is not reused.
					LayoutInflater inflater= getLayoutInflater();
					View Spinnerrow=inflater.inflate(R.layout.row, parent, false);
					
					TextView label=(TextView)Spinnerrow.findViewById(R.id.company);
					label.setText(strArray1.get(position));
					label.setVisibility(TextView.GONE);
					  
					TextView sub=(TextView)Spinnerrow.findViewById(R.id.sub);
					sub.setText(strArray2.get(position)); 
					return Spinnerrow;
				}
			}
}
