/*
 * Lists overtime applications awaiting the signed-in user's approval and sends each approve or
 * reject decision to a SOAP service. GetApprovalsAsync fetches the list on a worker thread, parses
 * its JSON into one string map per application, and UpdateUI posts an adapter onto the list view.
 * Tapping a row or its button opens AlertDFragment with that row in its arguments. A decision with
 * a comment sets CurrentApplicationData and runs CancelCOAsync, which saves the status, clears the
 * selection, shows the reply, closes the dialog and loads the list again.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import eu.erikw.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetOTApproval extends Fragment{

	
	PullToRefreshListView lvApplicationsList;
	ListViewAdapter_ listViewAdapter_;
	ProgressBar mBar;
	TextView lblTotal;
	GetPreferenceValues GV;
	AppendLog apl;
	TextView txtHeader;
	Typeface typeface;
    AlertDFragment alertdFragment;
    FragmentManager fm;
	/**
	 * The row that the next save sends; set from a row click and again by the dialog just before
	 * each save, then emptied by ClearCurrentApplicationData.
	 */
	HashMap<String, String> CurrentApplicationData;
	/**
	 * Replaced with a new list on each successful parse, so the adapter from an earlier load keeps
	 * its own list.
	 */
	ArrayList<HashMap<String, String>> ApplicationsList;
	String strApplicationNumber = "";
	public GetOTApproval()
	{
	}
	
	public static Fragment newInstance(Context context) {
		return new GetOTApproval();
	}
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    
	    
		  ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.approveotco, null);		  
		  apl=new AppendLog(getActivity());
			GV = new GetPreferenceValues(getActivity());
			
			// Kept so that the adapter's click handlers can show the dialog without going back to
			// the activity.
			fm = getActivity().getSupportFragmentManager();
			typeface=Typeface.createFromAsset(getActivity().getAssets(),"font/ame.TTF");
			 lvApplicationsList = (PullToRefreshListView) vg.findViewById(R.id.lvApplicationsList);
			 mBar=(ProgressBar)vg.findViewById(R.id.mBar);
			 lblTotal=(TextView)vg.findViewById(R.id.lblTotal);
				txtHeader=(TextView)vg.findViewById(R.id.txtHeader);
				txtHeader.setText("OT Approvals");
			 
			 // A pull starts a new load; GetApprovalsAsync.onPostExecute ends the refresh
			 // indicator whether or not the load succeeded.
			 lvApplicationsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new GetApprovalsAsync().execute();
					}
				});
			 
			 new GetApprovalsAsync().execute();
	
	    return vg;
	  }
	
private void GetCOorOTApplications()
{
	
    String LoginUrl = GV.GetServiceURL();
 	     
	 try {
			SoapObject request = new SoapObject("http://tempuri.org/","GetCOorOTApplicationsForApproval");
			
			
			 // Every property is sent as a string, including the boolean flag below.
			 request.addProperty("UserId", GV.GetPersonCode());
			 request.addProperty("ReportType","OT");
			 request.addProperty("IsDirectReportingEmployee", "true");
			
			apl.ErrorLog("LeaveApprovals Req "+request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// Unlike the save call, this transport has a 7000 ms timeout.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl,7000);
			androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/GetCOorOTApplicationsForApproval", envelope);
			Object result = envelope.getResponse();
			// The response text is expected to be a JSON array of application objects.
			String resultData=result.toString();
			apl.ErrorLog("LeaveApprovals Res "+resultData);
		 	
			try {
			    // getString throws if any key is missing from any object; the catch below then
			    // skips UpdateUI, so the list keeps what it showed before.
			    JSONArray jsonarray = new JSONArray(resultData);
			    ApplicationsList = new ArrayList<HashMap<String, String>>();

                    for(int i=0;i<jsonarray.length();i++)
                    {
                    	HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        
                        
						map.put("AllowApproval", jsonobject.getString("AllowApproval"));
						map.put("AppliedOn", jsonobject.getString("AppliedOn"));
						map.put("AttendanceDate", jsonobject.getString("AttendanceDate"));
						map.put("COOTRecId", jsonobject.getString("COOTRecId"));
						map.put("ExtraHours", jsonobject.getString("ExtraHours"));
						map.put("PersonCode", jsonobject.getString("PersonCode"));
						map.put("PersonName", jsonobject.getString("PersonName"));
						map.put("Reason", jsonobject.getString("Reason"));
						map.put("WorkedHours", jsonobject.getString("WorkedHours"));
						map.put("AttendanceDataRecId", jsonobject.getString("AttendanceDataRecId"));
						 
						ApplicationsList.add(map);
                    }
			        // Runs on the worker thread; UpdateUI posts its view changes to the UI thread
			        // itself.
			        UpdateUI(ApplicationsList);
			    } 
			    catch (Exception e) {
			        apl.SaveLog("GetMainMenu JSONObject " + e.toString());
			        e.printStackTrace();
			    }
				
					
			 
				
			 Log.v("Multi AL Result",resultData);	
			 Log.v("Multi AL Req",request.toString());		
			
 	} catch (IOException e) {
 		e.printStackTrace();
  	} catch (XmlPullParserException e) {
 		e.printStackTrace();
 	}
}

/**
 * Posts through the list view so that adapters and labels change only on the UI thread. For
 * example, three maps set lblTotal to "3" and show three rows, while an empty list shows a single
 * "No records" row and leaves lblTotal as it was.
 */
private void UpdateUI(final ArrayList<HashMap<String, String>> aList)
{
	lvApplicationsList.post(new Runnable() {
	    public void run() {
	    	if(aList.size()>0)
	    	{
	    	lblTotal.setText(String.valueOf(aList.size()));
	    	lblTotal.setTypeface(typeface);
	    	listViewAdapter_=new ListViewAdapter_(getActivity(),aList);
	    	lvApplicationsList.setAdapter(listViewAdapter_);
	    	}
	    	else
	    	{
	    		String[] listContent = new String[] {"    No records has been found"};
	    		
	    	lvApplicationsList.setAdapter(GV.new GetNoRecordsAdapter(getActivity(),R.layout.list,listContent));
	    	}
	    	
	    }
	});	 
}

private class GetApprovalsAsync extends AsyncTask<Void, Void, Void>
{
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Blocks this worker thread until the call returns or fails; the result is delivered
		// through UpdateUI, not the return value.
		GetCOorOTApplications();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		lvApplicationsList.onRefreshComplete();
		// The bar is hidden after the first load and is never shown again.
		mBar.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
	
}

/**
 * Builds one row per application map; getItem and getItemId carry no data, so rows and clicks read
 * data by position.
 */
public class ListViewAdapter_ extends BaseAdapter {
	// Declare Variables
	Context context;

	/**
	 * Shared by every row and overwritten on each getView call, so click handlers read
	 * data.get(position) again instead of trusting it.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;

	LayoutInflater inflater;

	public ListViewAdapter_(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		

		this.context = context;
		data = arraylist;
		
	
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is not reused.
		View row = inflater.inflate(R.layout.otcoapproval, parent, false);
		resultp = data.get(position);
		
		String sAttendanceDate=resultp.get("AttendanceDate");
		String sPersonCode=resultp.get("PersonCode");
		String sPersonName=resultp.get("PersonName");
		String sReason=resultp.get("Reason");
		String sWorkedHours=resultp.get("WorkedHours");
		
		// Locate the TextViews in the row layout
		TextView ReName = (TextView) row.findViewById(R.id.Mp_Emp_Name);
		ReName.setTextColor(Color.BLACK);
		// A name X and code 7 show as "X(7)".
		ReName.setText(sPersonName+"("+sPersonCode+")");
	
		TextView ReDate = (TextView) row.findViewById(R.id.Frm_Date);
		ReDate.setTextColor(Color.BLACK);
		ReDate.setText("Date  - "+sAttendanceDate);
		TextView ReWhrs = (TextView) row.findViewById(R.id.No_Days);
		ReWhrs.setTextColor(Color.BLACK);
		ReWhrs.setText("WorkedHours  - "+sWorkedHours);
		TextView ReReason = (TextView) row.findViewById(R.id.Rea_son);		
		ReReason.setTextColor(Color.BLACK);
		ReReason.setText("Reason - "+sReason);

		 Button btnApplyLeave=(Button) row.findViewById(R.id.btnApplyLeave);
	    
         btnApplyLeave.setVisibility(View.VISIBLE);
	    btnApplyLeave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				resultp = data.get(position);
		    	
                alertdFragment=new AlertDFragment();
                alertdFragment.setArguments(new Bundle());
                // HashMap is Serializable, so the row survives a re-creation of the dialog along
                // with its arguments.
                alertdFragment.getArguments().putSerializable("Row", resultp);
                // The target lets the dialog reach this fragment, including after the system
                // re-creates both.
                alertdFragment.setTargetFragment(GetOTApproval.this, 0);
            	alertdFragment.show(fm,"ADF");
            	// The dialog sets the selection again before each save, so this value matters only
            	// until a decision is sent.
            	CurrentApplicationData=resultp;
				
			}
		});		
		
	    // A tap anywhere on the row opens the same dialog as the button.
	    row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				resultp = data.get(position);
				CurrentApplicationData=resultp;
				alertdFragment=new AlertDFragment();
				alertdFragment.setArguments(new Bundle());
				alertdFragment.getArguments().putSerializable("Row", resultp);
				alertdFragment.setTargetFragment(GetOTApproval.this, 0);
				alertdFragment.show(fm,"ADF");
				
			}
		});

		return row;		
		
	}
	
	
}

/**
 * Acts on the row in its arguments through the list fragment that is its target, so that the
 * system can re-create both. Approve and Reject both require a non-empty trimmed comment.
 */
public static class AlertDFragment extends DialogFragment {
    
	
	@SuppressWarnings("unchecked")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Casting the target assumes the dialog was shown by this fragment as above.
		final GetOTApproval host = (GetOTApproval) getTargetFragment();
		// CancelDialog dismisses whatever instance is stored here, so a re-created dialog
		// registers itself.
		host.alertdFragment = this;
		final HashMap<String, String> row = (HashMap<String, String>) getArguments().getSerializable("Row");
			
		View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.applycoot, null);
		
		
		final ProgressBar pbStatus=(ProgressBar)textEntryView.findViewById(R.id.pbStatus);
		 final EditText txtComments=(EditText) textEntryView.findViewById(R.id.comments_edit);;
		Button btnCancel=(Button)textEntryView.findViewById(R.id.btnCancel);
	    btnCancel.setVisibility(View.VISIBLE);
	    Button btnApply=(Button)textEntryView.findViewById(R.id.btnApply);
	    btnApply.setVisibility(View.VISIBLE);
	    btnApply.setText("Approve");
	    btnCancel.setText("Reject");
		
        // Not cancelable, so back and outside taps leave it open; in this code only CancelDialog,
        // after a completed save, closes it.
        AlertDialog ab = new AlertDialog.Builder(getActivity()).setTitle("Action").setView(textEntryView).setCancelable(false).create();
        		
        btnApply.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 String comments=txtComments.getText().toString().trim();
				   if(comments.length()>0)
				   {
					   // The progress bar stays visible if the save fails, because the dialog is
					   // then left open.
					   pbStatus.setVisibility(View.VISIBLE);
					   // Each try sends this dialog's row: a failed save has cleared the selection.
					   host.CurrentApplicationData=row;
					   // The arguments become params[0] and params[1] in CancelCOAsync.
					   host.new CancelCOAsync().execute("approve",comments);
				   }
				   else
				   {
					   host.ShowMessage("Enter Reason");
				   }
				
			}
		});
        
        // The button labelled Reject is btnCancel; it also hides the keyboard before sending
        // "reject".
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 String comments=txtComments.getText().toString().trim();
				   if(comments.length()>0)
				   {
					   host.HideKeyBoard();
					   pbStatus.setVisibility(View.VISIBLE);
					   host.CurrentApplicationData=row;
					   host.new CancelCOAsync().execute("reject",comments);
				   }
				   else
				   {
					   host.ShowMessage("Enter Reason");
				   }
				
			}
		});
        
        
       return ab;
        }
}

/**
 * Runs on CancelCOAsync's worker thread, so every UI effect goes through ShowMessage or a post on
 * the list view.
 */
private void SaveCOorOTApprovalStatus(final String sApprovalStatus,final String sApprovalComments)
{

	
	
    // The three values are read before ClearCurrentApplicationData. A second submit sets the
    // dialog's row again first. ApprovedExtraHours is the row's ExtraHours, the hours applied for.
    String sCOOTRecId=CurrentApplicationData.get("COOTRecId");
    String sADRecIR=CurrentApplicationData.get("AttendanceDataRecId");
    String sAPExHours=CurrentApplicationData.get("ExtraHours");
    
     
	ClearCurrentApplicationData();
     
    try {
		// Sent with IsCO and IsReApproval as the string "false".
		SoapObject request = new SoapObject("http://tempuri.org/","SaveCOorOTApprovalStatus");
		
		
		 request.addProperty("COOTRecId",sCOOTRecId);
		 request.addProperty("TxnAttendanceDataRecId",sADRecIR);
		 request.addProperty("IsCO","false");
		 request.addProperty("ApprovedExtraHours",sAPExHours);
		 request.addProperty("ApprovalStatus", sApprovalStatus);
		 request.addProperty("ApprovalComments",sApprovalComments);
		 request.addProperty("UserId", GV.GetPersonCode());
		 request.addProperty("IsReApproval","false");
		
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// No timeout is given here, so the transport's default applies.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
		androidHttpTransport.call("http://tempuri.org/ISolusAttendanceService/SaveCOorOTApprovalStatus", envelope);
		Object result = envelope.getResponse();
		// GV turns the SOAP reply into the message text shown to the user.
		String sResult=GV.ParseErrorDetails(result);
		ShowMessage(sResult);
		
		System.err.println(sResult);
        System.err.println(result);
		// The dialog closes and the list reloads only after a reply; the catches below leave both
		// as they are.
		CancelDialog();
		new GetApprovalsAsync().execute();
				
 	} catch (IOException e) {
 		
 		lvApplicationsList.post(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), ""+String.valueOf(e), Toast.LENGTH_SHORT).show();
			}
		});
 	} catch (XmlPullParserException ex) {
 		lvApplicationsList.post(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), ""+String.valueOf(ex), Toast.LENGTH_SHORT).show();
			}
		});
 	}
}

private class CancelCOAsync extends AsyncTask<String, Void, Boolean>
{
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
				
		// The status and comment come from the dialog buttons; the Boolean result is always null
		// and onPostExecute does nothing with it.
		SaveCOorOTApprovalStatus(params[0], params[1]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
}

private void CancelDialog()
{
	try
	{
		// Guards against a fragment whose dialog is not yet created or is already gone; any
		// exception, such as no stored fragment, is shown as a toast.
		if (alertdFragment.getDialog() != null) 
		{
			alertdFragment.getDialog().dismiss();
		}

	}
	catch(Exception e)
	{
		ShowMessage(e.toString());
	}
}
private void ShowMessage(final String message)
{
	// Posting lets worker threads call this.
	lvApplicationsList.post(new Runnable() {
		public void run() {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	});
}

private void ClearCurrentApplicationData()
{
	// An empty map, not null, so a later get on it returns null rather than throwing.
	CurrentApplicationData=new HashMap<String, String>();
}

private void HideKeyBoard()
{
	try
	{
		 InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // getCurrentFocus can return null; the resulting exception is caught and only printed.
		    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	} 
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
}
