/*
 * Shows a dashboard fragment whose labels are filled from a SOAP GetMainMenu call and whose panels
 * open other screens. onCreateView builds the views through InitUI, then starts
 * GetMenuDetailsAsync. InitUI must run first because it creates GV, aLog and the labels that later
 * steps use. The task runs GetMainMenu off the UI thread, parses the JSON reply into MenuList, and
 * posts UpdateUI to the UI thread through grMenuItems; UpdateUI writes each entry into a fixed
 * label by its position. Pulling the scroll view down starts the same task again, and the end of
 * the task stops the refresh indicator.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class ManagerLight_ extends Fragment {

	PullToRefreshScrollView PRScrollView;
	GetPreferenceValues GV;
	AppendLog aLog;

	TextView lblHeadMyAttendance, lblHeadApplyLeave, lblHeadLeaveBalance,
			lblHeadCancelLeave, lblHeadMyTeamAttadance, lblHeadApproveLeave,
			lblLeaveBalance, lblPendingApplications, lblYdayStatus,
			lblAbsendDays, lblTeamAbsent, lblApprovePending, lblYesterdayOut,
			lblTodayIn, lblOTApproval, lblOTApplication, lblLeaveApplication;

	LinearLayout llMyAttendance, llApplyLeave, llLeaveBalance, llCancelLeave,
			llMyTeamAttendance, llApprovelLeave;
	GridView grMenuItems;

	/**
	 * Parsed menu entries, each a map with the keys MenuName and MenuText; this list is replaced
	 * with a new one on every parse.
	 */
	ArrayList<HashMap<String, String>> MenuList;

	/**
	 * The context argument is not read; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new ManagerLight_();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup VG_ = InitUI(inflater);
		// This runs on every view creation, so the menu is fetched again each time the fragment's
		// view is rebuilt.
		new GetMenuDetailsAsync().execute();
		return VG_;
	}

	/**
	 * Sends PersonCode to the service, expects a JSON array string back, and hands the parsed list
	 * to the UI thread. It returns false on every path, and the task's onPostExecute does not read
	 * the value.
	 */
	private boolean GetMainMenu() {
		try {
			int SOAP_VERSION = SoapEnvelope.VER11;
			String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMainMenu";
			String METHOD_NAME = "GetMainMenu";
			String NAMESPACE = "http://tempuri.org/";

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("PersonCode", GV.GetPersonCode());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SOAP_VERSION);
			// Sets the ksoap2 flag for .NET-style services before the request is attached.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = GV.GetServiceURL();
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object response = envelope.getResponse();
			String strParse = response.toString();
			try {
				JSONArray jsonarray = new JSONArray(strParse);
				// The list is made new before the loop. If parsing fails partway, the partial list
				// is never posted, because the post happens only after the loop ends.
				MenuList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					// getString throws when a key is missing, which sends control to the inner
					// catch and skips the UI update.
					map.put("MenuName", jsonobject.getString("MenuName"));
					map.put("MenuText", jsonobject.getString("MenuText"));
					MenuList.add(map);
				}
				// Views may only be changed on the UI thread, so the update is posted through a
				// view. The runnable reads the MenuList field when it runs, not when it is posted.
				grMenuItems.post(new Runnable() {
					public void run() {
						UpdateUI(MenuList);
					}
				});
			} catch (Exception e) {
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
		return false;
	}

	/**
	 * Places entries by their order in the list, not by name. The first sets lblTodayIn, the
	 * second lblYesterdayOut, the third both the attendance heading and lblYdayStatus, and so on
	 * up to the tenth. Entries past the tenth are ignored, and with fewer than ten the remaining
	 * labels keep their earlier text.
	 */
	private void UpdateUI(ArrayList<HashMap<String, String>> aList) {
		// Counts the entries seen so far, so columns equals i + 1 in each pass.
		int columns = 0;
		for (int i = 0; i < aList.size(); i++) {
			HashMap<String, String> resultp = new HashMap<String, String>();
			resultp = aList.get(i);
			columns++;
			switch (columns) {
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
				lblTeamAbsent.setText(resultp.get("MenuText"));
				break;
			case 5:
				lblHeadApplyLeave.setText(resultp.get("MenuName"));
				lblAbsendDays.setText(resultp.get("MenuText"));
				break;
			case 6:
				lblHeadApproveLeave.setText(resultp.get("MenuName"));
				lblApprovePending.setText(resultp.get("MenuText"));
				break;
			case 7:
				lblHeadLeaveBalance.setText(resultp.get("MenuName"));
				String str = resultp.get("MenuText");
				// Puts each comma-separated part on its own line and pads the colons; for example
				// "CL:2,SL:3" becomes "CL  :  2" and "SL  :  3" on two lines.
				str = str.replace(",", "\n").replace(":", "  :  ");
				lblLeaveBalance.setText(str);
				break;
			case 8:
				lblHeadCancelLeave.setText(resultp.get("MenuName"));
				lblPendingApplications.setText(resultp.get("MenuText"));
				break;
			case 9:
				lblOTApplication.setText(GV.GetSpanString(resultp
						.get("MenuText")));
				break;
			case 10:
				lblOTApproval.setText(GV.GetSpanString(resultp.get("MenuText")));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflates the layout without a parent, creates the logging and preference helpers, looks up
	 * every view, and wires the refresh and click handlers. It must finish before any fetch
	 * starts, since GetMainMenu and UpdateUI use the fields it sets.
	 */
	private ViewGroup InitUI(LayoutInflater inflater) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.managerlight, null);

		aLog = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());

		PRScrollView = (PullToRefreshScrollView) vg
				.findViewById(R.id.PRScrollView);

		lblHeadMyAttendance = (TextView) vg
				.findViewById(R.id.lblHeadMyAttendance);
		lblHeadApplyLeave = (TextView) vg.findViewById(R.id.lblHeadApplyLeave);
		lblHeadLeaveBalance = (TextView) vg
				.findViewById(R.id.lblHeadLeaveBalance);
		lblHeadCancelLeave = (TextView) vg
				.findViewById(R.id.lblHeadCancelLeave);
		lblHeadMyTeamAttadance = (TextView) vg
				.findViewById(R.id.lblHeadMyTeamAttadance);
		lblHeadApproveLeave = (TextView) vg
				.findViewById(R.id.lblHeadApproveLeave);

		lblLeaveBalance = (TextView) vg.findViewById(R.id.lblLeaveBalance);
		lblPendingApplications = (TextView) vg
				.findViewById(R.id.lblPendingApplications);
		lblYdayStatus = (TextView) vg.findViewById(R.id.lblYdayStatus);
		lblAbsendDays = (TextView) vg.findViewById(R.id.lblAbsendDays);
		lblTeamAbsent = (TextView) vg.findViewById(R.id.lblTeamAbsent);
		lblApprovePending = (TextView) vg.findViewById(R.id.lblApprovePending);
		lblYesterdayOut = (TextView) vg.findViewById(R.id.lblYesterdayOut);
		lblTodayIn = (TextView) vg.findViewById(R.id.lblTodayIn);
		lblOTApproval = (TextView) vg.findViewById(R.id.lblOTApproval);
		lblOTApplication = (TextView) vg.findViewById(R.id.lblOTApplication);
		lblLeaveApplication = (TextView) vg
				.findViewById(R.id.lblLeaveApplication);
		// This label's text is fixed here rather than coming from the service.
		lblLeaveApplication.setText(GV.GetSpanString("Leave Application"));

		llMyAttendance = (LinearLayout) vg.findViewById(R.id.llMyAttendance);
		llApplyLeave = (LinearLayout) vg.findViewById(R.id.llApplyLeave);
		llLeaveBalance = (LinearLayout) vg.findViewById(R.id.llLeaveBalance);
		llCancelLeave = (LinearLayout) vg.findViewById(R.id.llCancelLeave);
		llMyTeamAttendance = (LinearLayout) vg
				.findViewById(R.id.llMyTeamAttendance);
		llApprovelLeave = (LinearLayout) vg.findViewById(R.id.llApprovelLeave);

		// In this class the grid is only used as a view to post UI-thread work through.
		grMenuItems = (GridView) vg.findViewById(R.id.grMenuItems);

		// Each pull starts a new task, and the task's onPostExecute stops the indicator.
		PRScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetMenuDetailsAsync().execute();
					}
				});

		// Each panel or label wired below opens its own activity, with no extras.
		llMyAttendance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						MainAttendenceReport.class));
			}
		});

		llMyTeamAttendance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						GetMyTeamAbsentDetails.class));
			}
		});

		llApplyLeave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						GetMyAbsentDetails.class));
			}
		});

		llCancelLeave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CancelLeaveTab.class));
			}
		});

		llApprovelLeave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LeaveApprovals.class));
			}
		});

		lblOTApplication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), ApplyExtraHours.class);
				startActivity(in);
			}
		});

		lblLeaveApplication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), LeaveApplicationTab.class);
				startActivity(in);
			}
		});

		lblOTApproval.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),
						GetCOorOTApplicationsForApproval.class);
				startActivity(in);
			}
		});

		return vg;
	}

	public class MenuDetails {
		public String MenuName;
		public String MenuText;
	}

	/**
	 * Runs GetMainMenu on a background thread and never reads its params. onPostExecute ends the
	 * pull-to-refresh indicator whether the fetch worked or not, including after the first load.
	 */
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
			PRScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
