/*
 * Shows a pull-to-refresh list of CO applications waiting for the user's approval, and lets the
 * user approve or reject one with a comment. GetApprovalsAsync runs GetCOorOTApplications on a
 * worker thread, which fetches a JSON array from the SOAP service, turns it into maps and has
 * UpdateUI post a new adapter to the list view. Tapping a row or its button opens AlertDFragment
 * with that row in its arguments and this fragment as its target. The dialog's buttons put the row
 * in the shared CurrentApplicationData and start CancelCOAsync, whose SaveCOorOTApprovalStatus
 * reads and clears that field, sends the decision, shows the parsed reply, dismisses the dialog
 * and reloads the list.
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

public class GetCOApproval extends Fragment{
	
	PullToRefreshListView lvApplicationsList;
	ArrayList<HashMap<String, String>> ApplicationsList;
	ListViewAdapter_ listViewAdapter_;
	ProgressBar mBar;
	FragmentManager fm;
	AppendLog apl;
	GetPreferenceValues GV;
	/**
	 * The row the next save acts on: set by row clicks and again by each dialog button, then read
	 * and replaced with an empty map by SaveCOorOTApprovalStatus.
	 */
	HashMap<String,String> CurrentApplicationData;
	Typeface typeface;
	TextView lblTotal;
	/**
	 * The dialog last opened; onCreateDialog sets it again so that CancelDialog also reaches a
	 * dialog the system has re-created.
	 */
	AlertDFragment alertdFragment;

	/**
	 * The context is not used; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new GetCOApproval();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.approveotco, null);
		fm = getActivity().getSupportFragmentManager();
		apl=new AppendLog(getActivity());
		GV=new GetPreferenceValues(getActivity());
		typeface=Typeface.createFromAsset(getActivity().getAssets(), "font/ame.TTF");
		lvApplicationsList = (PullToRefreshListView) vg.findViewById(R.id.lvApplicationsList);
		mBar = (ProgressBar) vg.findViewById(R.id.mBar);
		lblTotal = (TextView) vg.findViewById(R.id.lblTotal);
		// A pull starts a fresh load; that task's onPostExecute ends the refresh animation.
		lvApplicationsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	new GetApprovalsAsync().execute();
            }
        });
		// Loads once per view creation; mBar stays visible until the first load task finishes.
		new GetApprovalsAsync().execute();
		return vg;
	}
	
	/**
	 * The list itself is filled by UpdateUI's post from the worker thread, so onPostExecute only
	 * ends the refresh state and hides the progress bar, whether or not the load succeeded.
	 */
	private class GetApprovalsAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			GetCOorOTApplications();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lvApplicationsList.onRefreshComplete();
			mBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Runs on the worker thread: sends the person code from preferences as UserId, an empty
	 * ReportType and IsDirectReportingEmployee "true", then parses the response's string form as a
	 * JSON array of applications.
	 */
	private void GetCOorOTApplications() {
		String LoginUrl=GV.GetServiceURL();
		try {
		     SoapObject request = new SoapObject("http://tempuri.org/", "GetCOorOTApplicationsForApproval");
		     request.addProperty("UserId", GV.GetPersonCode());
		     request.addProperty("ReportType", "");
		     request.addProperty("IsDirectReportingEmployee", "true");
		     
		     apl.ErrorLog("LeaveApprovals Req "+request.toString());
		     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		     envelope.dotNet = true;
		     envelope.setOutputSoapObject(request);
		     // The 7000 ms is the transport timeout for this call.
		     HttpTransportSE androidHttpTransport = new HttpTransportSE(LoginUrl ,7000);
		     String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetCOorOTApplicationsForApproval";
		     androidHttpTransport.call(SOAP_ACTION, envelope);
		     Object result=envelope.getResponse();

		     String resultData = result.toString();
		     apl.ErrorLog("LeaveApprovals Res "+resultData);
		     
		     try {
		            // Any parse failure is logged and UpdateUI is skipped, so the screen keeps the
		            // previous list.
		            JSONArray jsonarray = new JSONArray(resultData);
		            ApplicationsList = new ArrayList<HashMap<String, String>>();
		            for (int i = 0; i < jsonarray.length(); i++) {
		                HashMap<String, String> map = new HashMap<String, String>();
		                JSONObject jsonobject = jsonarray.getJSONObject(i);

		            	// Each field is copied as a string under the same key; a missing key in
		            	// any one element makes getString throw and drops the whole list.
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
		          
		            // Called from the worker thread; UpdateUI posts the change to the UI thread
		            // itself.
		            UpdateUI(ApplicationsList);
		        } catch (Exception e) {
		        	apl.SaveLog("GetMainMenu JSONObject "+e.toString());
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
	 * Runs on the list's UI thread via post. With rows, the total label shows the count (three
	 * applications give "3") in the asset typeface; with none, a one-line placeholder adapter is
	 * set and lblTotal keeps its last value.
	 */
	private void UpdateUI(final ArrayList<HashMap<String, String>> applications) {
		lvApplicationsList.post(new Runnable() {
			
			public void run() {
				if (applications.size() > 0) {
					lblTotal.setText(String.valueOf(applications.size()));
					lblTotal.setTypeface(typeface);
					listViewAdapter_ = new ListViewAdapter_(getActivity(), applications);	
			        lvApplicationsList.setAdapter(listViewAdapter_);
				} else {
					String[] listContent = {"    No records has been found"};
					lvApplicationsList.setAdapter(GV.new GetNoRecordsAdapter(getActivity(), R.layout.list, listContent));
				}
			}
		});
	}
	
	/**
	 * Runs on CancelCOAsync's worker thread; IsCO is always "true" and IsReApproval "false".
	 */
	private void SaveCOorOTApprovalStatus(String sApprovalStatus,String sApprovalComments) {
		final String sCOOTRecId = CurrentApplicationData.get("COOTRecId");
		final String sADRecIR = CurrentApplicationData.get("AttendanceDataRecId");
		// ApprovedExtraHours is filled from the row's ExtraHours, the hours applied for.
		final String sAPExHours = CurrentApplicationData.get("ExtraHours");
		// The ids are captured before clearing, so a retry needs the row set again, which the
		// dialog buttons do before each send.
		ClearCurrentApplicationData();
		try {
		     SoapObject request = new SoapObject("http://tempuri.org/", "SaveCOorOTApprovalStatus");
		     request.addProperty("COOTRecId", sCOOTRecId);
		     request.addProperty("TxnAttendanceDataRecId", sADRecIR);
		     request.addProperty("IsCO", "true");
		     request.addProperty("ApprovedExtraHours", sAPExHours);
		     request.addProperty("ApprovalStatus", sApprovalStatus);
		     request.addProperty("ApprovalComments", sApprovalComments);
		     request.addProperty("UserId", GV.GetPersonCode());
		     request.addProperty("IsReApproval", "false");

		     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		     envelope.dotNet = true;
		     envelope.setOutputSoapObject(request);
		     // No timeout is given here, unlike the list request.
		     HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
		     String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/SaveCOorOTApprovalStatus";
		     androidHttpTransport.call(SOAP_ACTION, envelope);
		     Object result=envelope.getResponse();
		    
		     // ParseErrorDetails turns the raw response into the text the user sees.
		     String sResult=GV.ParseErrorDetails(result);
		     ShowMessage(sResult);
		     // Dismissal and reload happen only when the call returns; after an exception the
		     // dialog stays open with its progress bar showing.
		     CancelDialog();
		     new GetApprovalsAsync().execute();
		}  catch(final IOException e){
			lvApplicationsList.post(new Runnable() {

				public void run() {
					Toast.makeText(getActivity(),
					""+String.valueOf(e), Toast.LENGTH_SHORT).show();

				}
			});
		}
		catch(final XmlPullParserException ex){
			lvApplicationsList.post(new Runnable() {

				public void run() {
					Toast.makeText(getActivity(),
					""+String.valueOf(ex), Toast.LENGTH_SHORT).show();

				}
			});
			
		}
	}
	
	/**
	 * Acts on the row in its arguments through the list fragment that is its target, so that the
	 * system can re-create both. Both buttons require a non-blank trimmed comment. The second
	 * button is relabelled Reject and submits a rejection instead of closing the dialog.
	 */
	public static class AlertDFragment extends DialogFragment {
		@SuppressWarnings("unchecked")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The adapter sets this fragment as the target; pointing host.alertdFragment at this
			// instance lets CancelDialog dismiss a dialog re-created after a configuration change.
			final GetCOApproval host = (GetCOApproval) getTargetFragment();
			host.alertdFragment = this;
			// The unchecked cast relies on the adapter storing a HashMap<String, String> under
			// "Row".
			final HashMap<String, String> row = (HashMap<String, String>) getArguments().getSerializable("Row");
			LayoutInflater factory = LayoutInflater.from(getActivity());
			final View textEntryView = factory.inflate(R.layout.applycoot, null);
			final ProgressBar pbStatus = (ProgressBar) textEntryView.findViewById(R.id.pbStatus);
			final EditText txtComments = (EditText) textEntryView.findViewById(R.id.comments_edit);
			Button btnCancel=(Button)textEntryView.findViewById(R.id.btnCancel);
			btnCancel.setVisibility(View.VISIBLE);
			Button btnApply=(Button)textEntryView.findViewById(R.id.btnApply);
			btnApply.setVisibility(View.VISIBLE);
			btnApply.setText("Approve");
			btnCancel.setText("Reject");
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(
					"Action").setView(textEntryView).setCancelable(false)
					.create();
			// Approve sends status "approve" with the trimmed comment.
			btnApply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String sComments=txtComments.getText().toString().trim();
					if(sComments.length()>0){
						host.HideKeyBoard();
						pbStatus.setVisibility(View.VISIBLE);
						// Each try sends this dialog's row: a failed save has cleared the selection.
						host.CurrentApplicationData = row;
						// CancelCOAsync is an inner class of the fragment, so it is created
						// through host.
						host.new CancelCOAsync().execute("approve", sComments);
					}
					else{
						host.ShowMessage("Enter Reason");
					}
				}
			});
			// Reject mirrors Approve but sends status "reject".
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String sComments=txtComments.getText().toString().trim();
					if(sComments.length()>0){
						host.HideKeyBoard();
						pbStatus.setVisibility(View.VISIBLE);
						host.CurrentApplicationData = row;
						host.new CancelCOAsync().execute("reject", sComments);
					}
					else{
						host.ShowMessage("Enter Reason");
					}
				}
			});	
			return dialog;
		}
	}
	
	/**
	 * Called after a save returns; any exception raised while dismissing is shown as a toast
	 * instead of propagating.
	 */
	private void CancelDialog() {
		try {
			if (alertdFragment.getDialog() != null) {
				alertdFragment.getDialog().dismiss();
			}
		} catch (Exception e) {
			ShowMessage(e.toString());
		}
	}

	/**
	 * params[0] is the status ("approve" or "reject") and params[1] the comment; the result is
	 * always null, since feedback comes from posts inside SaveCOorOTApprovalStatus.
	 */
	private class CancelCOAsync extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			SaveCOorOTApprovalStatus(params[0],params[1]);

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Posts to the list's UI thread so worker threads can call it.
	 */
	private void ShowMessage(final String sMessage) {
		lvApplicationsList.post(new Runnable() {

			public void run() {
				Toast.makeText(getActivity(),
				sMessage, Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * One row per application map; getItem returns null and getItemId 0, so rows are reached only
	 * by position.
	 */
	public class ListViewAdapter_ extends BaseAdapter {

		Context context;
		ArrayList<HashMap<String, String>> data;
		LayoutInflater inflater;
		/**
		 * Holds whichever row was bound or clicked last; getView for other rows overwrites it, so
		 * the click handlers read data.get(position) again.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();

		public ListViewAdapter_(Context context,ArrayList<HashMap<String, String>> arraylist) {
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
		public View getView(final int position,  View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.otcoapproval, parent, false);
			resultp = data.get(position);

			String sAttendanceDate = resultp.get("AttendanceDate");
			String sPersonCode = resultp.get("PersonCode");
			String sPersonName = resultp.get("PersonName");
			String sReason = resultp.get("Reason");
			String sWorkedHours = resultp.get("WorkedHours");

			TextView ReName = (TextView) row.findViewById(R.id.Mp_Emp_Name);
			ReName.setTextColor(Color.BLACK);
			// Shown as name followed by the person code in brackets, such as Name(Code).
			ReName.setText(sPersonName+"("+sPersonCode+")");

			TextView ReDate = (TextView) row.findViewById(R.id.Frm_Date);
			ReDate.setTextColor(Color.BLACK);
			ReDate.setText("Date  - " + sAttendanceDate);

			TextView ReWhrs = (TextView) row.findViewById(R.id.No_Days);
			ReWhrs.setTextColor(Color.BLACK);
			ReWhrs.setText("WorkedHours  - " + sWorkedHours);

			TextView ReReason = (TextView) row.findViewById(R.id.Rea_son);
			ReReason.setTextColor(Color.BLACK);
			ReReason.setText("Reason - " + sReason );
			
			// The button and the whole row open the same dialog.
			Button btnApplyLeave=(Button)row.findViewById(R.id.btnApplyLeave);
			btnApplyLeave.setVisibility(View.VISIBLE);
			btnApplyLeave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resultp = data.get(position);
					// A new dialog per click, shown under tag "ADF"; the row goes into its
					// arguments so a re-created dialog still has it.
					alertdFragment = new AlertDFragment();
					alertdFragment.setArguments(new Bundle());
					alertdFragment.getArguments().putSerializable("Row", resultp);
					alertdFragment.setTargetFragment(GetCOApproval.this, 0);
					alertdFragment.show(fm, "ADF");
					CurrentApplicationData=resultp;
				}
			});
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					resultp = data.get(position);
					alertdFragment = new AlertDFragment();
					alertdFragment.setArguments(new Bundle());
					alertdFragment.getArguments().putSerializable("Row", resultp);
					alertdFragment.setTargetFragment(GetCOApproval.this, 0);
					alertdFragment.show(fm, "ADF");
					CurrentApplicationData=resultp;
				}
			});
			return row;
		}
	}
	
	/**
	 * An empty map rather than null, so later get calls return null values instead of throwing.
	 */
	private void ClearCurrentApplicationData() {
		CurrentApplicationData = new HashMap<String, String>();
	}
	
	/**
	 * If nothing has focus, getCurrentFocus is null and the resulting exception is printed and
	 * ignored.
	 */
	private void HideKeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
