/*
 * Lists leave applications fetched over SOAP for the person code kept in preferences, and lets the
 * user send a cancellation request for one of them. onCreate starts a background task that calls
 * MyLeavePending. That method parses the flat response text into sixteen parallel lists and binds
 * them to the ListView through MyReportAdapter, or shows one placeholder row through MyNewAdapter
 * when the response is empty. A long press on a row, or the row's button, stores that row's
 * application number in a static field and opens the dialog from onCreateDialog, whose button
 * sends the number to the cancellation service in another background task.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class GetMyLeavePending extends Activity{

	ProgressBar lpPb;
	ListView lpLv;
	AppendLog apl;
	GetPreferenceValues GV;	
	/**
	 * Parallel lists holding one entry per application at the same index; MyReportAdapter reads
	 * all of them by row position, so they must grow in step. They stay null until a non-empty
	 * response is parsed.
	 */
	ArrayList<String> EmployeeCode,EmployeeName,ApplicationNo,ApplicationDate,LeaveName,LeaveDescription,AppliedOn,AppliedBy,
	LeaveShortName,FromDate,ToDate,NoOfDays,Status,ApprovalOn,ApprovalBy,ApprovalComments;
	
	private static final int DIALOG_TAB=1;
	/**
	 * Application number picked by the last long press or row button; it is read when the dialog
	 * button is clicked, not when the dialog is built.
	 */
	static String strApplicationNumber;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myleavepending);
        
        apl=new AppendLog(getApplicationContext());
        GV=new GetPreferenceValues(getApplicationContext());
        
        lpPb=(ProgressBar)findViewById(R.id.lpPb);
        lpLv=(ListView)findViewById(R.id.lpLv);
        
        lpPb.setVisibility(View.GONE);
        
        // The SOAP call runs off the main thread; the progress bar is shown in onPreExecute and
        // hidden in onPostExecute, both of which run on the UI thread.
        new LeaveAppAsync().execute();
        
    }
	
	private class LeaveAppAsync extends AsyncTask<Void, Void, Void>
	{
		protected void onPreExecute()
		{
			lpPb.setVisibility(View.VISIBLE);
		    super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MyLeavePending();
			return null;
		}

		protected void onPostExecute(Void result)
		{
			lpPb.setVisibility(View.GONE);	
			super.onPostExecute(result);
		}	
	}
	
//Leave Pending start

private static final String SOAP_ACTION2 = "http://tempuri.org/ISolusAttendanceService/GetMyLeavePending_SOAP";
private static final String METHOD_NAME2 = "GetMyLeavePending_SOAP";
private static final String NAMESPACE2 = "http://tempuri.org/";	
/**
 * Runs on the LeaveAppAsync background thread, so list and toast updates are posted through
 * runOnUiThread.
 */
public void MyLeavePending()
{
		
	String LoginUrl=GV.GetServiceURL();
		 
		try
			{
				SoapObject request = new SoapObject(NAMESPACE2, METHOD_NAME2);
				
				request.addProperty("EmpCode",GV.GetPersonCode());
				request.addProperty("nNumberRecord", 100);
				
			    apl.ErrorLog("GetMyLeavePending Req "+request.toString());
				
		    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    	envelope.dotNet = true;
		    	envelope.setOutputSoapObject(request);
		    	
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl);
		        androidHttpTransport.call(SOAP_ACTION2, envelope);
		        
		        Object result =envelope.getResponse();
		        String re = result.toString();
				// Whitespace is stripped only for the empty check and the log; the parsing below
				// starts again from the untouched result text, so values keep their spaces.
				re=re.replaceAll("\\s", "");
		        apl.ErrorLog("GetMyLeavePending Res "+re);
		        		        
		        // An empty response object prints as anyType{}, so the placeholder row is shown
		        // instead of parsing.
		        if(re.equals("anyType{}"))
				{
		        	runOnUiThread(new Runnable() {
						public void run() {
							String[] listContent={"  No record has been found"};
							MyNewAdapter ItemsAdapter =new MyNewAdapter(GetMyLeavePending.this,R.layout.list, listContent);              		
							lpLv.setAdapter(ItemsAdapter);
				        }
				});
					
				}				
			else{
					// Empty values must become NA before the anyType{ openers and the braces are
					// dropped, or they would vanish and shift every later field. Traced example:
					// anyType{PersonLeaveDetails=anyType{ApplicationDate=x; ToDate=y; }; } ends as
					// ApplicationDate=x; ToDate=y; followed by blanks, which splits into
					// "ApplicationDate=x", " ToDate=y" and a blank last token.
					String MainRe=result.toString().replace("anyType{}", "NA");
					MainRe=MainRe.replace("anyType{", "");
					MainRe=MainRe.replace("PersonLeaveDetails=", "");
					MainRe=MainRe.replace("};", "");
					MainRe=MainRe.replace("}", "");
					
					String []Main=MainRe.split("\\;");								
					
		    	// New lists are made for each parse; entries are added later, on the UI thread.
		    	ApplicationDate=new ArrayList<String>(); //0
		    	ApplicationNo=new ArrayList<String>();   //1
	       		AppliedBy=new ArrayList<String>();       //2
	       		AppliedOn=new ArrayList<String>();        //3
	       		ApprovalBy=new ArrayList<String>();       //4
	       		ApprovalComments=new ArrayList<String>();   //5
	       		ApprovalOn=new ArrayList<String>();        //6
	       		FromDate=new ArrayList<String>();          //7
	       		LeaveDescription=new ArrayList<String>();   //8
	       		LeaveName=new ArrayList<String>();           //9
	       		LeaveShortName=new ArrayList<String>();      //10
	       		NoOfDays=new ArrayList<String>();            //11
	       		EmployeeCode=new ArrayList<String>();        //12
	       		EmployeeName=new ArrayList<String>();        //13
	       		Status=new ArrayList<String>();              //14
	       		ToDate=new ArrayList<String>();              //15
		    	
		    	runOnUiThread(new Runnable() {
					public void run() {
					
						// k counts 1 to 16 within one record and is reset after the sixteenth
						// token, so a token's list is chosen by its position, not its name;
						// replace only strips the expected name. With 32 tokens, tokens 0 to 15
						// fill row 0 and 16 to 31 fill row 1. The loop stops before the last
						// token, the blank remainder after the final ';'.
						int i,k=0;
						int MainLen=Main.length;
						for(i=0;i<MainLen-1;i++)
				     	{
				    	 k=k+1;
				    	 switch(k)
				         {
				           case 1:
					   				ApplicationDate.add(Main[i].replace("ApplicationDate=", ""));
					                break;
				      	   case 2:
						   			ApplicationNo.add(Main[i].replace("ApplicationNo=", ""));
						   			break;
				      	   case 3:
						   			AppliedBy.add(Main[i].replace("AppliedBy=", ""));
					                break;
				           case 4:
						   			// Keeps only the first six characters, the day and month shown as "Applied On".
						   			AppliedOn.add(Main[i].replace("AppliedOn=", "").substring(0,6));
						   			break;
				           case 5:
						   			ApprovalBy.add(Main[i].replace("ApprovalBy=", ""));
						   			break;
				    	   case 6:
				   		  			ApprovalComments.add(Main[i].replace("ApprovalComments=", ""));
				   		  			break;
				    	   case 7:
				   		  			// Empty ("NA") until the application is approved.
				   		  			ApprovalOn.add(Main[i].replace("ApprovalOn=", ""));
				   		  			break;
				    	   case 8:
				   		  			EmployeeCode.add(Main[i].replace("EmployeeCode=", ""));
				   		  			break;
				    	   case 9:
				   		  			EmployeeName.add(Main[i].replace("EmployeeName=", ""));
				   		  			break;
				    	   case 10:
				   		  			// Same six-character cut as AppliedOn.
				   		  			FromDate.add(Main[i].replace("FromDate=", "").substring(0,6));
				   		  			break;
				    	   case 11:
				   		  			LeaveDescription.add(Main[i].replace("LeaveDescription=", ""));
				   		  			break;
				    	   case 12:
				   		  			LeaveName.add(Main[i].replace("LeaveName=", ""));
				   		  			break;
				    	   case 13:
				   		  			LeaveShortName.add(Main[i].replace("LeaveShortName=", ""));
				   		  			break;
				    	   case 14:
				   		  			NoOfDays.add(Main[i].replace("NoOfDays=", ""));
				   		  			break;
				    	   case 15:
				   		  			Status.add(Main[i].replace("Status=", ""));
				   		  			break;
				    	   case 16:
				   		  			ToDate.add(Main[i].replace("ToDate=", "").substring(0,6));
				    	     }
				    	 
				    	 if (k==16){k=0;}
				    	 
				    	 // Row count comes from ApplicationDate; the list is drawn only after this
				    	 // runnable returns, so the adapter set on the final pass is the one
				    	 // shown.
				    	 lpLv.setAdapter(new MyReportAdapter(getApplicationContext(), R.id.crmla_appdate, ApplicationDate));
				    	 
				     } 
					}
				});			
		    }	
		}
		
		catch (IOException e) {
			// A failed call or response parse shows the exception text in a short toast and logs
			// it, then execution goes on to the listener setup below.
			runOnUiThread(new Runnable() {
				public void run() 
				{ 
				    Toast toast=Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT);
					toast.show();
					apl.ErrorLog("GetMyLeavePending IOex "+e.toString());
				}
			});
		}
		catch (XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				public void run() 
				{ 
				   Toast toast=Toast.makeText(getApplicationContext(),""+String.valueOf(ex), Toast.LENGTH_SHORT);
				   toast.show();
				   apl.ErrorLog("GetMyLeavePending Xmlex "+ex.toString());
				}
			});
		}
		
		//long press
		lpLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				
				// the "no record" row has no application behind it
				if (ApplicationNo == null || arg2 >= ApplicationNo.size()) {
					return false;
				}
								
				// Values keep the leading space left by the ';' split, so the number is stripped
				// of all whitespace before it is sent.
				strApplicationNumber=ApplicationNo.get(arg2);
				strApplicationNumber=strApplicationNumber.trim();
				strApplicationNumber = strApplicationNumber.replaceAll("\\s","");
				
				// showDialog builds the dialog once through onCreateDialog and then reuses it.
				showDialog(DIALOG_TAB);
				
				return false;
			}
		});
}

@Override
protected Dialog onCreateDialog(int id) {
	// Any id other than DIALOG_TAB yields null.
	Dialog dialog = null;
	switch(id) {
	case DIALOG_TAB:
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated layout only fills the dialog body; nothing is read from it when the button
		// is pressed.
		final View textEntryView = factory.inflate(R.layout.textdi, null);

		dialog = new AlertDialog.Builder(GetMyLeavePending.this)
		.setTitle("Cancel Leave Application")
		.setView(textEntryView)
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Reads the static number at click time, so the reused dialog cancels the row
				// picked last.
				new CancelLeaveAsync().execute(strApplicationNumber);
				
			}
		})
		.create();
	}
	return dialog;
}
private static final String SOAP_ACTION3 = "http://tempuri.org/ISolusAttendanceService/LeaveCancellationRequest";
private static final String METHOD_NAME3 = "LeaveCancellationRequest";
private static final String NAMESPACE3 = "http://tempuri.org/";	

/**
 * Sends one cancellation request and prints the raw reply to standard error; the list is not
 * reloaded afterwards, and failures only show a toast.
 */
private void CancelLeaveApplication(String strApplicationNo) {
		
		try {
			
			SoapObject request = new SoapObject(NAMESPACE3, METHOD_NAME3);
			request.addProperty("ApplicationNo", strApplicationNo);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
			androidHttpTransport.call(SOAP_ACTION3, envelope);

			Object result = envelope.getResponse();
			System.err.println(result);

		} 
		
		catch (IOException e) {
			runOnUiThread(new Runnable() {
				public void run() 
				{ 
					Toast toast=Toast.makeText(getApplicationContext(), ""+String.valueOf(e), Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
		catch (XmlPullParserException ex) {
			runOnUiThread(new Runnable() {
				public void run() 
				{ 
					Toast toast=Toast.makeText(getApplicationContext(), ""+String.valueOf(ex), Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}


/**
 * Runs CancelLeaveApplication off the UI thread; its result is always null and nothing is done
 * after it finishes.
 */
private class CancelLeaveAsync extends AsyncTask<String, Void, Boolean> 
{
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		CancelLeaveApplication(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
}

	
// Adapter start

public class MyReportAdapter extends ArrayAdapter<String> {
	
	/**
	 * The id passed to the superclass is not used to build rows because getView is overridden; the
	 * list passed in sets the row count.
	 */
	public MyReportAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflates a new row on every call without reusing convertView, and reads each parallel
		// list at the same position.
		View row=inflater.inflate(R.layout.crlevreject, parent, false);
		
		TextView ReStatus=(TextView)row.findViewById(R.id.crmla_Status);
		ReStatus.setTextColor(Color.parseColor("#0000FF"));		
		ReStatus.setText("Status  - "+Status.get(position)+"  ("+LeaveShortName.get(position)+")");
		
		TextView ReDate=(TextView)row.findViewById(R.id.crmla_frmdate);
		ReDate.setText("Date             - "+FromDate.get(position)+"  to "+ToDate.get(position));
		
		TextView ReAppliedOn=(TextView)row.findViewById(R.id.crmla_appdate);
		ReAppliedOn.setText("Applied On  - "+AppliedOn.get(position)+"  ("+NoOfDays.get(position)+"  day(s) )");
		
		TextView ReComments=(TextView)row.findViewById(R.id.crmla_appcom);
		ReComments.setText("Comments    - "+ApprovalComments.get(position));
		
		Button btnApplyLeave=(Button) row.findViewById(R.id.btnApplyLeave);
		// The button repeats the long-press path: it stores this row's cleaned application number
		// and opens the cancel dialog.
		btnApplyLeave.setVisibility(View.VISIBLE);		
		btnApplyLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				strApplicationNumber = ApplicationNo.get(position);
				strApplicationNumber=strApplicationNumber.trim();
				strApplicationNumber = strApplicationNumber.replaceAll("\\s","");
				showDialog(DIALOG_TAB);
			}
		});
		
		return row;
	}
}

//Adpater END

private class MyNewAdapter extends BaseAdapter {

	/**
	 * Fixed text rows used for the placeholder message; the constructor ignores its context and
	 * id.
	 */
	String []items;
	
	public MyNewAdapter(Context context,  int textViewResourceId, String[] items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.length;
	}
	@Override
	public Object getItem(int arg0) {
		// No item or id is exposed, so this adapter is for display only.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when one is given and inflates R.layout.list otherwise.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list, null);
		}
		TextView post = (TextView) v.findViewById(R.id.post);
		post.setText(items[position]);
		return v;
	}   
}

}
