/*
 * Loads the signed-in employee's attendance summary from a SOAP service and fills this dashboard
 * fragment, caching the reply so a later network failure can redraw from it. A first load runs
 * when the view is created and a second kind runs on pull-to-refresh, and both call ViewDashBoard
 * on a worker thread. ViewDashBoard parses a fixed-order, ';'-separated reply into the lbl* fields
 * and posts a runnable that writes them to the views and calls the fn* row builders. An I/O
 * failure shows the cached copy through OfflineDashBoard, while an empty or unreadable reply
 * raises a retry dialog. The service's version number is compared with the installed one to offer
 * an update.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Views are bound in onCreateView before any load starts, because every later UI update is posted
 * through tv1 or llOfflineData and reads the lbl* fields that the worker thread has just written.
 */
public class EmployeeDashBoard extends Fragment {

	ScrollView empSv;

	/**
	 * Installed versionCode; it stays 0 when the package lookup fails, so any positive service
	 * version then counts as newer.
	 */
	int Ver_Code;
	/**
	 * Tenth reply field as text, parsed to an int only inside Version_No.
	 */
	String Service_Version;
	PackageInfo pInfo;

	PullToRefreshScrollView empprsv;

	String EmpName;

	GetPreferenceValues GV;
	AppendLog apl;

	boolean Ver_First;

	/**
	 * Key names for the shared preference store; the literals used by ViewDashBoard and
	 * OfflineDashBoard equal SavedRetrivedData and RetrivedDate here.
	 */
	public final String PrefrenceName = "SAMSPreference";
	public final String PersonCode = "PersonCode";
	public final String PassWord = "PassWord";
	public final String UserType = "UserType";
	public final String PersonName = "PersonName";
	public final String ServiceURL = "ServiceURL";
	public final String IsStaySignedIN = "IsStaySignedIN";
	public final String IsGCMRegistered = "IsGCMRegistered";
	public final String GCMDeviceKey = "GCMDeviceKey";
	public final String IsAppStartedFirst = "IsAppStartedFirst";
	public final String IsLoginSuccess = "IsLoginSuccess";
	public final String SavedRetrivedData = "SavedRetrivedData";
	public final String RetrivedDate = "RetrivedDate";

	/**
	 * The context argument is not used; each call returns a new dashboard with no arguments set.
	 */
	public static Fragment newInstance(Context context) {
		return new EmployeeDashBoard();
	}

	Button barButton;

	ProgressBar myDbPb;

	TextView tv1, tv2, tv3, tv31, tv4, tv41, tv5, tv51, tv6, tv61, tv7, tv8, tv81;

	TextView HeTv1, HeTv2, HeTv3;
	TextView showName, empCount;
	Button penLevButton, rejLevButton, penMpButton, rejMpButton, abCountButton;

	LinearLayout llSelfDetails, llLeavePending, llLevRejected, llMPPending, llMPRejected, llAbsebtCount, llMyAttndDetails,llOfflineData;

	TextView offlinetv;

	Typeface face;

	/**
	 * Sixth reply field; written to empCount only when it is not exactly "0".
	 */
	String lblSelfAlertCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try {
			// Reads the running package's own info; on NameNotFoundException only the stack trace
			// is printed and Ver_Code keeps its default.
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			Ver_Code = pInfo.versionCode;
			System.out.println("Ver_Code......" + Ver_Code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		apl = new AppendLog(getActivity());
		GV = new GetPreferenceValues(getActivity());

		ViewGroup eDbo = (ViewGroup) inflater.inflate(R.layout.myempdboard, null);

		mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		// Only when IsAppStarted reports false is the flag written, as false, under the literal
		// key IsAppStartedFirst.
		boolean App_First = GV.IsAppStarted();
		if (!App_First) {
			GV.SaveBooleanPreference("IsAppStartedFirst", false);
		}

		HeTv1 = (TextView) eDbo.findViewById(R.id.Ioheader);

		HeTv2 = (TextView) eDbo.findViewById(R.id.LMheader);
		HeTv2.setText(" Leave Application Status");
		HeTv3 = (TextView) eDbo.findViewById(R.id.Labheader);
		HeTv3.setText("Last Punch ");

		offlinetv = (TextView) eDbo.findViewById(R.id.empofflineTV);

		llOfflineData = (LinearLayout) eDbo.findViewById(R.id.empofflineLL);
		// The offline banner stays hidden until the IOException path in ViewDashBoard shows it,
		// and a tap on it hides it again.
		llOfflineData.setVisibility(View.GONE);

		llSelfDetails = (LinearLayout) eDbo.findViewById(R.id.selfLL);

		llLeavePending = (LinearLayout) eDbo.findViewById(R.id.emlevapll);
		llLevRejected = (LinearLayout) eDbo.findViewById(R.id.emlevrjll);
		llMPPending = (LinearLayout) eDbo.findViewById(R.id.emmpapll);
		llMPRejected = (LinearLayout) eDbo.findViewById(R.id.emmprjll);
		// The manual punch rows start hidden; fnMPPending and fnMPReject fill their contents but
		// do not change these rows' own visibility.
		llMPPending.setVisibility(View.GONE);
		llMPRejected.setVisibility(View.GONE);

		llAbsebtCount = (LinearLayout) eDbo.findViewById(R.id.empabcnt);

		llMyAttndDetails = (LinearLayout) eDbo.findViewById(R.id.llMyAttndDetails);
		// The attendance details block is hidden here and nothing in this class shows it again.
		llMyAttndDetails.setVisibility(View.GONE);

		showName = (TextView) eDbo.findViewById(R.id.showname);

		empCount = (TextView) eDbo.findViewById(R.id.empcount);
		tv1 = (TextView) eDbo.findViewById(R.id.cametime);
		tv2 = (TextView) eDbo.findViewById(R.id.ydaylefttime);
		tv3 = (TextView) eDbo.findViewById(R.id.applev);
		tv31 = (TextView) eDbo.findViewById(R.id.applev1);
		tv4 = (TextView) eDbo.findViewById(R.id.rejlev);
		tv41 = (TextView) eDbo.findViewById(R.id.rejltv2);
		tv5 = (TextView) eDbo.findViewById(R.id.appmp);
		tv51 = (TextView) eDbo.findViewById(R.id.appmp1);
		tv6 = (TextView) eDbo.findViewById(R.id.rejmp);
		tv61 = (TextView) eDbo.findViewById(R.id.rejmp1);
		tv7 = (TextView) eDbo.findViewById(R.id.lpunch);
		tv8 = (TextView) eDbo.findViewById(R.id.abcount);
		tv81 = (TextView) eDbo.findViewById(R.id.abcount1);

		penLevButton = (Button) eDbo.findViewById(R.id.penlevbutton);
		rejLevButton = (Button) eDbo.findViewById(R.id.rejlbutton);
		penMpButton = (Button) eDbo.findViewById(R.id.appmpbutton);
		rejMpButton = (Button) eDbo.findViewById(R.id.rejmpbutton);
		abCountButton = (Button) eDbo.findViewById(R.id.abcountbutton);

		myDbPb = (ProgressBar) eDbo.findViewById(R.id.newdbPb);

		barButton = (Button) eDbo.findViewById(R.id.barbtn);

		llOfflineData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llOfflineData.setVisibility(View.GONE);
			}
		});

		empprsv = (PullToRefreshScrollView) eDbo.findViewById(R.id.empprsv);

		// Loaded once per view creation and applied only to the alert count.
		face = Typeface.createFromAsset(getActivity().getAssets(), "font/ame.TTF");

		myDbPb.setVisibility(View.GONE);
		// The self section stays hidden until a posted runnable in ViewDashBoard or
		// OfflineDashBoard has filled it.
		llSelfDetails.setVisibility(View.GONE);

		// The person name comes from preferences, not from the service reply.
		showName.setText("My Self  " + GV.GetPersonName());

		barButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Vibrate();
				startActivity(new Intent(getActivity(), MyWorkedHrs.class));

			}
		});

		// The first load starts as soon as the views are bound; its worker thread posts back
		// through tv1, so the bindings above must come first.
		new DbAsync().execute();

		// Pull-to-refresh repeats the same load without the progress bar, and RefreshAsync ends
		// the pull indicator when it finishes.
		empprsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RefreshAsync().execute();
			}
		});
		empSv = empprsv.getRefreshableView();

		return eDbo;
	}

	private Vibrator mVibrator;
	/**
	 * Vibration length in milliseconds passed to Vibrator.vibrate.
	 */
	private static final int VIBRATE_DURATION = 100;

	/**
	 * The feedback preference is read on every call, so changing the setting takes effect without
	 * rebuilding the fragment.
	 */
	public void Vibrate() {
		boolean isVibrate = GV.GetBooleanValue(GV.VibrationFeedback);
		if (isVibrate) {
			mVibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Pull-to-refresh load: it hides the self section first, then calls onRefreshComplete so the
	 * pulled header returns to rest.
	 */
	private class RefreshAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			llSelfDetails.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			ViewDashBoard();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			empprsv.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Initial and retry load: the progress bar is visible while ViewDashBoard runs on the worker
	 * thread.
	 */
	private class DbAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myDbPb.setVisibility(View.VISIBLE);
			llSelfDetails.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			ViewDashBoard();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myDbPb.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}

	/**
	 * Parsed reply fields shared between the worker thread that writes them and the main-thread
	 * runnables that display them.
	 */
	String lblTodayStatus, lblYesterdayStatus, lblLastPunch, lblLeavePending, lblLeaveRejected, lblMPPending, lblMPRejected, lblTotalABCount;

	/**
	 * Runs on an AsyncTask worker thread and has four outcomes: an empty reply raises a dialog,
	 * data is cached, parsed and posted, an IOException shows the offline copy, and an
	 * XmlPullParserException raises a dialog. Any other exception is not caught here.
	 */
	public void ViewDashBoard() {
		// The endpoint address comes from preferences on each call, so a changed service URL takes
		// effect on the next load.
		String LoginUrl = GV.GetServiceURL();
		try {

			SoapObject request = new SoapObject("http://tempuri.org/", "GetMyDashBoard_SOAP_v2");

			request.addProperty("EmpCode", GV.GetPersonCode());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// Tells ksoap2 to serialize parameters in the namespace form that .NET services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			apl.ErrorLog("EmployeeDashBoard Req " + request.toString());

			HttpTransportSE androidHttpTransportnew = new HttpTransportSE(LoginUrl);

			// The SOAP action must match the service contract exactly, or the call fails on the
			// server.
			androidHttpTransportnew.call("http://tempuri.org/ISolusAttendanceService/GetMyDashBoard_SOAP_v2", envelope);

			// The reply body is turned into text; ksoap2 prints an empty element as anyType{},
			// which the next check relies on.
			final String resultData = envelope.getResponse().toString();

			apl.ErrorLog("EmployeeDashBoard Res " + resultData);

			if (resultData.equals("anyType{}")) {

				// ViewDashBoard runs inside doInBackground. All view changes are posted to the
				// main thread through a view. A screen the user has left shows no dialog.
				tv1.post(new Runnable() {

					@Override
					public void run() {
						if (isAdded()) {
							MyDialogFragment dialog = new MyDialogFragment();
							dialog.setTargetFragment(EmployeeDashBoard.this, 0);
							dialog.show(getFragmentManager(), "MyDialog");
						}
					}
				});

			} else {

				Date today = Calendar.getInstance().getTime();
				// hh is the 12-hour field and the pattern has no AM/PM marker, so a morning time
				// and an afternoon time with the same hour read the same.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy - hh:mm");
				final String constructDate = dateFormat.format(today);

				// The order of the replacements matters. A reply printed as anyType{A=anyType{};
				// B=2; } first becomes anyType{A=NA; B=2; }, then A=NA; B=2; once the opening
				// wrapper and every closing brace are removed. Doing the wrapper strip first would
				// make empty fields disappear instead of reading NA.
				String MainResult = resultData.replace("anyType{}", "NA").replace("anyType{", "").replace("}", "");

				// cached for the offline view shown on connection failure
				GV.SaveStringPreference("SavedRetrivedData", MainResult);
				GV.SaveStringPreference("RetrivedDate", constructDate);

				// the response is a ';'-separated list of "Key=Value" fields
				String[] Main = MainResult.split("\\;");

				// Fields are taken by position, not by key, so the reply needs at least ten in
				// this order. Count fields lose all whitespace, turning " 2" into "2" so the "0"
				// tests in the fn* methods match, while LastPunch, Today and Yesterday keep their
				// spaces.
				lblLastPunch = (Main[0].replace("LastPunch=", ""));
				lblLeavePending = (Main[1].replace("LeaveAppPendingCount=", "")).replaceAll("\\s", "");
				lblLeaveRejected = (Main[2].replace("LeaveAppRejectedCount=", "")).replaceAll("\\s", "");

				lblMPPending = (Main[3].replace("ManualPunchPendingCount=", "")).replaceAll("\\s", "");
				lblMPRejected = (Main[4].replace("ManualPunchRejectedCount=", "")).replaceAll("\\s", "");

				lblSelfAlertCount = (Main[5].replace("SelfAlertCount=", "")).replaceAll("\\s", "");
				lblTodayStatus = (Main[6].replace("Today=", ""));
				lblTotalABCount = (Main[7].replace("TotalAbsentCount=", "")).replaceAll("\\s", "");
				lblYesterdayStatus = (Main[8].replace("Yesterday=", ""));
				// The whitespace is stripped so that Integer.parseInt in Version_No sees digits
				// only.
				Service_Version = (Main[9].replace("VersonCode=", "")).replaceAll("\\s", "");

				// Called after Service_Version has been assigned from this reply.
				Version_No();

				// The fn* builders change views and must run on the main thread; this runnable
				// also reads the lbl* fields set just above.
				tv1.post(new Runnable() {

					@Override
					public void run() {

						tv1.setText(lblTodayStatus);
						tv2.setText(lblYesterdayStatus);
						tv7.setText("Last Punch  " + lblLastPunch);

						// With a count of "0", empCount keeps whatever text it already had.
						if (!lblSelfAlertCount.equals("0")) {
							empCount.setText(lblSelfAlertCount);
							empCount.setTypeface(face);
						}

						fnLeavePending();
						fnLeaveRejected();

						fnMPPending();
						fnMPReject();

						fnLeaveCount();

						llSelfDetails.setVisibility(View.VISIBLE);
						// A successful load hides any offline banner left by an earlier failure.
						llOfflineData.setVisibility(View.GONE);

					}
				});
			}

		} catch (IOException e) {
			// The banner and cached redraw are posted to the main thread; any exception while
			// posting or logging is swallowed here.
			try {
				llOfflineData.post(new Runnable() {

					@Override
					public void run() {
						llOfflineData.setVisibility(View.VISIBLE);

						OfflineDashBoard();

					}
				});
				apl.ErrorLog("EmployeeDashBoard IOex " + e.toString());

			} catch (Exception ie) {
			}

		} catch (XmlPullParserException ex) {
			// A malformed SOAP reply takes the retry-dialog path, not the cached view, posted to
			// the main thread like the empty reply.
			try {
				tv1.post(new Runnable() {

					@Override
					public void run() {
						// Clears the self section left by an earlier load, so only the dialog is
						// shown.
						llSelfDetails.setVisibility(View.GONE);
						if (isAdded()) {
							MyDialogFragment dialog = new MyDialogFragment();
							dialog.setTargetFragment(EmployeeDashBoard.this, 0);
							dialog.show(getFragmentManager(), "MyDialog");
						}
					}
				});
			} catch (Exception ctch) {
			}

			// Logged after the dialog has been posted, whether or not the post succeeded.
			apl.ErrorLog("EmployeeDashBoard Xmlex " + ex.toString());

		}

	}

	/**
	 * A non-numeric value such as NA throws NumberFormatException, which is caught, so no prompt
	 * appears. For example, with Ver_Code 12, a service value of "13" shows the dialog and "12"
	 * does not.
	 */
	private void Version_No() {
		try {
			int Vnum = Integer.parseInt(Service_Version);

			if (Ver_Code < Vnum) {
				new VersionDialogFragment().show(getFragmentManager(), "MyDialog");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A static nested dialog with no reference to the dashboard, so the framework can rebuild it.
	 * Update Now opens the store page with ACTION_VIEW, and Dismiss only lets the dialog close.
	 */
	public static class VersionDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

			alertDialogBuilder.setTitle("New Update Available");
			alertDialogBuilder.setIcon(R.drawable.update1);
			alertDialogBuilder.setMessage("An update to the SAMS eLite available. Would you like to update it now?");
			alertDialogBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.selsania.sams.elite.main");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			return alertDialogBuilder.create();
		}

	}

	/**
	 * Runs on the main thread, posted from the IOException handler. With no cached data it draws
	 * nothing and leaves the banner's own text as it is. The cached string is parsed by the same
	 * ten positions as a live reply, but Version_No is not called, so cached data never raises the
	 * update prompt.
	 */
	private void OfflineDashBoard() {

		String RetrivedData = GV.GetStringValue("SavedRetrivedData");
		String RetrivedDate_ = GV.GetStringValue("RetrivedDate");
		if (!(RetrivedData.isEmpty())) {

			if (!(RetrivedDate_.isEmpty())) {
				// The date suffix is added only when a save time was stored with the data.
				offlinetv.setText("A connection failure has occurred, data updated on " + RetrivedDate_);
			}

			String[] Main = RetrivedData.split("\\;");

			lblLastPunch = (Main[0].replace("LastPunch=", ""));
			lblLeavePending = (Main[1].replace("LeaveAppPendingCount=", "")).replaceAll("\\s", "");
			lblLeaveRejected = (Main[2].replace("LeaveAppRejectedCount=", "")).replaceAll("\\s", "");

			lblMPPending = (Main[3].replace("ManualPunchPendingCount=", "")).replaceAll("\\s", "");
			lblMPRejected = (Main[4].replace("ManualPunchRejectedCount=", "")).replaceAll("\\s", "");

			lblSelfAlertCount = (Main[5].replace("SelfAlertCount=", "")).replaceAll("\\s", "");
			lblTodayStatus = (Main[6].replace("Today=", ""));
			lblTotalABCount = (Main[7].replace("TotalAbsentCount=", "")).replaceAll("\\s", "");
			lblYesterdayStatus = (Main[8].replace("Yesterday=", ""));
			Service_Version = (Main[9].replace("VersonCode=", ""));

			// Even on the main thread this is posted, so the views update after the current
			// message has finished.
			tv1.post(new Runnable() {

				@Override
				public void run() {

					tv1.setText(lblTodayStatus);
					tv2.setText(lblYesterdayStatus);
					tv7.setText("Last Punch  " + lblLastPunch);

					if (!lblSelfAlertCount.equals("0")) {
						empCount.setText(lblSelfAlertCount);
						empCount.setTypeface(face);
					}

					fnLeavePending();
					fnLeaveRejected();

					fnMPPending();
					fnMPReject();

					fnLeaveCount();

					llSelfDetails.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	/**
	 * Shown when the service returns nothing or an unreadable reply. Retry restarts the full load
	 * with the progress bar in the target dashboard. Exit finishes the host activity.
	 */
	public static class MyDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setMessage("There was a problem connecting to Server. Please check your connection and try again.");
			// Retry depends on the target fragment set with setTargetFragment before show, and the
			// cast requires that target to be a dashboard.
			alertDialogBuilder.setPositiveButton("Retry ", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					((EmployeeDashBoard) getTargetFragment()).new DbAsync().execute();
				}
			});

			alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit closes the whole host activity, not just the dialog.
					getActivity().finish();
				}
			});

			return alertDialogBuilder.create();
		}
	}

	/**
	 * Only the exact text "0" counts as none; any other value, including NA from an empty field,
	 * shows the button with that text. In the non-zero case, the underlined bold lead-in and tail
	 * go into tv3 and tv31, and both the button and the whole row open the pending list.
	 */
	public void fnLeavePending() {

		if (lblLeavePending.equals("0")) {
			penLevButton.setVisibility(View.GONE);
			tv31.setVisibility(View.GONE);

			tv3.setTextColor(Color.parseColor("#4F4376"));
			tv3.setText("No Leave applications are yet to be approved");

		} else {
			penLevButton.setVisibility(View.VISIBLE);
			tv31.setVisibility(View.VISIBLE);

			String tv3Te = "Your ";
			SpannableString spanString3 = new SpannableString(tv3Te);
			spanString3.setSpan(new UnderlineSpan(), 0, spanString3.length(), 0);
			spanString3.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString3.length(), 0);
			tv3.setText(spanString3);

			String tv31Te = " Leave applications are yet to be approved";
			SpannableString spanString31 = new SpannableString(tv31Te);
			spanString31.setSpan(new UnderlineSpan(), 0, spanString31.length(), 0);
			spanString31.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString31.length(), 0);
			tv31.setText(spanString31);

			tv3.setTextColor(Color.parseColor("#6A0D81"));
			tv31.setTextColor(Color.parseColor("#6A0D81"));

			penLevButton.setTextColor(Color.parseColor("#6A0D81"));
			penLevButton.setText(lblLeavePending);

			penLevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyLeavePending.class));

				}
			});

			llLeavePending.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyLeavePending.class));

				}
			});

		}
	}

	public void fnLeaveRejected() {

		// Same pattern as pending leave, with red text. The button and the row open the rejected
		// leave list.
		if (lblLeaveRejected.equals("0")) {

			rejLevButton.setVisibility(View.GONE);
			tv41.setVisibility(View.GONE);

			tv4.setTextColor(Color.parseColor("#4F4376"));
			tv4.setText("No Leave applications has been Rejected");

		} else {
			tv41.setVisibility(View.VISIBLE);
			rejLevButton.setVisibility(View.VISIBLE);

			String tv4Te = "Your ";
			SpannableString spanString4 = new SpannableString(tv4Te);
			spanString4.setSpan(new UnderlineSpan(), 0, spanString4.length(), 0);
			spanString4.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString4.length(), 0);
			tv4.setText(spanString4);

			String tv41Te = " Leave applications has been Rejected";
			SpannableString spanString41 = new SpannableString(tv41Te);
			spanString41.setSpan(new UnderlineSpan(), 0, spanString41.length(), 0);
			spanString41.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString41.length(), 0);
			tv41.setText(spanString41);

			tv4.setTextColor(Color.RED);
			tv41.setTextColor(Color.RED);

			rejLevButton.setTextColor(Color.RED);
			rejLevButton.setText(lblLeaveRejected);

			rejLevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyLeaveRejected.class));

				}
			});

			llLevRejected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyLeaveRejected.class));

				}
			});

		}
	}

	/**
	 * Same layout as the leave rows, but tapping the button or the row only vibrates and opens no
	 * screen.
	 */
	public void fnMPPending() {
		if (lblMPPending.equals("0")) {
			penMpButton.setVisibility(View.GONE);
			tv51.setVisibility(View.GONE);

			tv5.setTextColor(Color.parseColor("#4F4376"));
			tv5.setText("No Manual Punches are yet to be approved");

		} else {
			penMpButton.setVisibility(View.VISIBLE);
			tv51.setVisibility(View.VISIBLE);

			String tv5Te = "Your ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString5.length(), 0);
			tv5.setText(spanString5);

			String tv51Te = " Manual Punches are yet to be approved";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(), 0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString51.length(), 0);
			tv51.setText(spanString51);

			tv5.setTextColor(Color.parseColor("#0174DF"));
			tv51.setTextColor(Color.parseColor("#0174DF"));

			penMpButton.setTextColor(Color.parseColor("#0174DF"));
			penMpButton.setText(lblMPPending);

			penMpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();

				}
			});

			llMPPending.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();

				}
			});

		}
	}

	/**
	 * Mirrors fnMPPending for rejected manual punches; taps likewise only vibrate.
	 */
	public void fnMPReject() {
		if (lblMPRejected.equals("0")) {
			rejMpButton.setVisibility(View.GONE);
			tv61.setVisibility(View.GONE);

			tv6.setTextColor(Color.parseColor("#4F4376"));
			tv6.setText("No Manual Punches has been Rejected");

		} else {
			rejMpButton.setVisibility(View.VISIBLE);
			tv61.setVisibility(View.VISIBLE);

			// The local names repeat those in fnMPPending, but here the text goes into tv6 and
			// tv61.
			String tv5Te = "Your ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString5.length(), 0);
			tv6.setText(spanString5);

			String tv51Te = " Manual Punches has been Rejected";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(), 0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString51.length(), 0);
			tv61.setText(spanString51);

			tv6.setTextColor(Color.parseColor("#056E0E"));
			tv61.setTextColor(Color.parseColor("#056E0E"));

			rejMpButton.setTextColor(Color.parseColor("#056E0E"));
			rejMpButton.setText(lblMPRejected);

			rejMpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();

				}
			});

			llMPRejected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();

				}
			});

		}
	}

	/**
	 * Shows the total absent count rather than leave figures. A non-zero count fills tv8 and tv81
	 * around the number on the button, and both the button and the row open the absence details.
	 */
	public void fnLeaveCount() {
		if (lblTotalABCount.equals("0")) {
			abCountButton.setVisibility(View.GONE);

			tv8.setTextColor(Color.parseColor("#4F4376"));
			tv8.setText("No Absent as on Today");

		} else {
			abCountButton.setVisibility(View.VISIBLE);

			String tv5Te = "You were Absent for ";
			SpannableString spanString5 = new SpannableString(tv5Te);
			spanString5.setSpan(new UnderlineSpan(), 0, spanString5.length(), 0);
			spanString5.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString5.length(), 0);
			tv8.setText(spanString5);

			String tv51Te = " (days) as on Today";
			SpannableString spanString51 = new SpannableString(tv51Te);
			spanString51.setSpan(new UnderlineSpan(), 0, spanString51.length(), 0);
			spanString51.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString51.length(), 0);
			tv81.setText(spanString51);

			tv8.setTextColor(Color.RED);
			tv81.setTextColor(Color.RED);

			abCountButton.setTextColor(Color.RED);
			abCountButton.setText(lblTotalABCount);

			abCountButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyTotalAbsentDetails.class));

				}
			});

			llAbsebtCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Vibrate();
					startActivity(new Intent(getActivity(), GetMyTotalAbsentDetails.class));

				}
			});

		}
	}

}
