/*
 * Fetches the signed-in employee's rejected leave applications from a SOAP service and shows them
 * in a list. onCreate starts LeaveRejectedAsync, which shows the progress bar and runs
 * MyLevRejected off the UI thread. MyLevRejected cuts the response text into sixteen parallel
 * field lists and then binds MyReportAdapter to them on the UI thread. An empty response binds
 * MyNewAdapter with a single message row instead. Network and XML errors are shown as a toast and
 * written to the log.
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

public class GetMyLeaveRejected extends Activity {
GetPreferenceValues GV;
AppendLog apl;
ProgressBar mlrPb;
ListView mlrLv;
/**
 * The sixteen lists below run in parallel: index n in every list belongs to the same leave record.
 * They stay null until a non-empty response is parsed.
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
public void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
this.requestWindowFeature(Window.FEATURE_NO_TITLE);
setContentView(R.layout.mylevrejected);
apl=new AppendLog(getApplicationContext());
GV=new GetPreferenceValues(getApplicationContext());
mlrPb=(ProgressBar)findViewById(R.id.mlrPb);
mlrLv=(ListView)findViewById(R.id.mlrLv);
// The bar stays hidden until the task's onPreExecute shows it, and onPostExecute hides it again.
mlrPb.setVisibility(View.GONE);

LeaveRejectedAsync objApiAsyncTask = new LeaveRejectedAsync();
objApiAsyncTask.execute();

}
private class LeaveRejectedAsync extends AsyncTask<Void, Void, Void> 
{
	@Override
	protected void onPreExecute() 
	{
	mlrPb.setVisibility(View.VISIBLE);
	super.onPreExecute();
	}
@Override
protected Void doInBackground(Void... params) 
{
	// Runs the SOAP call and parsing on the worker thread; every view change inside it is posted
	// back with runOnUiThread.
	MyLevRejected();
	return null;
}
@Override
protected void onPostExecute(Void result) 
{
mlrPb.setVisibility(View.GONE);
super.onPostExecute(result);
}
}
public void MyLevRejected()
{
String LoginUrl=GV.GetServiceURL();
try
{	
	
SoapObject request=new SoapObject("http://tempuri.org/", "GetMyLeaveRejected_SOAP");
// EmpCode comes from the stored person code; nNumberRecord is sent as 30.
request.addProperty("EmpCode", GV.GetPersonCode());	
request.addProperty("nNumberRecord",30);
apl.ErrorLog("GetMyLeaveRejected Req " +request.toString());		
SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
// dotNet makes ksoap2 encode the request in the form a .NET service expects, with SOAP 1.1 and the
// tempuri namespace and action.
envelope.dotNet = true;
envelope.setOutputSoapObject(request);
new HttpTransportSE(LoginUrl).call("http://tempuri.org/ISolusAttendanceService/GetMyLeaveRejected_SOAP", envelope);
Object result=envelope.getResponse();
final String resultData = result.toString();
apl.ErrorLog("GetMyLeaveRejected Res " +resultData);
// ksoap2 renders an object with no properties as "anyType{}", so this exact text means no rejected
// leaves came back. The if has no braces; its only body is the runOnUiThread call.
if(resultData.equals("anyType{}"))

runOnUiThread(new Runnable()
 {
	 public void run() 
    { String[]items={"  No record has been found"};
	  MyNewAdapter ItemsAdapter = new MyNewAdapter(GetMyLeaveRejected.this, R.layout.list, items);
	  mlrLv.setAdapter(ItemsAdapter);
    }
  });
else
{
	// Flattens the response into "Name=value" pieces. Empty values ("anyType{}") first become "NA"
	// so they still take a slot. Then the object wrappers, the EmployeeLeaveDetails= tags and the
	// closing braces are stripped, and the text is split on ';'. For example, " ApplicationNo=12;
	// FromDate=..." yields " ApplicationNo=12" and " FromDate=...". Java's split drops trailing
	// empty pieces.
	final String[] Main=resultData.replace("anyType{}","NA").replace("anyType{","").replace("EmployeeLeaveDetails=", "").replace("};","").replace("}","").replace("  ", "").split("\\;");
	// The lists are created fresh for each call, on this thread, before the UI runnable fills
	// them, so an earlier result is never appended to.
	ApplicationDate=new ArrayList<String>();ApplicationNo=new ArrayList<String>();
	AppliedBy=new ArrayList<String>();AppliedOn=new ArrayList<String>();
	ApprovalBy=new ArrayList<String>();ApprovalComments=new ArrayList<String>();
	ApprovalOn=new ArrayList<String>();FromDate=new ArrayList<String>();
	LeaveDescription=new ArrayList<String>();LeaveName=new ArrayList<String>();
	LeaveShortName=new ArrayList<String>();NoOfDays=new ArrayList<String>();
	EmployeeCode=new ArrayList<String>();EmployeeName=new ArrayList<String>();
	Status=new ArrayList<String>();ToDate=new ArrayList<String>();
	runOnUiThread(new Runnable()
	 {
		 public void run() 
	    {		
	    int MainLen=Main.length;
	    System.out.println("Arr Len"+MainLen);
	      // Each record is a run of 16 consecutive fields
	      int columns =0;
	      // columns counts 1..16 within a record and is reset after 16. Thirty-two pieces
	      // therefore give pieces 0-15 to record 0 and pieces 16-31 to record 1, two entries in
	      // each list. Fields are matched by position only, so the service must send them in this
	      // order.
	      for(int i =0; i<MainLen;i++)
	      {
	     	  columns++;
	          switch(columns)
	          {
	              case 1:
	                  ApplicationDate.add(Main[i].replace("ApplicationDate=", "").trim());
	                  break;
	              case 2:
	            	  // Codes, short names, day counts and status have all whitespace removed,
	            	  // while text fields are only trimmed or kept as they are.
	            	  ApplicationNo.add(Main[i].replace("ApplicationNo=", "").replaceAll("\\s",""));
	            	  break;
	              case 3:
	            	  AppliedBy.add(Main[i].replace("AppliedBy=", "").trim());
	            	  break;
	              case 4:
	            	  AppliedOn.add(Main[i].replace("AppliedOn=", "").trim());
	            	  break;   
	              case 5:
	            	  ApprovalBy.add(Main[i].replace("ApprovalBy=", "").trim());
	            	  break;
					case 6:
						ApprovalComments.add(Main[i].replace("ApprovalComments=", "").trim());
						break;
					case 7:
						ApprovalOn.add(Main[i].replace("ApprovalOn=", "").trim());
						break;
					case 8:
						EmployeeCode.add(Main[i].replace("EmployeeCode=", "").replaceAll("\\s",""));
						break;
					case 9:
						 EmployeeName.add(Main[i].replace("EmployeeName=", "").trim());
						 break;
					case 10:
						 FromDate.add(Main[i].replace("FromDate=", "").trim());
						 break;
					case 11:
						 LeaveDescription.add(Main[i].replace("LeaveDescription=", ""));
						 break;
					case 12:
						 LeaveName.add(Main[i].replace("LeaveName=", ""));
						 break;
					case 13:
						 LeaveShortName.add(Main[i].replace("LeaveShortName=", "").replaceAll("\\s",""));
						 break;
					case 14:
						 NoOfDays.add(Main[i].replace("NoOfDays=", "").replaceAll("\\s",""));
						 break;
					case 15:
						 Status.add(Main[i].replace("Status=", "").replaceAll("\\s",""));
						 break;
					case 16:
						 ToDate.add(Main[i].replace("ToDate=", "").trim());
						 break;
					default: break;				 
	         }
	         if(columns == 16)
	        	 columns = 0;
	         // The adapter counts rows by ApplicationDate's size. getCustomView reads the other
	         // fifteen lists at the same position, so each of them must hold at least that many
	         // entries.
	         mlrLv.setAdapter(new MyReportAdapter(getApplicationContext(), R.id.crmla_appdate,ApplicationDate));
	  } 		    	      
	    }
	  });
	}
}
catch (IOException e)
{
// e is effectively final, so the runnable can capture it. Toasts must be shown from the UI thread.
runOnUiThread(new Runnable()
{
public void run() 
{	
Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_SHORT).show();
apl.ErrorLog("GetMyLeaveRejected IOex " + e.toString());
}
});
} 
catch (XmlPullParserException ex) 
{
runOnUiThread(new Runnable()
{
public void run() 
{		
Toast.makeText(getApplicationContext(),""+ex,Toast.LENGTH_SHORT).show();
apl.ErrorLog("GetMyLeaveRejected Xmlex " + ex.toString());
}
});
}
}
public class MyReportAdapter extends ArrayAdapter<String>
{	
	/**
	 * textViewResourceId only reaches the superclass; getView is overridden, so the adapter's
	 * default text binding is not used.
	 */
	public MyReportAdapter(Context context,int textViewResourceId, ArrayList<String> objects)
{
super(context,textViewResourceId, objects);
}	
@Override
public View getView(int position, View convertView, ViewGroup parent)
{ 
return getCustomView(position, convertView, parent);
}
public View getCustomView(int position, View convertView, ViewGroup parent) 
{
	  // Inflates a fresh row on every call rather than reusing convertView, and attaches it to no
	  // parent.
	  View row = getLayoutInflater().inflate(R.layout.crlevreject, parent, false);
	  TextView ReStatus = (TextView)row.findViewById(R.id.crmla_Status);
	  // Status is drawn in red for every row.
	  ReStatus.setTextColor(Color.parseColor("#FF0000"));
	  ReStatus.setText("Status  - "+Status.get(position)+"  ("+LeaveShortName.get(position)+")");
	  TextView ReDate = (TextView)row.findViewById(R.id.crmla_frmdate);
	  ReDate.setText("Date                 - "+FromDate.get(position)+"  to "+ToDate.get(position));
	  TextView ReApprovalOn = (TextView)row.findViewById(R.id.crmla_appdate);
	  // Both ApprovalOn and the day count are shown here, taken from the same record index.
	  ReApprovalOn.setText("Rejected On  - "+ApprovalOn.get(position)+"  ("+NoOfDays.get(position)+"  day(s) )");
	  TextView ReComments = (TextView)row.findViewById(R.id.crmla_appcom);
	  ReComments.setText("Comments    - "+ApprovalComments.get(position));
			
return row;
}	
}
/**
 * Adapter that shows the plain text rows used when there is no data, one row per string in items.
 */
private class MyNewAdapter extends BaseAdapter 
{
	String []items;
	public MyNewAdapter(Context context, int textViewResourceId,String[] items) 
	{
		this.items=items;
	}
	public int getCount() 
	{
		return items.length;
	}
	/**
	 * Returns no item and id 0; the list only needs getCount and getView to draw the message.
	 */
	public Object getItem(int arg0)
	{
		return null;
	}
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;

		// Reuses a recycled row when the ListView offers one, and inflates R.layout.list only when
		// there is none.
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list, null);
		}
		TextView post = (TextView) v.findViewById(R.id.post);
		post.setText(items[position]);
		return v;
	}
}
}
