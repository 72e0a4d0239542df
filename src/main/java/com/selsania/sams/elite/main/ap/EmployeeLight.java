/*
 * Shows an employee dashboard whose labels are filled from a SOAP service. onCreateView reads
 * preferences, inflates and wires the layout in InitUI, then starts GetMenuDetailsAsync, which
 * runs GetMainMenu off the UI thread; pulling the scroll view down starts the same task again.
 * GetMainMenu turns the JSON array reply into MenuList and posts UpdateUI to the UI thread, which
 * fills labels by each entry's position in the list. Tapping some sections opens other activities.
 * InitUI must run before the task, because GetMainMenu uses aLog and lblTodayIn, which InitUI
 * sets.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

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

public class EmployeeLight extends Fragment {
	TextView lblHeadMyAttendance,lblHeadApplyLeave,lblHeadLeaveBalance,lblHeadCancelLeave,lblLeaveBalance,lblPendingApplications,
			  lblYdayStatus,lblAbsendDays,lblYesterdayOut,lblTodayIn,lblOTApplication,lblLeaveApplication;
	/**
	 * Created in onCreateView before InitUI, because InitUI already calls GetSpanString on it.
	 */
	GetPreferenceValues GV;
	AppendLog aLog;
	/**
	 * Replaced with a new list on each parse on the background thread, then handed to UpdateUI
	 * through the posted Runnable.
	 */
	ArrayList<HashMap<String, String>> MenuList;
	LinearLayout llMyAttendance,llApplyLeave,llLeaveBalance,llCancelLeave;
	PullToRefreshScrollView PRScrollView;
	public static  Fragment newInstance(Context context) {
		return new EmployeeLight();
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
		GV = new GetPreferenceValues(getActivity());
		ViewGroup VG_ = InitUI(inflater);
		// Started only after InitUI so that the log and label fields exist when GetMainMenu runs.
		new GetMenuDetailsAsync().execute();
		
        return VG_;
    }
	/************************************************************
	 *                        Methods                           * 
	 ************************************************************/
	private boolean GetMainMenu(){
		try{
			String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMainMenu";
			int SOAP_VERSION = SoapEnvelope.VER11;
			String NAMESPACE = "http://tempuri.org/";
			SoapObject request = new SoapObject(NAMESPACE, "GetMainMenu");
			// The person code and the service URL both come from stored preferences.
			request.addProperty("PersonCode", GV.GetPersonCode());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SOAP_VERSION);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(GV.GetServiceURL());
			androidHttpTransport.call(SOAP_ACTION, envelope);				
			Object result = envelope.getResponse();	
			// The reply is expected to be a JSON array of objects, each holding MenuName and
			// MenuText strings.
			String strParse = result.toString();
			try {
				JSONArray jsonarray = new JSONArray(strParse);
				// A missing key makes getString throw, which the catch below logs, and then no UI
				// update is posted.
				MenuList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					map.put("MenuName", jsonobject.getString("MenuName"));
					map.put("MenuText", jsonobject.getString("MenuText"));
					MenuList.add(map);	
				}
				// Posting through a view runs UpdateUI on the UI thread, since doInBackground must
				// not touch views.
				lblTodayIn.post(new Runnable() {
					public void run() {
						UpdateUI(MenuList);
					}
				});
			
				// False is returned on success too; onPostExecute does not read the value.
				return false;
		   }catch (Exception e) {
			   aLog.SaveLog("GetMainMenu JSONObject " + e.toString());
			   e.printStackTrace();
		}
		
		} catch (IOException e) {
			e.printStackTrace();
			aLog.SaveLog("GetMainMenu IOException " + e.toString());
	    } catch (XmlPullParserException ex) {
				ex.printStackTrace();
				aLog.SaveLog("GetMainMenu XmlPullParserException " + ex.toString());
	    }
		// Reached after any logged IO, XML or JSON failure, leaving the labels as they were.
		return false;
	}
	/**
	 * Entries are matched to labels by position: the first sets lblTodayIn, the second
	 * lblYesterdayOut, the third to sixth set a header from MenuName and a body from MenuText, and
	 * the seventh sets lblOTApplication. Entries past the seventh are ignored, and a shorter list
	 * leaves the later labels unchanged.
	 */
	private void UpdateUI(ArrayList<HashMap<String, String>> aList){
		int columns = 0;
		for (int i = 0; i < aList.size(); i++) {
			HashMap<String, String> resultp = new HashMap<String, String>();
			resultp = aList.get(i);
			// columns always equals i + 1, so it is just the 1-based position of the entry.
			columns++;
			switch (columns){
			case 1:			
				lblTodayIn.setText(resultp.get("MenuText"));			
				break;
			case 2:
				lblYesterdayOut.setText(resultp.get("MenuText"));
				break;
			case 3:
				lblHeadMyAttendance.setText(resultp.get("MenuName"));
				lblYdayStatus.setText(resultp.get("MenuText"));
				break;
			case 4:
				lblHeadApplyLeave.setText(resultp.get("MenuName"));
				lblAbsendDays.setText(resultp.get("MenuText"));
				break;
			case 5:				
					lblHeadLeaveBalance.setText(resultp.get("MenuName"));
					// Each comma becomes a line break and each colon gets spaces, so "CL:2,SL:3"
					// shows as "CL  :  2" over "SL  :  3".
					String str = resultp.get("MenuText").replace(",", "\n").replace(":", "  :  ");
					lblLeaveBalance.setText(str);
				break;	
			case 6:
				lblHeadCancelLeave.setText(resultp.get("MenuName"));
				lblPendingApplications.setText(resultp.get("MenuText"));
				break;
			case 7:
				// Only MenuText is used for this entry, passed through GetSpanString like the
				// fixed leave label.
				lblOTApplication.setText(GV.GetSpanString(resultp.get("MenuText")));
				break;
			default:
				break;
			}
		}
	}
	
	private ViewGroup InitUI(LayoutInflater inflater){
		// Inflated without a parent; the fragment returns this view from onCreateView.
		ViewGroup vg =  (ViewGroup)inflater.inflate(R.layout.employeelight, null);		
		aLog = new AppendLog(getActivity());		
		PRScrollView = (PullToRefreshScrollView)vg.findViewById(R.id.prsMain);		
		lblHeadMyAttendance = (TextView)vg.findViewById(R.id.lblHeadMyAttendance);
		lblHeadApplyLeave = (TextView)vg.findViewById(R.id.lblHeadApplyLeave);
		lblHeadLeaveBalance = (TextView)vg.findViewById(R.id.lblHeadLeaveBalance);
		lblHeadCancelLeave = (TextView)vg.findViewById(R.id.lblHeadCancelLeave);		
		lblLeaveBalance = (TextView)vg.findViewById(R.id.lblLeaveBalance);
		lblPendingApplications = (TextView)vg.findViewById(R.id.lblPendingApplications);		
		lblYdayStatus = (TextView)vg.findViewById(R.id.lblYdayStatus);
		lblAbsendDays = (TextView)vg.findViewById(R.id.lblAbsendDays);
		lblYesterdayOut = (TextView)vg.findViewById(R.id.lblYesterdayOut);
		lblTodayIn = (TextView)vg.findViewById(R.id.lblTodayIn);
		lblOTApplication = (TextView)vg.findViewById(R.id.lblOTApplication);		
		lblLeaveApplication = (TextView)vg.findViewById(R.id.lblLeaveApplication); 
		// This label has fixed text and is not changed by UpdateUI.
		lblLeaveApplication.setText(GV.GetSpanString("Leave Application"));		
		llMyAttendance = (LinearLayout)vg.findViewById(R.id.llMyAttendance);
		llApplyLeave = (LinearLayout)vg.findViewById(R.id.llApplyLeave);
		llLeaveBalance = (LinearLayout)vg.findViewById(R.id.llLeaveBalance);
		llCancelLeave = (LinearLayout)vg.findViewById(R.id.llCancelLeave);
		
		// Each pull starts a new task; its onPostExecute ends the refresh indicator.
		PRScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetMenuDetailsAsync().execute();
			}
		});
		
		// Each section click opens its own activity with the hosting activity as context.
		llMyAttendance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MainAttendenceReport.class));
			}
		});
		
		llApplyLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(),GetMyAbsentDetails.class));
			}
		});
		
		llCancelLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(new Intent(getActivity(),CancelLeaveTab.class));
				
			}
		});
		
		lblOTApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(),ApplyExtraHours.class));				
			}
		});
		lblLeaveApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(),LeaveApplication.class));				
			}
		});
		
		return vg;
	}
	/************************************************************
	 *AsyncTask-Get Menu                                       * 
	 ************************************************************/
	private class GetMenuDetailsAsync extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
						
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return GetMainMenu();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after success or failure, so the pull-to-refresh indicator is
			// cleared either way.
			PRScrollView.onRefreshComplete();
			
			super.onPostExecute(result);
		}
		}
}
