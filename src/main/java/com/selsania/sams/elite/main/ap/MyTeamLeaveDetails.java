/*
 * Fetches leave records for the person code stored in preferences and shows them in a list.
 * onCreate starts TeamLevAsync, whose background step calls TeamleaveDetails; it sends one SOAP
 * request, logs the request and response, and splits the response text into sixteen parallel
 * lists, one per field. Filling the lists and setting adapters are posted to the UI thread with
 * runOnUiThread. MyReportAdapter draws one row per ApplicationDate entry, reading the same index
 * from the other lists. An empty response shows a one-line message through MyNewAdapter, and IO or
 * XML parse errors show a toast.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class MyTeamLeaveDetails extends Activity{

	ListView tlLv;
	ProgressBar tlPb;
	
    /**
     * Parallel lists, where index n in each holds one field of the nth record. They stay null
     * until a non-empty response arrives and are replaced on each one.
     */
    ArrayList<String> ApplicationDate;
    ArrayList<String> ApplicationNo;
    ArrayList<String> AppliedBy;
    ArrayList<String> AppliedOn;
    ArrayList<String> ApprovalBy;
    ArrayList<String> ApprovalComments;
    ArrayList<String> ApprovalOn;
    ArrayList<String> EmployeeCode;
    ArrayList<String> EmployeeName;
    ArrayList<String> FromDate;
    ArrayList<String> LeaveDescription;
    ArrayList<String> LeaveName;
    ArrayList<String> LeaveShortName;
    ArrayList<String> NoOfDays;
    ArrayList<String> Status;
    ArrayList<String> ToDate;
	
	AppendLog apl;
	GetPreferenceValues GV;
	
	/**
	 * The progress bar starts hidden and is shown only while TeamLevAsync runs. The fetch starts
	 * as soon as the screen is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamlevdetails);
		
		tlLv = (ListView)findViewById(R.id.teamldLV);
		tlPb = (ProgressBar)findViewById(R.id.teamldPB);
		tlPb.setVisibility(View.GONE);
		
		GV = new GetPreferenceValues(getApplicationContext());
		apl = new AppendLog(getApplicationContext());
		
		new TeamLevAsync().execute();
	}

	//-----------------------Get Team Leave Details
	public void TeamleaveDetails(){
		// Runs on the AsyncTask worker thread, so the blocking SOAP call stays off the UI thread
		// and every view change below is posted with runOnUiThread.
		String LoginUrl = GV.GetServiceURL();
		
		try {
			SoapObject request = new SoapObject(
					"http://tempuri.org/", "GetMyTeamLeaveDetails_SOAP");
			request.addProperty("EmpCode", GV.GetPersonCode());
			request.addProperty("FromDate", "");
			request.addProperty("ToDate", "");

			apl.ErrorLog("MyTeamLeaveDetails Req " + request.toString());
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11); // version
			envelope.dotNet = true; // .NET service
			envelope.setOutputSoapObject(request);
			// network connection
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					LoginUrl);

			androidHttpTransport.call(
					"http://tempuri.org/"
							+ "ISolusAttendanceService/GetMyTeamLeaveDetails_SOAP",
					envelope);

			// The code below parses the toString text of the response, not its properties, so it
			// depends on the exact printed form.
			final Object result = envelope.getResponse();
			final String resultData = result.toString();
			apl.ErrorLog("MyTeamLeaveDetails Res " + resultData);
			
			// An empty result prints as exactly "anyType{}", which is shown as a single
			// placeholder row instead of records.
			if(resultData.equals("anyType{}")){
				runOnUiThread(new Runnable() {
					public void run() {
						String[] listContent = new String[1];
						listContent[0] = "  No Leave Details found";
						MyNewAdapter ItemsAdapter = new MyNewAdapter(MyTeamLeaveDetails.this,R.layout.list,listContent);
						tlLv.setAdapter(ItemsAdapter);
					}
				});
			}
			else{
						
				// The order of the replaces matters. Empty values "anyType{}" become "NA" before
				// "anyType{" is stripped; otherwise they would leave a bare "}" that is removed
				// later, giving an empty field. For example,
				// "anyType{EmployeeLeaveDetails=anyType{ApplicationDate=x; ApplicationNo=7; }; }"
				// becomes "ApplicationDate=x; ApplicationNo=7;  " and splits into
				// "ApplicationDate=x", " ApplicationNo=7" and "  ".
				final String[] Main = resultData.replace("anyType{}", "NA").replace("anyType{", "").replace("EmployeeLeaveDetails=", "").replace("};","").replace("}","").split("\\;");

	            // Captured in a final local so the Runnable below can use it.
	            final int MainLen = Main.length;
	            
	        	// The new lists stay empty until the Runnable below fills them on the UI thread.
	        	ApplicationDate = new ArrayList<String>();
	        	ApplicationNo = new ArrayList<String>();
	        	AppliedBy = new ArrayList<String>();
	        	AppliedOn = new ArrayList<String>();
	        	ApprovalBy = new ArrayList<String>();
	        	ApprovalComments = new ArrayList<String>();
	        	ApprovalOn = new ArrayList<String>();
	        	FromDate = new ArrayList<String>();
	        	LeaveDescription = new ArrayList<String>();
	        	LeaveName = new ArrayList<String>();
	        	LeaveShortName = new ArrayList<String>();
	        	NoOfDays = new ArrayList<String>();
	        	EmployeeCode = new ArrayList<String>();
	        	EmployeeName = new ArrayList<String>();
	        	Status = new ArrayList<String>();
	        	ToDate = new ArrayList<String>();
	            
	            // Filling on the UI thread means the lists the adapter reads change only on that
	            // thread.
	            runOnUiThread(new Runnable() {
					public void run() {
			
						int column = 0;
		 
		                // Fields are read by position, not by name: column cycles 1 to 16 and
		                // each step feeds one list, so every record must arrive with exactly these
		                // 16 fields in this order. One missing or extra field shifts every later
		                // value into the wrong list. The last split piece is skipped because it is
		                // only what follows the final ';'.
		                for(int i=0;i<MainLen-1;i++){
		                	column++;
		                    switch(column){
		                    // replaceAll removes every whitespace character, including the leading
		                    // space that each piece after the first keeps from "; ". Fields
		                    // without it, such as ApplicationNo, keep that space. EmployeeName
		                    // uses trim instead, so inner spaces in the name survive.
		                    case 1: ApplicationDate.add(Main[i].replace("ApplicationDate=", "")
		                    										.replaceAll("\\s", ""));
		                        break;
		                    case 2: ApplicationNo.add(Main[i].replace("ApplicationNo=", ""));
		                        break;
		                    case 3: AppliedBy.add(Main[i].replace("AppliedBy=", ""));
		                        break;
		                    case 4: AppliedOn.add(Main[i].replace("AppliedOn=", "")
		                    									.replaceAll("\\s", ""));
		                        break;
		                    case 5: ApprovalBy.add(Main[i].replace("ApprovalBy=", ""));
		                        break;
		                    case 6: ApprovalComments.add(Main[i].replace("ApprovalComments=", ""));
		                        break;
		                    case 7: ApprovalOn.add(Main[i].replace("ApprovalOn=", "")
		                    									.replaceAll("\\s", ""));
		                        break;
		                    case 8: EmployeeCode.add(Main[i].replace("EmployeeCode=", "")
		                    									.replaceAll("\\s", ""));
		                        break;
		                    case 9: EmployeeName.add(Main[i].replace("EmployeeName=", "").trim());
		                    	break;
		                    case 10: FromDate.add(Main[i].replace("FromDate=", "")
		                    									.replaceAll("\\s", ""));
								break;
		                    case 11: LeaveDescription.add(Main[i].replace("LeaveDescription=", ""));
		                    	break;
		                    case 12: LeaveName.add(Main[i].replace("LeaveName=", ""));
		                    	break;
		                    case 13: LeaveShortName.add(Main[i].replace("LeaveShortName=", "")
		                    									.replaceAll("\\s", ""));
		                    	break;
		                    case 14: NoOfDays.add(Main[i].replace("NoOfDays=", "")
		                    									.replaceAll("\\s", ""));
		                    	break;
		                    case 15: Status.add(Main[i].replace("Status=", ""));
		                    	break;
		                    case 16: ToDate.add(Main[i].replace("ToDate=", "")
		                    									.replaceAll("\\s", ""));
		                    	break;
		                }

		                if(column == 16){
		                	column = 0;
		                }

		                // The adapter is set on every pass of the loop, so the last one set wraps
		                // the full ApplicationDate list, and its size gives the row count.
		                tlLv .setAdapter(new MyReportAdapter(getApplicationContext(), R.id.crmla_appdate,ApplicationDate));
	                	}
					}
				});
			}
		} catch (final IOException e) {
			// The toast shows the exception's string form, and the same text goes to the log.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(e), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("MyTeamLeaveDetails IOex " + e.toString());
				}
			});
		} catch (final XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(ex), Toast.LENGTH_SHORT).show();
					apl.ErrorLog("MyTeamLeaveDetails Xmlex " + ex.toString());
				}
			});
		}
	}

	//-------------------------------No List Data found
	private class MyNewAdapter extends BaseAdapter {
		/**
		 * Each string is shown in R.id.post of R.layout.list, one row per array element.
		 */
		String[] items;
		public MyNewAdapter(Context context, int textViewResourceId,
				String[] objects) {
			this.items = objects;
		}

		public int getCount() {
			return items.length;
		}

		/**
		 * Rows carry no item object and no distinct id.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0L;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused. A new one is inflated only when none is passed in.
			if (v == null)
				v = ((LayoutInflater) MyTeamLeaveDetails.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.list, null);
			TextView post = (TextView) v
					.findViewById(R.id.post);
			post.setText(items[position]);
			return v;
		}
	}
	//-------------Main Adapter
		public class MyReportAdapter extends ArrayAdapter<String> {
			/**
			 * Row count and positions come from the ApplicationDate list. The resource id passed
			 * to super plays no part in drawing, because getView is overridden.
			 */
			public MyReportAdapter(Context context, int textViewResourceId,
					ArrayList<String> ApplicationDate) {
				super(context, textViewResourceId, ApplicationDate);
			}

			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getCustomView(position, convertView, parent);
			}

			@SuppressWarnings("deprecation")
			public View getCustomView(int position, View convertView,
					ViewGroup parent) {

				// A fresh row is inflated on every call, so the convertView passed in is replaced
				// rather than reused.
				convertView = getLayoutInflater().inflate(
						R.layout.crmylevapproved, parent, false);

	        	TextView ReName = (TextView)convertView.findViewById(R.id.crmla_Status);
				ReName.setTextColor(Color.parseColor("#424242"));
				// Each position must exist in EmployeeName, FromDate, ToDate, ApprovalOn, NoOfDays
				// and ApprovalComments. This holds when every record arrived with all 16 fields,
				// since ApplicationDate receives the first field of each record.
				ReName.setText("Name  - "+ EmployeeName.get(position));
				
	        	TextView ReDate = (TextView) convertView.findViewById(R.id.crmla_frmdate);
	        	ReDate.setText("From Date     - " + FromDate.get(position) + 
	        						" -" + ToDate.get(position));
	        	
	        	TextView ReApprovalOn = (TextView) convertView.findViewById(R.id.crmla_appdate);
	        	ReApprovalOn.setText("Approval On  - " + ApprovalOn.get(position) 
							+ "  ( " + NoOfDays.get(position) + " day(s) )");

	        	TextView ReComments = (TextView) convertView.findViewById(R.id.crmla_appcom);
	        	ReComments.setText("Comments    - " + ApprovalComments.get(position));
				
	        	return convertView;
			}
		}
		//--------------------------------------------- Team Leave Details
		private class TeamLevAsync extends AsyncTask<Void, Void, Void>{
			
			/**
			 * Runs on the UI thread before doInBackground, so the bar is visible for the whole
			 * fetch.
			 */
			@Override
			protected void onPreExecute() {
				tlPb.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// All results reach the screen through runOnUiThread inside TeamleaveDetails, so
				// nothing is returned here.
				TeamleaveDetails();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after the fetch returns, whether it ended with data, the
				// empty message or a caught error.
				tlPb.setVisibility(View.GONE);
				super.onPostExecute(result);
			}
		}
}
