/*
 * Shows a manager's dashboard. On a background thread it calls a SOAP service for the person's
 * dashboard record, flattens the ksoap2 text of the answer into semicolon-separated "Key=value"
 * fields, and saves that text with a timestamp in preferences. It then posts the parsed values to
 * the UI, where one helper per count fills a label pair and a count button. A connection failure
 * replays the saved text instead, while an empty answer or a parse failure offers a retry dialog.
 * Celebration notifications are fetched only while a saved flag is 0, which onCreateView resets
 * when the month changes; otherwise they are rebuilt from their saved text into four parallel
 * lists read by NotificationAdapter. Background methods write the Res fields and lists and only
 * the runnables they post touch views, so onCreateView must bind every view before DbAsync or
 * mgrOfflineDb runs.
 */
package com.selsania.sams.elite.main.ap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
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
 * The Res strings and the notification lists are shared between the AsyncTask worker threads and
 * the UI runnables. Each load assigns all Res fields before posting, and the display helpers
 * expect those fields to be set.
 */
public class ManagerDashBoard extends Fragment {

	/**
	 * Count buttons show a number as their text and most of them open a detail screen; pieButton
	 * opens the chart screen.
	 */
	Button penLevButton, rejLevButton, penMpButton, rejMpButton, abCountButton,
			levAppButton, mpAppButton, teLevButton, teAbButton, telaButton,
			pieButton;
	/**
	 * Most counts appear as a lead label, a count button and a tail label (lblX, its button,
	 * lblXA). When the count is "0" the helpers hide the button and tail label and put a whole
	 * sentence in the lead label.
	 */
	TextView lblInTime, lblOutTime, lblLevCount, lblLevReject, lblMPPending,
			lblMpReject, lblABCount, lblTeamStrength, lblLeavApproval,
			lblManApproval, lblTeamLeaveCnt, lblTeamAbsent, lblTeamLate,
			lblLastPunch, lblLevCountA, lblLevRejectA, lblMPPendingA,
			lblMpRejectA, lblABCountA, lblLeavApprovalA, lblManApprovalA,
			lblTeamLeaveCntA, lblTeamAbsentA, lblTeamLateA,lblMGROffline,empCount,teamCount,notifyCount;
	GetPreferenceValues GV;
	/**
	 * Parsed dashboard values, kept as text: Res0 team absent, Res1 team late, Res2 team on leave,
	 * Res3 last punch, Res4 and Res5 own leave pending and rejected, Res6 and Res7 own manual
	 * punches pending and rejected, Res8 Today, Res9 total absent, Res10 Yesterday, Res11 and
	 * Res12 leave and manual punch approvals waiting, Res13 today's strength, Res14 and Res15 self
	 * and team alert counts, Res16 the team absent message.
	 */
	String Res0, Res1, Res2, Res3, Res4, Res5, Res6, Res7, Res8, Res9, Res10,
			Res11, Res12, Res13,Res14,Res15,Res16;
	PackageInfo pInfo;
	private Vibrator mVibrator;
	/**
	 * In milliseconds, the unit Vibrator.vibrate(long) takes.
	 */
	private static final int VIBRATE_DURATION = 100;
	LinearLayout LevApplayout, LevRejlayout, MpApplayout, MpRejlayout,
			Abslayout, AppLevlayout, AppMplayout, TeamLevlayout,
			TeamAbslayout, TeamLatelayout,mgroffLL;
	TextView HeTv1, HeTv2, HeTv3,showName;
	Typeface face;
	String Service_Version;
	int Ver_Code;
	boolean Ver_First,App_First;
	/**
	 * Replaced by the LeaveManualCount extra when the starting intent carries one; only the
	 * back-intent path passes it on to mgrOfflineDb.
	 */
	int LeaveManualCount = 53283;
	/**
	 * isBackIntent chooses a replay of saved data over a network load. isLeave then says whether
	 * LeaveManualCount is the leave approval count or the manual punch approval count.
	 */
	boolean isBackIntent = false;
	boolean isLeave = false;
	boolean isClicked = false;
	/**
	 * int_cmonth and int_smonth are Calendar month indexes for now and for the saved month;
	 * int_isFirst is the saved notification flag that DbAsync checks.
	 */
	int int_isFirst,int_smonth,int_cmonth;
	/**
	 * Four parallel lists in which index i of each describes one notification. The field named
	 * Date is a list, but in declarations such as Date myDate the name still means java.util.Date,
	 * because Java reads a name in a type position as a type.
	 */
	ArrayList<String> EmployeeCode, EmployeeName, Event,Date;
	AppendLog apl;
	ToggleButton mySelfTb,myTeamTb,notifyTb;
	PullToRefreshScrollView MgrPrSv;
	ScrollView MgrSv;
	ProgressBar myDbPb;
	LinearLayout mySelfLv,myTeamLv,notifyLL;
	ListView notifyLv;
	
	/**
	 * Preference keys. notify_sDate holds a month index, notify_Details the celebration answer
	 * text, and notify_isfirst is 0 while a fetch is due and 22 after TeamBday has stored an
	 * answer.
	 */
	private static String notify_sDate = "notifySdate";
	private static String notify_Details = "notifydetails";
	private static String notify_isfirst = "notificationsisfirst";
	
	
	/**
	 * The context argument is ignored and the fragment gets no arguments; its input comes from the
	 * host activity's intent and from preferences.
	 */
	public static Fragment newInstance(Context context) {
		return new ManagerDashBoard();
	}

	/**
	 * Steps run in a fixed order: read the intent extras, read the installed version code, reset
	 * the notification flag on a new month, bind every view, wire listeners, then start a load.
	 * Loading comes last because both DbAsync and mgrOfflineDb post work that writes the views
	 * bound above.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's own layout_ attributes from the XML are not
		// turned into layout params at this point.
		final ViewGroup mDbo = (ViewGroup) inflater.inflate(
				R.layout.mynewdashboard, null);
		apl = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());
		// Without extras, getExtras() returns null, the first call throws and all three fields
		// keep their initial values. An extras Bundle that lacks only one key gives 0 or false for
		// that key instead.
		try {
			LeaveManualCount = getActivity().getIntent().getExtras()
					.getInt("LeaveManualCount");
			isLeave = getActivity().getIntent().getExtras()
					.getBoolean("isLeave");
			isBackIntent = getActivity().getIntent().getExtras()
					.getBoolean("backIntent");
		} catch (Exception e) {

		}
		try {
			// Ver_Code stays 0 if the package lookup fails, and Version_No then treats any
			// positive service version as newer.
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			Ver_Code = pInfo.versionCode;
			System.out.println("Ver_Code......" + Ver_Code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Calendar myCalendar = Calendar.getInstance();
		Date myDate = myCalendar.getTime();
		myCalendar.setTime(myDate);
		int cmonth = myCalendar.get(Calendar.MONTH);
		
		mVibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		App_First = GV.IsAppStarted();
		int_cmonth = cmonth;
		// Holds the month index last written by TeamBday, by TeamOfflineNotify or by the check
		// below.
		int_smonth = GV.GetIntValue(notify_sDate);
		int_isFirst = GV.GetIntValue(notify_isfirst);
		// Month indexes run 0 to 11 and the year is ignored. Any other month than the saved one,
		// December (11) to January (0) too, clears the flag and saves this month, so DbAsync
		// fetches the notifications again.
		if (int_cmonth!=int_smonth) {
			GV.SaveIntPreference(notify_isfirst, 0);
			GV.SaveIntPreference(notify_sDate, int_cmonth);
			// Read again so that int_isFirst reflects the 0 just written, not the value loaded
			// above.
			int_isFirst = GV.GetIntValue(notify_isfirst);
		}else {
			System.out.println("Month");
		}
		if (!App_First) {
			GV.SaveBooleanPreference("IsAppStartedFirst", true);
		}
		
		lblMGROffline = (TextView) mDbo.findViewById(R.id.mgrofflineTV);
		lblInTime = (TextView) mDbo.findViewById(R.id.cametime);
		lblOutTime = (TextView) mDbo.findViewById(R.id.ydaylefttime);
		lblLevCount = (TextView) mDbo.findViewById(R.id.applev);
		lblLevCountA = (TextView) mDbo.findViewById(R.id.applev1);
		lblLevReject = (TextView) mDbo.findViewById(R.id.rejlev);
		lblLevRejectA = (TextView) mDbo.findViewById(R.id.rejltv2);
		lblMPPending = (TextView) mDbo.findViewById(R.id.appmp);
		lblMPPendingA = (TextView) mDbo.findViewById(R.id.appmp1);
		lblMpReject = (TextView) mDbo.findViewById(R.id.rejmp);
		lblMpRejectA = (TextView) mDbo.findViewById(R.id.rejmp1);
		lblLastPunch = (TextView) mDbo.findViewById(R.id.lpunch);
		lblABCount = (TextView) mDbo.findViewById(R.id.abcount);
		lblABCountA = (TextView) mDbo.findViewById(R.id.abcount1);
		lblTeamStrength = (TextView) mDbo.findViewById(R.id.teamstr);
		lblLeavApproval = (TextView) mDbo.findViewById(R.id.levapp);
		lblLeavApprovalA = (TextView) mDbo.findViewById(R.id.levapp1);
		lblManApproval = (TextView) mDbo.findViewById(R.id.mpapp);
		lblManApprovalA = (TextView) mDbo.findViewById(R.id.mpapp1);
		lblTeamLeaveCnt = (TextView) mDbo.findViewById(R.id.teamlev);
		lblTeamLeaveCntA = (TextView) mDbo.findViewById(R.id.teamlev1);
		lblTeamAbsent = (TextView) mDbo.findViewById(R.id.teamab);
		lblTeamAbsentA = (TextView) mDbo.findViewById(R.id.teamab1);
		lblTeamLate = (TextView) mDbo.findViewById(R.id.teamlate);
		lblTeamLateA = (TextView) mDbo.findViewById(R.id.teamlate1);

		penLevButton = (Button) mDbo.findViewById(R.id.penlevbutton);
		rejLevButton = (Button) mDbo.findViewById(R.id.rejlbutton);
		penMpButton = (Button) mDbo.findViewById(R.id.appmpbutton);
		rejMpButton = (Button) mDbo.findViewById(R.id.rejmpbutton);
		abCountButton = (Button) mDbo.findViewById(R.id.abcountbutton);
		levAppButton = (Button) mDbo.findViewById(R.id.levappbutton);
		mpAppButton = (Button) mDbo.findViewById(R.id.mpappbutton);
		teLevButton = (Button) mDbo.findViewById(R.id.teamlevbutton);
		teAbButton = (Button) mDbo.findViewById(R.id.teamabbutton);
		telaButton = (Button) mDbo.findViewById(R.id.teamlatebutton);
		
		empCount = (TextView) mDbo.findViewById(R.id.empcount);
		teamCount = (TextView) mDbo.findViewById(R.id.teamcount);
		notifyCount = (TextView) mDbo.findViewById(R.id.notifycount);
		
		mgroffLL = (LinearLayout) mDbo.findViewById(R.id.mgrofflineLL);
		// The offline banner starts hidden. Only the IOException fallback in ViewDashBoard makes
		// it visible, and a later successful load hides it again.
		mgroffLL.setVisibility(LinearLayout.GONE);
		
		LevApplayout = (LinearLayout) mDbo.findViewById(R.id.leaveapplayout);
		LevRejlayout = (LinearLayout) mDbo.findViewById(R.id.learejlayout);
		MpApplayout = (LinearLayout) mDbo.findViewById(R.id.mpapplayout);
		// The manual punch pending, rejected and approval rows start hidden here; MpPen, MpRej and
		// MpApp still fill their labels and buttons on each load.
		MpApplayout.setVisibility(LinearLayout.GONE);
		MpRejlayout = (LinearLayout) mDbo.findViewById(R.id.mprejlayout);
		MpRejlayout.setVisibility(LinearLayout.GONE);
		Abslayout = (LinearLayout) mDbo.findViewById(R.id.abslayout);
		AppLevlayout = (LinearLayout) mDbo.findViewById(R.id.applevlayout);
		AppMplayout = (LinearLayout) mDbo.findViewById(R.id.appmplayout);
		AppMplayout.setVisibility(LinearLayout.GONE);

		TeamLevlayout = (LinearLayout) mDbo.findViewById(R.id.teamleavelayout);
		TeamAbslayout = (LinearLayout) mDbo.findViewById(R.id.teamabslayout);
		TeamLatelayout = (LinearLayout) mDbo.findViewById(R.id.teamlatelayout);

		HeTv1 = (TextView) mDbo.findViewById(R.id.Ioheader);
		HeTv2 = (TextView) mDbo.findViewById(R.id.LMheader);
		HeTv2.setText(" Leave Application Status");
		HeTv3 = (TextView) mDbo.findViewById(R.id.Labheader);
		showName = (TextView) mDbo.findViewById(R.id.showname);
		mySelfTb = (ToggleButton) mDbo.findViewById(R.id.myselfTb);
		myTeamTb = (ToggleButton) mDbo.findViewById(R.id.myTeamTb);
		notifyTb = (ToggleButton) mDbo.findViewById(R.id.notifyTb);
		mySelfLv = (LinearLayout) mDbo.findViewById(R.id.myselfLL);
		myTeamLv = (LinearLayout) mDbo.findViewById(R.id.myTeamLL);
		notifyLL = (LinearLayout) mDbo.findViewById(R.id.mgrnotifyLL);
		notifyLv = (ListView) mDbo.findViewById(R.id.mgrnotifyLv);
		myDbPb = (ProgressBar) mDbo.findViewById(R.id.newdbPb);
		pieButton = (Button) mDbo.findViewById(R.id.piebtn);
		MgrPrSv = (PullToRefreshScrollView)mDbo.findViewById(R.id.mgrprsv);
		
		// The asset font is applied only to the three badge counters, and only when a count other
		// than "0" is written to them.
		face=Typeface.createFromAsset(getActivity().getAssets(),"font/ame.TTF");
		// The progress bar and all three panels stay hidden until a load posts results or the user
		// checks a toggle.
		myDbPb.setVisibility(ProgressBar.GONE);
		mySelfLv.setVisibility(LinearLayout.GONE);
		myTeamLv.setVisibility(LinearLayout.GONE);
		notifyLL.setVisibility(LinearLayout.GONE);

		// Tapping the offline banner hides it
		mgroffLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mgroffLL.setVisibility(LinearLayout.GONE);
			}
		});
		
		// The name is read from preferences once, at view creation, and later loads do not update
		// it.
		showName.setText("My Self  "+GV.GetPersonName());
		// Each toggle only shows or hides its own panel. Loads set panel visibility directly and
		// leave the toggles' checked state as it was, so after a load a panel's visibility need
		// not match its toggle.
		mySelfTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					mySelfLv.setVisibility(LinearLayout.VISIBLE);
				}else {
					mySelfLv.setVisibility(LinearLayout.GONE);
				}
			}
		});
		
		myTeamTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					myTeamLv.setVisibility(LinearLayout.VISIBLE);
				}else {
					myTeamLv.setVisibility(LinearLayout.GONE);
				}
			}
		});
		
		notifyTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					notifyLL.setVisibility(LinearLayout.VISIBLE);
				}else {
					notifyLL.setVisibility(LinearLayout.GONE);
				}
			}
		});
		
		// Opens the chart screen; Vibrate buzzes only when the feedback preference is on.
		pieButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Vibrate();
				startActivity(new Intent(getActivity(),APieChart.class));
			}
		});
		
		System.out.println(isBackIntent);
		// Back-intent path. The host reports one updated approval count, which is saved and shown.
		// Everything else is replayed from the saved dashboard text with no network call, and
		// notifications are not loaded. Example: isLeave true with LeaveManualCount 3 saves
		// LeaveCnt "3" and calls mgrOfflineDb(3, 625), so Res11 becomes "3" and Res12 is read from
		// ManualCnt. The banner text is set, but the banner stays hidden.
		if (isBackIntent) {
			if (isLeave) {
				GV.SaveStringPreference("LeaveCnt",Integer.toString(LeaveManualCount));
				mgrOfflineDb(LeaveManualCount,625);
			} else {
				GV.SaveStringPreference("ManualCnt",Integer.toString(LeaveManualCount));
				// Passing 525 in the leave slot makes mgrOfflineDb read the leave count back from
				// LeaveCnt.
				mgrOfflineDb(525,LeaveManualCount);
			}

		} else {
			// DbAsync runs the dashboard call and then the notification load, one after the other
			// on one worker thread.
			new DbAsync().execute();
		}
		
		// A pull refresh reruns only the dashboard call; it does not reload the notifications.
		MgrPrSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new RefreshAsync().execute();
			}
	    });
		
		MgrSv = MgrPrSv.getRefreshableView();
		
		return mDbo;
	}

	/**
	 * Reads the VibrationFeedback preference on every call, so a change of setting applies from
	 * the next tap.
	 */
	public void Vibrate() {
		boolean isVibrate = GV.GetBooleanValue("VibrationFeedback");
		if (isVibrate) {

			mVibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Runs on an AsyncTask worker thread (DbAsync or RefreshAsync), so every view change is posted
	 * to a view's handler. There are three outcomes. A parsed answer fills the panels. An empty
	 * answer or an XmlPullParserException shows MyDialogFragment. An IOException replays the saved
	 * dashboard.
	 */
	public void ViewDashBoard() {

		String LoginUrl = GV.GetServiceURL();
		try {

			SoapObject request = new SoapObject(
					"http://tempuri.org/",
					"GetMyTeamDashBoard_SOAP_v2");

			request.addProperty("EmpCode", GV.GetPersonCode());
			apl.ErrorLog("ManagerDashBoard Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// With dotNet set, ksoap2 shapes the request in the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					LoginUrl);
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetMyTeamDashBoard_SOAP_v2", envelope);
			// The ksoap2 text form of a result object is "anyType{Key=value; Key=value; }", and an
			// answer with no fields prints exactly "anyType{}".
			String resultData = envelope.getResponse().toString();
			if (resultData.equals("anyType{}")) {

				// Posted through HeTv1 only to reach the UI thread.
				HeTv1.post(new Runnable() {

					@Override
					public void run() {
						// A screen the user has left shows nothing.
						if (!isAdded()) {
							return;
						}
						Toast.makeText(getActivity(), "Solus",
								Toast.LENGTH_LONG).show();
						mySelfLv.setVisibility(LinearLayout.GONE);
						myTeamLv.setVisibility(LinearLayout.GONE);
						notifyLL.setVisibility(LinearLayout.GONE);
						MyDialogFragment dialog = new MyDialogFragment();
						dialog.setTargetFragment(ManagerDashBoard.this, 0);
						dialog.show(getFragmentManager(), "MyDialog");
					}
				});

			}

			else {

				// Flattens the nested text. Example: "anyType{LastPunch=anyType{};
				// LeaveAppRejectedCount=null; }" becomes "anyType{LastPunch=NA;
				// LeaveAppRejectedCount=0; }" after the first two steps. It ends as "LastPunch=NA;
				// LeaveAppRejectedCount=0; " once the openers and braces are removed. Replacing
				// "anyType{}" before the openers are stripped turns empty values into NA rather
				// than an empty string. The "null" step also rewrites that substring inside any
				// value.
				String MainResult = resultData.replace("anyType{}", "NA")
						.replace("null", "0").replace("anyType{", "")
						.replace("};", "").replace("OwnDashBoard=", "")
						.replace("}", "");

				// hh is the 12-hour clock and the pattern has no AM/PM marker, so a morning load
				// and an evening load at the same clock reading give the same text. The offline
				// banner quotes this stamp.
				Date today = Calendar.getInstance().getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd-MMM-yy - hh:mm");
				String constructDate = dateFormat.format(today);

				// Saved before the fields are parsed, so mgrOfflineDb later splits exactly this
				// string and reads the same positions.
				GV.SaveStringPreference("SavedRetrivedData", MainResult);
				GV.SaveStringPreference("RetrivedDate", constructDate);

				// Fields are read by position, not by key, so the answer needs at least 18 fields
				// in this order. A shorter answer throws ArrayIndexOutOfBoundsException, which
				// neither catch below handles. Count fields lose all whitespace, including the
				// space after each ";". Today, Yesterday, LastPunch, TodayStrength and the absent
				// message keep theirs.
				String[] Main = MainResult.split("\\;");

				/*
				 * Main[0] - AbsentEmployeeCount Main[1] - LeatCommingEmployeeCount
				 * Main[2] - OnLeaveEmployeeCount Main[3] - LastPunch Main[4] -
				 * LeaveAppPendingCount Main[5] - LeaveAppRejectedCount Main[6] -
				 * ManualPunchPendingCount Main[7] - ManualPunchRejectedCount Main[8] -
				 * SelfAlertCount Main[9] - Today Main[10] - TotalAbsentCount
				 * Main[11] - Yesterday MAin[12]-Version Main[13]- LeaveApproval
				 * MAin[14]- ManualApproval Main[15]-TeamAlertCount Main[16]-TodayStrength
				 * Main[17]-YoursTeamAbsentMessage
				 */

				Res0 = Main[0].replace("AbsentEmployeeCount=", "").replaceAll(
						"\\s", "");
				Res1 = Main[1].replace("LeatCommingEmployeeCount=", "")
						.replaceAll("\\s", "");
				Res2 = Main[2].replace("OnLeaveEmployeeCount=", "").replaceAll(
						"\\s", "");
				Res3 = Main[3].replace("LastPunch=", "");

				Res4 = Main[4].replace("LeaveAppPendingCount=", "").replaceAll(
						"\\s", "");
				Res5 = Main[5].replace("LeaveAppRejectedCount=", "").replaceAll(
						"\\s", "");
				Res6 = Main[6].replace("ManualPunchPendingCount=", "")
						.replaceAll("\\s", "");
				Res7 = Main[7].replace("ManualPunchRejectedCount=", "")
						.replaceAll("\\s", "");
				// From here on, Res numbers no longer match positions: 8 goes to Res14, 9 to Res8,
				// 10 to Res9, 11 to Res10, 13 and 14 to Res11 and Res12, 15 to Res15, 16 to Res13
				// and 17 to Res16.
				Res14 = Main[8].replace("SelfAlertCount=", "").replaceAll("\\s", "");
				Res8 = Main[9].replace("Today=", "");
				Res9 = Main[10].replace("TotalAbsentCount=", "").replaceAll(
						"\\s", "");
				Res10 = Main[11].replace("Yesterday=", "");
				// Version_No parses this as an integer; a value that became "NA", or one holding
				// other text, fails quietly there.
				Service_Version = Main[12].replace("VersonCode=", "").replaceAll("\\s", "");
				Res11 = Main[13].replace("PendingLeaveApprovalCount=", "").replaceAll("\\s", "");
				Res12 = Main[14].replace("PendingManualPunchApprovalCount=", "").replaceAll("\\s", "");

				// Saved so that an offline replay using the 525 and 625 sentinels shows the last
				// counts from the server.
				GV.SaveStringPreference("LeaveCnt", Res11);
				GV.SaveStringPreference("ManualCnt", Res12);
				Res15 = Main[15].replace("TeamAlertCount=", "").replaceAll("\\s", "");
				Res13 = Main[16].replace("TodayStrength=", "");
				Res16 = Main[17].replace("YoursTeamAbsentMessage=", "");
				
				Ver_First = GV.GetBooleanValue("ver_boo");

				if (!Ver_First) {
					GV.SaveBooleanPreference("ver_boo", true);
				}
				
				// Compares the installed version with Service_Version and may show
				// VersionDialogFragment.
				Version_No();
				
				// Every Res field is assigned before this post, so the runnable reads one complete
				// answer. The helpers write separate views, so their order does not change the
				// result.
				mySelfLv.post(new Runnable() {
					
					@Override
					public void run() {
						lblInTime.setText(Res8);
						lblOutTime.setText(Res10);
						lblLastPunch.setText("Last Punch " + Res3);
						lblTeamStrength.setText(Res13);
						// A badge is written only for a nonzero count, so a "0" leaves whatever
						// number an earlier load put there.
						if (!Res14.equals("0")) {
							empCount.setText(Res14);
							empCount.setTypeface(face);
						}
						if (!Res15.equals("0")) {
							teamCount.setText(Res15);
							teamCount.setTypeface(face);
						}
						LevPen();
						LevRej();
						MpPen();
						MpRej();
						LevCount();
						LevApp();
						MpApp();
						TeamLat();
						TeamAb();
						TeamLev();
						myTeamLv.setVisibility(LinearLayout.VISIBLE);
						mySelfLv.setVisibility(LinearLayout.VISIBLE);
						// A successful answer hides the offline banner that an earlier failure
						// showed.
						mgroffLL.setVisibility(LinearLayout.GONE);
					}
				});
				
			}
		} catch (IOException e) {

			apl.ErrorLog("ManagerDashBoard IOex " + e.toString());

			try {
				// This is the offline fallback. On the main thread it hides the panels, replays the
				// saved data and takes both approval counts from preferences.
				mgroffLL.post(new Runnable() {

					@Override
					public void run() {
						mySelfLv.setVisibility(LinearLayout.GONE);
						myTeamLv.setVisibility(LinearLayout.GONE);
						notifyLL.setVisibility(LinearLayout.GONE);
						mgroffLL.setVisibility(LinearLayout.VISIBLE);
						// mgrOfflineDb is called on the UI thread here, so the fill it posts runs
						// after this runnable returns.
						mgrOfflineDb(525, 625);
					}
				});
			} catch (Exception ie) {

			}

		} catch (XmlPullParserException ex) {
			apl.ErrorLog("ManagerDashBoard Xmlex " + ex.toString());
			try {
				// Posted to the main thread like the empty answer.
				HeTv1.post(new Runnable() {

					@Override
					public void run() {
						mySelfLv.setVisibility(LinearLayout.GONE);
						myTeamLv.setVisibility(LinearLayout.GONE);
						notifyLL.setVisibility(LinearLayout.GONE);
						// getFragmentManager() is used only once isAdded() holds, so a detached
						// fragment shows no dialog.
						if (isAdded()) {
							MyDialogFragment dialog = new MyDialogFragment();
							dialog.setTargetFragment(ManagerDashBoard.this, 0);
							dialog.show(getFragmentManager(), "MyDialog");
						}
					}
				});
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Shows VersionDialogFragment only when the service's version number is higher than the
	 * installed versionCode. Example: Ver_Code 12 with "13" shows it; "12" or "11" does not. A
	 * blank or non-numeric value throws NumberFormatException, which is swallowed, so no dialog
	 * appears.
	 */
	private void Version_No() {

		try {
			int Vnum = Integer.parseInt(Service_Version);
			if (Ver_Code >= Vnum) {
				// no need to show version
				System.out.println("Update verson..."+Ver_Code);
			} else {
				new VersionDialogFragment().show(getFragmentManager(),
						"MyDialog");
			}
		} catch (Exception e) {

		}

	}

	// 525 / 625 mean "use the saved leave / manual punch count"
	private void mgrOfflineDb(final int lvcnt,final int mpcnt) {
		// With no saved dashboard text nothing is filled and the panels keep their current
		// visibility. In the IOException path they were hidden just before, so only the banner
		// shows.
		String Mgrdata = GV.GetStringValue("SavedRetrivedData");
		String Mgrdate = GV.GetStringValue("RetrivedDate");
		if (!Mgrdata.isEmpty()) {
			// The banner quotes the stamp saved with the data; when data exists but no stamp, it
			// says the data is not yet updated.
			if (!Mgrdate.isEmpty()) {
				lblMGROffline.setText("A connection failure has occurred, data updated on "
						+ Mgrdate);
			}else {
				lblMGROffline.setText("Data not yet updated");
			}

			// Same positions as in ViewDashBoard, because the saved string is the flattened answer
			// written there; the same 18-field minimum applies.
			String[] Main = Mgrdata.split("\\;");

			Res0 = Main[0].replace("AbsentEmployeeCount=", "").replaceAll(
					"\\s", "");
			Res1 = Main[1].replace("LeatCommingEmployeeCount=", "").replaceAll(
					"\\s", "");
			Res2 = Main[2].replace("OnLeaveEmployeeCount=", "").replaceAll(
					"\\s", "");
			Res3 = Main[3].replace("LastPunch=", "");
			Res4 = Main[4].replace("LeaveAppPendingCount=", "").replaceAll(
					"\\s", "");
			Res5 = Main[5].replace("LeaveAppRejectedCount=", "").replaceAll(
					"\\s", "");
			Res6 = Main[6].replace("ManualPunchPendingCount=", "").replaceAll(
					"\\s", "");
			Res7 = Main[7].replace("ManualPunchRejectedCount=", "").replaceAll(
					"\\s", "");
			Res14 = Main[8].replace("SelfAlertCount=", "").replaceAll(
					"\\s", "");
			Res8 = Main[9].replace("Today=", "");
			Res9 = Main[10].replace("TotalAbsentCount=", "").replaceAll("\\s",
					"");
			Res10 = Main[11].replace("Yesterday=", "");
			Service_Version = Main[12].replace("VersonCode=", "").replaceAll("\\s", "");
			// Res11 and Res12 are not taken from positions 13 and 14 here; the two arguments
			// decide them below.
			Res15 = Main[15].replace("TeamAlertCount=", "").replaceAll(
					"\\s", "");
			Res13 = Main[16].replace("TodayStrength=", "");
			Res16 = Main[17].replace("YoursTeamAbsentMessage=", "");
			
			// 525 and 625 are sentinels that select the saved LeaveCnt or ManualCnt; any other
			// number is shown as given. Example: mgrOfflineDb(525, 4) shows the saved leave count
			// and "4" manual punches. A real count equal to a sentinel is treated as the sentinel.
			if (lvcnt == 525) {
				Res11 = GV.GetStringValue("LeaveCnt").replaceAll("\\s", "");
			}else {
				Res11 = Integer.toString(lvcnt);
			}
			if (mpcnt == 625) {
				Res12 = GV.GetStringValue("ManualCnt").replaceAll("\\s", "");
			}else {
				Res12 = Integer.toString(mpcnt);
			}
			
			
			// Posted even when already on the UI thread, so the fill always runs after the
			// caller's current work. It fills the same views as the online path, except the team
			// alert badge and the offline banner.
			mySelfLv.post(new Runnable() {
				
				@Override
				public void run() {
					lblInTime.setText(Res8);
					lblOutTime.setText(Res10);
					lblLastPunch.setText("Last Punch " + Res3);
					lblTeamStrength.setText(Res13);
					if (!Res14.equals("0")) {
						empCount.setText(Res14);
						empCount.setTypeface(face);
					}
					LevPen();
					LevRej();
					MpPen();
					MpRej();
					LevCount();
					LevApp();
					MpApp();
					TeamLat();
					TeamAb();
					TeamLev();
					myTeamLv.setVisibility(LinearLayout.VISIBLE);
					mySelfLv.setVisibility(LinearLayout.VISIBLE);
				}
			});
			

		}

	}

	/**
	 * Puts the whole pending-leave sentence, count included, into lblLevCount as one underlined
	 * bold span, and makes that label open GetMyLeavePending.
	 */
	public void LeavCo() {
		if (Res4.equals("0")) {
			lblLevCount.setTextColor(Color.parseColor("#4F4376"));
			lblLevCount.setText("No Leave applications are yet to be approved");
		} else {

			lblLevCount.setTextColor(Color.parseColor("#0000FF"));
			String LevCount = "Your " + Res4
					+ "  Leave applications are yet to be approved";
			SpannableString spanString = new SpannableString(LevCount);
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString.length(), 0);
			lblLevCount.setText(spanString);
			lblLevCount.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					startActivity(new Intent(getActivity(),
							GetMyLeavePending.class));
				}
			});

		}

	}

	/**
	 * The helpers below follow this shape. An exact "0" gives a plain sentence with the button and
	 * tail label hidden. Any other text, "NA" included, shows "Your " + count button + tail.
	 * Listeners set in the nonzero branch stay on the row and button when a later load gives "0",
	 * so the row still opens the pending list while its button is hidden.
	 */
	public void LevPen() {
		if (Res4.equals("0")) {
			penLevButton.setVisibility(Button.GONE);
			lblLevCountA.setVisibility(TextView.GONE);
			lblLevCount.setTextColor(Color.parseColor("#4F4376"));
			lblLevCount.setText("No Leave applications are yet to be approved");
		} else {

			penLevButton.setVisibility(Button.VISIBLE);
			lblLevCountA.setVisibility(TextView.VISIBLE);
			String tv3Te = "Your ";
			SpannableString spanString3 = new SpannableString(tv3Te);
			spanString3.setSpan(new UnderlineSpan(), 0, spanString3.length(), 0);
			spanString3.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString3.length(), 0);
			lblLevCount.setText(spanString3);

			String tv31Te = " Leave applications are yet to be approved";
			SpannableString spanString31 = new SpannableString(tv31Te);
			spanString31
					.setSpan(new UnderlineSpan(), 0, spanString31.length(), 0);
			spanString31.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString31.length(), 0);
			lblLevCountA.setText(spanString31);

			lblLevCount.setTextColor(Color.parseColor("#6A0D81"));
			lblLevCountA.setTextColor(Color.parseColor("#6A0D81"));
			penLevButton.setTextColor(Color.parseColor("#6A0D81"));
			penLevButton.setText(Res4);

			LevApplayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyLeavePending.class));
				}
			});
			penLevButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyLeavePending.class));
				}
			});

		}
	}

	/**
	 * Same shape for Res5; the row and the button open GetMyLeaveRejected.
	 */
	public void LevRej() {

		if (Res5.equals("0")) {
			rejLevButton.setVisibility(Button.GONE);
			lblLevRejectA.setVisibility(TextView.GONE);
			lblLevReject.setTextColor(Color.parseColor("#4F4376"));
			lblLevReject.setText("No Leave applications has been Rejected");
		} else {
			rejLevButton.setVisibility(Button.VISIBLE);
			lblLevRejectA.setVisibility(TextView.VISIBLE);
			String tv4Te = "Your ";
			SpannableString spanString4 = new SpannableString(tv4Te);
			spanString4.setSpan(new UnderlineSpan(), 0, spanString4.length(), 0);
			spanString4.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString4.length(), 0);
			lblLevReject.setText(spanString4);
			String tv41Te = " Leave applications has been Rejected";
			SpannableString spanString41 = new SpannableString(tv41Te);
			spanString41
					.setSpan(new UnderlineSpan(), 0, spanString41.length(), 0);
			spanString41.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString41.length(), 0);
			lblLevRejectA.setText(spanString41);

			lblLevReject.setTextColor(Color.parseColor("#FF0000"));
			lblLevRejectA.setTextColor(Color.parseColor("#FF0000"));
			rejLevButton.setTextColor(Color.parseColor("#FF0000"));
			rejLevButton.setText(Res5);
			LevRejlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyLeaveRejected.class));

				}
			});
			rejLevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyLeaveRejected.class));
				}
			});

		}

	}

	/**
	 * Same shape for Res6; its row and button only vibrate, and onCreateView hid the row.
	 */
	public void MpPen() {
		if (Res6.equals("0")) {
			penMpButton.setVisibility(Button.GONE);
			lblMPPendingA.setVisibility(TextView.GONE);
			lblMPPending.setTextColor(Color.parseColor("#4F4376"));
			lblMPPending.setText("No Manual Punches are yet to be approved");

		} else {
			penMpButton.setVisibility(Button.VISIBLE);
			lblMPPendingA.setVisibility(TextView.VISIBLE);
			String tv5Te = "Your ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString5.length(), 0);
			lblMPPending.setText(spanString5);
			String tv51Te = " Manual Punches are yet to be approved";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51
					.setSpan(new UnderlineSpan(), 0, spanString51.length(), 0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblMPPendingA.setText(spanString51);
			lblMPPending.setTextColor(Color.parseColor("#0174DF"));
			lblMPPendingA.setTextColor(Color.parseColor("#0174DF"));
			penMpButton.setTextColor(Color.parseColor("#0174DF"));
			penMpButton.setText(Res6);
			MpApplayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
				}
			});
			penMpButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
				}
			});

		}

	}

	/**
	 * Same shape for Res7; taps on the row or button only vibrate.
	 */
	public void MpRej() {
		if (Res7.equals("0")) {
			rejMpButton.setVisibility(Button.GONE);
			lblMpRejectA.setVisibility(TextView.GONE);
			lblMpReject.setTextColor(Color.parseColor("#4F4376"));
			lblMpReject.setText("No Manual Punches has been Rejected");
		} else {
			rejMpButton.setVisibility(Button.VISIBLE);
			lblMpRejectA.setVisibility(TextView.VISIBLE);
			String tv5Te = "Your ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString5.length(), 0);
			lblMpReject.setText(spanString5);
			String tv51Te = " Manual Punches has been Rejected";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblMpRejectA.setText(spanString51);

			lblMpReject.setTextColor(Color.parseColor("#056E0E"));
			lblMpRejectA.setTextColor(Color.parseColor("#056E0E"));
			rejMpButton.setTextColor(Color.parseColor("#056E0E"));
			rejMpButton.setText(Res7);
			MpRejlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
				}
			});
			rejMpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
				}
			});

		}
	}

	/**
	 * Uses Res9, the person's own total absent days, not the team count in Res0; the row and
	 * button open GetMyTotalAbsentDetails.
	 */
	public void LevCount() {
		if (Res9.equals("0")) {
			abCountButton.setVisibility(Button.GONE);
			lblABCountA.setVisibility(TextView.GONE);
			lblABCount.setTextColor(Color.parseColor("#4F4376"));
			lblABCount.setText("No Absent as on Today");
		} else {
			abCountButton.setVisibility(Button.VISIBLE);
			lblABCountA.setVisibility(TextView.VISIBLE);
			String tv5Te = "You were Absent for ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString5.length(), 0);
			lblABCount.setText(spanString5);
			String tv51Te = " (days) as on Today";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblABCountA.setText(spanString51);
			lblABCount.setTextColor(Color.parseColor("#FF0000"));
			lblABCountA.setTextColor(Color.parseColor("#FF0000"));
			abCountButton.setTextColor(Color.parseColor("#FF0000"));
			abCountButton.setText(Res9);
			Abslayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyTotalAbsentDetails.class));

				}
			});
			abCountButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyTotalAbsentDetails.class));

				}
			});

		}

	}

	/**
	 * Res11 can come from the server, from the saved LeaveCnt or from the back intent's count. For
	 * "0" the row's click listener is replaced by one that does nothing, so the row stops opening
	 * LeaveApprovals.
	 */
	public void LevApp() {
		if (Res11.equals("0")) {
			levAppButton.setVisibility(Button.GONE);
			lblLeavApprovalA.setVisibility(TextView.GONE);
			lblLeavApproval
					.setText("There are No Leave Applications for your approval");
			AppLevlayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

				}
			});

		} else {
			AppLevlayout.setEnabled(true);
			levAppButton.setVisibility(Button.VISIBLE);
			lblLeavApprovalA.setVisibility(TextView.VISIBLE);
			String tv5Te = "There are";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString5.length(), 0);
			lblLeavApproval.setText(spanString5);
			String tv51Te = "Leave applications for your approval";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblLeavApprovalA.setText(spanString51);
			lblLeavApproval.setTextColor(Color.parseColor("#FF8000"));
			lblLeavApprovalA.setTextColor(Color.parseColor("#FF8000"));
			levAppButton.setTextColor(Color.parseColor("#FF8000"));
			levAppButton.setText(Res11);
			AppLevlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							LeaveApprovals.class));
				}
			});

			levAppButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							LeaveApprovals.class));
				}
			});

		}

	}

	/**
	 * Res12 is shown with no click action in either branch, and onCreateView hid its row.
	 */
	public void MpApp() {
		if (Res12.equals("0")) {
			mpAppButton.setVisibility(Button.GONE);
			lblManApprovalA.setVisibility(TextView.GONE);
			lblManApproval
					.setText("There are No Manual Punches for your approval");

		} else {
			mpAppButton.setVisibility(Button.VISIBLE);
			lblManApprovalA.setVisibility(TextView.VISIBLE);
			String tv5Te = "There are";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString5.length(), 0);
			lblManApproval.setText(spanString5);
			String tv51Te = "Manual Punches for your approval";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblManApprovalA.setText(spanString51);
			lblManApproval.setTextColor(Color.parseColor("#0174DF"));
			lblManApprovalA.setTextColor(Color.parseColor("#0174DF"));
			mpAppButton.setTextColor(Color.parseColor("#0174DF"));
			mpAppButton.setText(Res12);

		}

	}

	/**
	 * In the nonzero branch only the tail label and button are written; lblTeamLeaveCnt keeps its
	 * layout text or an earlier "None of ..." sentence.
	 */
	public void TeamLev() {
		if (Res2.equals("0")) {
			teLevButton.setVisibility(Button.GONE);
			lblTeamLeaveCntA.setVisibility(TextView.GONE);
			lblTeamLeaveCnt
					.setText("None of your Team Member(s) is on Leave Today");
		} else {
			teLevButton.setVisibility(Button.VISIBLE);
			lblTeamLeaveCntA.setVisibility(TextView.VISIBLE);
			String tv51Te = "of your Team Members is on Leave Today";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblTeamLeaveCntA.setText(spanString51);
			lblTeamLeaveCntA.setTextColor(Color.parseColor("#008000"));
			teLevButton.setTextColor(Color.parseColor("#008000"));
			teLevButton.setText(Res2);
			TeamLevlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							MyTeamLeaveDetails.class));
				}
			});
			teLevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							MyTeamLeaveDetails.class));
				}
			});

		}

	}

	/**
	 * Same shape as TeamLev, for Res1; the row and button open MyTeamLateAttendanceDetails.
	 */
	public void TeamLat() {

		if (Res1.equals("0")) {
			telaButton.setVisibility(Button.GONE);
			lblTeamLateA.setVisibility(TextView.GONE);
			lblTeamLate.setText("None of your Team Member(s) came Late Today");
		} else {
			telaButton.setVisibility(Button.VISIBLE);
			lblTeamLateA.setVisibility(TextView.VISIBLE);
			String tv51Te = "of your Team Member(s) came Late Today";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(),
					0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblTeamLateA.setText(spanString51);
			lblTeamLateA.setTextColor(Color.parseColor("#6A0D81"));
			telaButton.setTextColor(Color.parseColor("#6A0D81"));
			telaButton.setText(Res1);
			TeamLatelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							MyTeamLateAttendanceDetails.class));

				}
			});
			telaButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							MyTeamLateAttendanceDetails.class));
				}
			});
		}

	}

	/**
	 * The tail text is the server's own message Res16 rather than a fixed phrase, so its wording
	 * follows the service.
	 */
	public void TeamAb() {
		if (Res0.equals("0")) {
			teAbButton.setVisibility(Button.GONE);
			lblTeamAbsentA.setVisibility(TextView.GONE);
			lblTeamAbsent.setText("None of your Team Member(s) are Absent Today");
		} else {
			teAbButton.setVisibility(Button.VISIBLE);
			lblTeamAbsentA.setVisibility(TextView.VISIBLE);

			SpannableString spanString51 = new SpannableString(Res16);
			spanString51.setSpan(new UnderlineSpan(), 0,
					spanString51.length(), 0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spanString51.length(), 0);
			lblTeamAbsentA.setText(spanString51);
			lblTeamAbsentA.setTextColor(Color.parseColor("#FF0000"));
			teAbButton.setTextColor(Color.parseColor("#FF0000"));
			teAbButton.setText(Res0);
			TeamAbslayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyTeamAbsentDetails.class));
				}
			});
			teAbButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(),
							GetMyTeamAbsentDetails.class));
				}
			});

		}

	}

	/**
	 * Runs on the DbAsync worker thread. It saves the current month, calls the celebration
	 * service, and saves the answer text and flag 22 before checking the answer, so an empty
	 * answer also counts as fetched. On IOException or XmlPullParserException only the month has
	 * been saved. The flag then stays 0, so the next DbAsync tries again, and the list keeps its
	 * old content.
	 */
	public void TeamBday() {
		final Calendar saveCalendar = Calendar.getInstance();
		final Date saveDate = saveCalendar.getTime();
		saveCalendar.setTime(saveDate);
		final int savedMonth  = saveCalendar.get(Calendar.MONTH);
		GV.SaveIntPreference(notify_sDate, savedMonth);
		String LoginUrl = GV.GetServiceURL();
		try {

			SoapObject request = new SoapObject(
					"http://tempuri.org/",
					"GetEmployeeCelebrationDay_SOAP");

			request.addProperty("EmpCode", GV.GetPersonCode());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					LoginUrl);
			androidHttpTransport
					.call("http://tempuri.org/ISolusAttendanceService/GetEmployeeCelebrationDay_SOAP", envelope);
			// Its text form is the same ksoap2 "anyType{...}" shape as the dashboard answer.
			Object result = envelope.getResponse();
			final String resultdata = result.toString().trim();
			GV.SaveStringPreference(notify_Details, resultdata);
			GV.SaveIntPreference(notify_isfirst, 22);		
			if (resultdata.equals("anyType{}")) {
				// Posted because adapters may only be set on a ListView from the UI thread.
				notifyLv.post(new Runnable() {
					
					@Override
					public void run() {
						String[] listContent = { "  No Notifications found" };
						MyNewAdapter ItemsAdapter = new MyNewAdapter(getActivity(),
								R.layout.list, listContent);
						notifyLv.setAdapter(ItemsAdapter);
					}
				});				
			}else {
				// Removes the wrapper text, leaving a flat run of "Key=value" entries separated by
				// ";". Entries after the first may keep a leading space, which the per-key replace
				// below does not remove.
				String parRes = resultdata.replace("anyType{", "").replace("EmployeeCelebrationDay=", "").replace("};", "").replace("}", "").trim();
				final String[] RemainStr = parRes.split("\\;");
				notifyLv.post(new Runnable() {
					
					@Override
					public void run() {
						// New lists made here on the UI thread, so the adapter shown never reads
						// lists emptied by another load.
						EmployeeCode = new ArrayList<String>();
						EmployeeName = new ArrayList<String>();
						Event = new ArrayList<String>();
						Date = new ArrayList<String>();
						// Entries come in groups of four: Date, EmployeeCode, EmployeeName, Event
						int columns = 0;
						for (int i = 0, len = RemainStr.length; i < len; i++) {					
							columns += 1;
							switch (columns) {
							case 1:
								Date.add(RemainStr[i].replace("Date=", ""));
								break;
							case 2:
								EmployeeCode.add(RemainStr[i].replace("EmployeeCode=", ""));
								break;
							case 3:
								EmployeeName.add(RemainStr[i].replace("EmployeeName=", ""));
								break;
							case 4:
								Event.add(RemainStr[i].replace("Event=", ""));
								break;
							}
							if (columns == 4) {
								columns = 0;
							}
							
							// Each pass sets a new adapter over the same Date list, and only the
							// adapter from the final pass stays. That adapter counts rows by
							// Date.size(), while each row also reads EmployeeName and Event at the
							// same index, so the entry count must be a multiple of four. Example:
							// 8 entries give two full rows; 6 give two dates but one name, and
							// drawing row 1 throws IndexOutOfBoundsException.
							notifyLv.setAdapter(new NotificationAdapter(getActivity(), R.id.remaintv1, Date));
							
						}
						// Called after the loop because it measures every row and needs the lists
						// complete.
						notifyPosition();
						// The badge counts dates; with zero it keeps its previous text.
						int sz = Date.size();
						String ssz = Integer.toString(sz);
						if (!ssz.equals("0")) {
							notifyCount.setText(ssz);
							notifyCount.setTypeface(face);
						}
					}
				});
				
			}
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
	}
	
	/**
	 * Replays the saved answer with no network call and saves the month again. It writes back the
	 * stripped text; stripping that again removes nothing, so repeated replays keep the same
	 * string. A saved value that is empty or "anyType{}" shows a single "No Notifications found"
	 * row.
	 */
	private void TeamOfflineNotify() {
		final Calendar saveCalendar = Calendar.getInstance();
		final Date saveDate = saveCalendar.getTime();
		saveCalendar.setTime(saveDate);
		final int savedMonth  = saveCalendar.get(Calendar.MONTH);
		GV.SaveIntPreference(notify_sDate, savedMonth);
		final String resultdata = GV.GetStringValue(notify_Details);
		if (resultdata.equals("anyType{}")|| resultdata.isEmpty()) {
			notifyLv.post(new Runnable() {
				
				@Override
				public void run() {
					String[] listContent = { "  No Notifications found" };
					MyNewAdapter ItemsAdapter = new MyNewAdapter(getActivity(),
							R.layout.list, listContent);
					notifyLv.setAdapter(ItemsAdapter);
				}
			});				
		}else {
			String parRes = resultdata.replace("anyType{", "").replace("EmployeeCelebrationDay=", "").replace("};", "").replace("}", "").trim();
			GV.SaveStringPreference(notify_Details, parRes);
			final String[] RemainStr = parRes.split("\\;");
			notifyLv.post(new Runnable() {
				
				@Override
				public void run() {
					// New lists made here on the UI thread, as in TeamBday.
					EmployeeCode = new ArrayList<String>();
					EmployeeName = new ArrayList<String>();
					Event = new ArrayList<String>();
					Date = new ArrayList<String>();
					// Entries come in groups of four: Date, EmployeeCode, EmployeeName, Event
					int columns = 0;
					for (int i = 0, len = RemainStr.length; i < len; i++) {					
						columns += 1;
						switch (columns) {
						case 1:
							Date.add(RemainStr[i].replace("Date=", ""));
							break;
						case 2:
							EmployeeCode.add(RemainStr[i].replace("EmployeeCode=", ""));
							break;
						case 3:
							EmployeeName.add(RemainStr[i].replace("EmployeeName=", ""));
							break;
						case 4:
							Event.add(RemainStr[i].replace("Event=", ""));
							break;
						}
						if (columns == 4) {
							columns = 0;
						}
						 
						notifyLv.setAdapter(new NotificationAdapter(getActivity(), R.id.remaintv1, Date));
						
					}
					notifyPosition();
					int sz = Date.size();
					String ssz = Integer.toString(sz);
					if (!ssz.equals("0")) {
						notifyCount.setText(ssz);
						notifyCount.setTypeface(face);
					}
				}
			});
			
		}
	}
	
	// Sizes the notification list to fit all of its rows
	private void notifyPosition() {
		// Measures rows with its own adapter over the same lists, then sets that total as the
		// ListView's fixed height. measure(0, 0) passes UNSPECIFIED specs, so each row reports its
		// natural height. Example: three rows of 60 px with a 2 px divider give 180 + 2 × 4 + 50 =
		// 238 px.
		NotificationAdapter notifyAdpter = new NotificationAdapter(getActivity(), R.id.remaintv1, Date);
		int collabheight = 0;
		for (int i = 0; i < notifyAdpter.getCount(); i++) {
			View listItem = notifyAdpter.getView(i, null, notifyLv);
			listItem.measure(0, 0);
			collabheight = collabheight + listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = notifyLv.getLayoutParams();
		params.height = collabheight + 
				(notifyLv.getDividerHeight() * (notifyAdpter.getCount()+1)) + 50;
		notifyLv.setLayoutParams(params);
		notifyAdpter.notifyDataSetChanged();
		
	}
	
	/**
	 * The progress bar covers both the dashboard call and the notification load, since only
	 * onPostExecute hides it.
	 */
	private class DbAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myDbPb.setVisibility(ProgressBar.VISIBLE);
			// onPreExecute runs on the UI thread before the worker starts, so the bar is visible
			// before any network wait.
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ViewDashBoard();
			Calendar myCalendar = Calendar.getInstance();
			Date myDate = myCalendar.getTime();
			myCalendar.setTime(myDate);
			int cmonth = myCalendar.get(Calendar.MONTH);
			int_isFirst = GV.GetIntValue(notify_isfirst);
			int_smonth = GV.GetIntValue(notify_sDate);
			// A saved month of 0 is taken as the current month, so January always passes the month
			// test. Example: int_cmonth 4, saved month 4 and flag 0 run TeamBday; flag 22 runs
			// TeamOfflineNotify.
			if (int_smonth == 0) {
				int_smonth = cmonth;
			}
			// TeamBday, the network fetch, runs only while notify_isfirst is 0. A successful fetch
			// stores 22, which routes to TeamOfflineNotify (the saved notification text) until
			// onCreateView stores 0 again when the month moves on.
			if (int_cmonth>=int_smonth && int_isFirst == 0) {
			TeamBday();
			// Reset after every network attempt, whether or not TeamBday saved anything.
			GV.SaveBooleanPreference("notifyClicked", false);
			}
			else {
				TeamOfflineNotify();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myDbPb.setVisibility(ProgressBar.GONE);
			super.onPostExecute(result);
		}

	}
	
	
/**
 * Shown after an empty answer or an XML parse failure. Retry casts getTargetFragment() to
 * ManagerDashBoard, so it needs setTargetFragment to have been called, as both callers do, and it
 * starts a full DbAsync that includes notifications. Exit finishes the host activity.
 */
public static class MyDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());

			alertDialogBuilder
					.setMessage("There was a problem connecting to Server. "
							+ "Please check your connection and try again.");

			alertDialogBuilder.setPositiveButton("Retry ",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						
						((ManagerDashBoard) getTargetFragment()).new DbAsync().execute();
						
						}
					});
			alertDialogBuilder.setNegativeButton("Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().finish();
						}
					});
			return alertDialogBuilder.create();
		}

	}

/**
 * Shown by Version_No when the service reports a higher version. Update Now passes the store page
 * URI to whichever app handles ACTION_VIEW. Dismiss only closes the dialog, which AlertDialog
 * buttons do on their own.
 */
public static class VersionDialogFragment extends DialogFragment {
	
	public Dialog onCreateDialog(Bundle savedInstanceState){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle("New Update Available");
		alertDialogBuilder.setIcon(R.drawable.update1);
		
		alertDialogBuilder
				.setMessage("An update to the SAMS eLite available. Would you like to update it now?");

		alertDialogBuilder.setPositiveButton("Update Now",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.selsania.sams.elite.main.ap");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		alertDialogBuilder.setNegativeButton("Dismiss",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return alertDialogBuilder.create();
		
	}	
}

//Custom Array adapter for notifications
public class NotificationAdapter extends ArrayAdapter<String> {
	
	/**
	 * The id passed to ArrayAdapter is used only by its default view methods, and both are
	 * overridden below, so rows come from getCustomView. The list passed in, Date, sets
	 * getCount().
	 */
	public NotificationAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
	}

	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
	}

	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	/**
	 * Inflates a new row on every call, ignoring convertView, and reads the fragment's
	 * EmployeeName, Event and Date fields as they are at draw time. Name and event are joined with
	 * no separator, so any spacing comes from the data; e.g. name "X", event " Y" and date "Z"
	 * give " X Y on Z".
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View row = inflater.inflate(R.layout.crremainder, parent, false);
		TextView teamempid = (TextView) row.findViewById(R.id.remaintv1);
		teamempid.setTextColor(Color.parseColor("#4F4376"));
		teamempid.setText(" " + EmployeeName.get(position)
				+ Event.get(position) + " on " + Date.get(position));
		return row;
	}
}

//Custom BaseAdapter for showing plain notification text
private class MyNewAdapter extends BaseAdapter {
	/**
	 * The rows to show; getCount follows its length.
	 */
	String[] items;

	/**
	 * The context and resource id are ignored, and rows always use R.layout.list.
	 */
	public MyNewAdapter(Context context, int textViewResourceId,
				String[] objects) {
		items = objects;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int item) {
		// getItem and getItemId return fixed values because no code here looks up rows by
		// position.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses convertView when one is given and otherwise inflates R.layout.list with the
		// fragment's getLayoutInflater.
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = getLayoutInflater(null);
			v = inflater.inflate(R.layout.list, parent, false);
		}

		TextView post = (TextView) v.findViewById(R.id.post);
		post.setText(items[position]);
		return v;
	}
}

/**
 * Hides all three panels first. ViewDashBoard's success runnable shows the self and team panels
 * again, but the notification panel stays hidden until its toggle is used. onRefreshComplete ends
 * the pull indicator, and no progress bar is shown on this path.
 */
private class RefreshAsync extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
		mySelfLv.setVisibility(LinearLayout.GONE);
		myTeamLv.setVisibility(LinearLayout.GONE);
		notifyLL.setVisibility(LinearLayout.GONE);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		ViewDashBoard();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		MgrPrSv.onRefreshComplete();
		super.onPostExecute(result);
	}

}

}
