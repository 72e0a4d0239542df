/*
 * Refreshes the home-screen attendance widget from a SOAP service, or from the last saved reply
 * when there is no connection. onStart reads the user type, name and stay-signed-in flag from
 * preferences and picks a manager path or an employee path. Online paths run on an AsyncTask that
 * shows the progress bar, calls the service on a background thread and hides the bar again. Each
 * fetch flattens the reply into "key=value;" segments, reads fields by position into the Res or
 * Emp fields, fills a RemoteViews and pushes it to every widget of ReceiverForSW. The flattened
 * text is saved so the offline methods can rebuild the same view, and a network or XML failure
 * falls back to that saved text.
 */
package com.selsania.sams.elite.main.ap;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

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

public class ServiceForSW extends Service {
	/**
	 * Manager dashboard values filled by WidMangerDB and WidMangerOfflineDB. The number suffix
	 * does not follow the segment index: Res14 comes from segment 8 (SelfAlertCount) and Res8 from
	 * segment 9 (Today).
	 */
	String Res0, Res1, Res2, Res3, Res4, Res5, Res6, Res7, Res8, Res9, Res10,
			Res11, Res12, Res13, Res14, Res15, Res16;
	/**
	 * Preference keys for the flattened replies: the employee reply goes under Widget_Result and
	 * the manager reply under Widget_MgrResult, and the offline methods read them back.
	 */
	private static final String Widget_Result = "dashboardResult";
	private static final String Widget_MgrResult = "dashboardMgrResult";
	/**
	 * Employee dashboard values read from segments 0 to 8 of the personal reply; Emp8 comes from
	 * segment 5 (SelfAlertCount), not segment 8.
	 */
	String Emp0, Emp1, Emp2, Emp3, Emp4, Emp5, Emp6, Emp7, Emp8;
	String EmpId;
	AppendLog apl;
	String wid_lastupdatetime, wid_header, wid_intime, wid_outtime,
			wid_lastpunch, wid_approvals;
	GetPreferenceValues GV;
	/**
	 * The service itself, used as the Context for every AppWidgetManager and RemoteViews call,
	 * including those made from the inner AsyncTask classes.
	 */
	Context context = this;
	private Boolean isLoggedIn;
	boolean connected = false;
	ConnectionDetector cDetector;
	String UserType, UserName;
	/**
	 * Set once per start from ConnectionDetector; it decides between a live fetch and an offline
	 * rebuild.
	 */
	boolean isConnected = false;

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("ServiceForSW", "onStart");
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());
		cDetector = new ConnectionDetector(getApplicationContext());
		isConnected = cDetector.isConnectingToInternet();
		UserType = GV.GetStringValue("UserType");
		UserName = GV.GetStringValue("PersonName");
		// Each push in this class targets the widgets registered for ReceiverForSW.
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		RemoteViews RvPb = new RemoteViews(context.getPackageName(),
				R.layout.activity_sams_widget);
		// The second call wins, so the progress bar ends INVISIBLE and keeps its layout space
		// rather than collapsing. A partial update keeps the dashboard shown until it is rewritten.
		RvPb.setViewVisibility(R.id.widserpb, View.GONE);
		RvPb.setViewVisibility(R.id.widserpb, View.INVISIBLE);
		ComponentName thisWidget = new ComponentName(context,
				ReceiverForSW.class);
		Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
		awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(thisWidget), RvPb);
		isLoggedIn = GV.GetBooleanValue("IsStaySignedIN");

		// Without a connection nothing is fetched and a signed-in user gets the dashboard saved by
		// the last refresh. With one, a signed-in user gets a dashboard chosen by UserType, and
		// anyone else sees "Widget not configured".
		if (isConnected) {
			if (isLoggedIn) {
				Log.v("WS myBoolean", "true");
				EmpId = GV.GetPersonCode();
				// Any UserType containing "Manager" gets the team dashboard; every other value
				// gets the personal one.
				if (UserType.contains("Manager")) {
					new WidSerAsync().execute();
				} else {
					new EmpWidAsnc().execute();
				}
			} else {
				RvPb.setTextViewText(R.id.yday, "Widget not configured");
				awm.updateAppWidget(thisWidget, RvPb);
			}
		} else if (isLoggedIn) {
			// Any exception from the offline rebuild is swallowed, so stopSelf below is still
			// reached.
			try {
				if (UserType.contains("Manager")) {
					WidMangerOfflineDB();
				} else {
					WidEmpOfflineDB();
				}
			} catch (Exception e) {
			}
		}
		// Stop is requested as soon as the work has been started or finished; the online paths
		// carry on in their AsyncTask.
		stopSelf();
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Fetches the team dashboard for the signed-in person code and renders it; it runs on
	 * WidSerAsync's background thread. On an IOException or XmlPullParserException it rebuilds the
	 * widget from the saved manager reply instead.
	 */
	private void WidMangerDB() {
		String LoginUrl = GV.GetServiceURL();
		String METHOD_NAME = "GetMyTeamDashBoard_SOAP";
		String NAMESPACE = "http://tempuri.org/";
		String URL = LoginUrl;
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyTeamDashBoard_SOAP";
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("EmpCode", GV.GetPersonCode());
			apl.ErrorLog("ServiceForSW Req " + request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// SOAP 1.1 envelope with ksoap2's dotNet flag set; WidEmpDB builds its request the
			// same way, with EmpCode as the only property.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			Log.v("Leave Req", request.toString());
			Log.v("Result", result.toString());
			String resultData = result.toString();
			apl.ErrorLog("ServiceForSW Res " + resultData);
			Log.v("WS Result", resultData);
			// ksoap2 renders an empty SoapObject as "anyType{}", so an empty reply shows "Network
			// Error" in the yday view and nothing is saved.
			if (resultData.equals("anyType{}")) {
				AppWidgetManager awm = AppWidgetManager.getInstance(this);
				RemoteViews RV = new RemoteViews(getPackageName(),
						R.layout.activity_sams_widget);
				RV.setTextViewText(R.id.yday, "Network Error");
				ComponentName thisWidget = new ComponentName(this,
						ReceiverForSW.class);
				Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
				awm.updateAppWidget(thisWidget, RV);
			} else {
				// Flatten the SOAP object dump into "key=value;" pairs
				String MainResult = resultData.replace("anyType{}", "NA")
						.replace("anyType{", "").replace("};", "")
						.replace("OwnDashBoard=", "").replace("}", "");
				// Worked example: "anyType{AbsentEmployeeCount=2; Today=anyType{}; }" becomes
				// "AbsentEmployeeCount=2; Today=NA; ". Empty values are turned into NA before the
				// remaining "anyType{" and "}" are stripped. Splitting then gives
				// "AbsentEmployeeCount=2", " Today=NA" and " ", so each segment after the first
				// keeps a leading space.
				String Main[] = MainResult.split("\\;");

				// Segments are read by position, so the reply must keep the server's field order
				// and have at least 17 segments. A shorter reply throws
				// ArrayIndexOutOfBoundsException out of this method. Count fields have all
				// whitespace removed so that Integer.parseInt can read them later.
				Res0 = Main[0].replace("AbsentEmployeeCount=", "").replaceAll(
						"\\s", "");
				Res1 = Main[1].replace("LeatCommingEmployeeCount=", "")
						.replaceAll("\\s", "");
				Res2 = Main[2].replace("OnLeaveEmployeeCount=", "")
						.replaceAll("\\s", "");
				// Text fields such as LastPunch, Today, Yesterday and the absent message keep
				// their whitespace.
				Res3 = Main[3].replace("LastPunch=", "");
				Res4 = Main[4].replace("LeaveAppPendingCount=", "").replaceAll(
						"\\s", "");
				Res5 = Main[5].replace("LeaveAppRejectedCount=", "").replaceAll(
						"\\s", "");
				Res6 = Main[6].replace("ManualPunchPendingCount=", "")
						.replaceAll("\\s", "");
				Res7 = Main[7].replace("ManualPunchRejectedCount=", "")
						.replaceAll("\\s", "");
				Res14 = Main[8].replace("SelfAlertCount=", "");
				Res8 = Main[9].replace("Today=", "");
				Res9 = Main[10].replace("TotalAbsentCount=", "").replaceAll(
						"\\s", "");
				Res10 = Main[11].replace("Yesterday=", "");
				Res11 = Main[12].replace("PendingLeaveApprovalCount=", "")
						.replaceAll("\\s", "");
				Res12 = Main[13].replace("PendingManualPunchApprovalCount=", "")
						.replaceAll("\\s", "");
				Res15 = Main[14].replace("TeamAlertCount=", "");
				Res13 = Main[15].replace("TodayStrength=", "");
				Res16 = Main[16].replace("YoursTeamAbsentMessage=", "");
				AppWidgetManager awm = AppWidgetManager.getInstance(context);
				RemoteViews RV = new RemoteViews(context.getPackageName(),
						R.layout.activity_sams_widget);
				RV.setTextViewText(R.id.headername, UserName);
				// today shows the Today text and yday shows TodayStrength, not Yesterday; teamab
				// below joins the absent count and the absent message with no separator.
				RV.setTextViewText(R.id.today, Res8);
				RV.setTextViewText(R.id.yday, Res13);
				// The flattened text is saved for WidMangerOfflineDB, which parses it the same way.
				GV.SaveStringPreference(Widget_MgrResult, MainResult);
				// The "hh:mm:ss aa" pattern gives a 12-hour local time with an AM/PM marker, for
				// example "02:05:09 PM".
				Date today = Calendar.getInstance().getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"hh:mm:ss aa");
				String constructDate = dateFormat.format(today);
				RV.setTextViewText(R.id.updatedon, "Updated on "
						+ constructDate);
				RV.setTextViewText(R.id.lpunch, "Last Punch " + Res3);
				RV.setTextViewText(R.id.teamab, Res0 + Res16);
				// These are pending leave plus pending manual-punch approvals, for example 3 + 2 =
				// 5 shown in allcnt. Parsing happens inside the try, so a value of "NA" leaves the
				// count views unset instead of aborting the update.
				try {
					int lc = Integer.parseInt(Res11);
					int mc = Integer.parseInt(Res12);
					int cnt;
					cnt = lc + mc;
					// With nothing pending, the count is blanked and the message view is hidden.
					if (cnt == 0) {
						RV.setTextViewText(R.id.allcnt, "");
						RV.setTextViewText(R.id.penapp,
								"There are No Applications for your approval");
						RV.setViewVisibility(R.id.penapp, View.GONE);
						ComponentName thisWidget = new ComponentName(context,
								ReceiverForSW.class);
						awm.updateAppWidget(thisWidget, RV);
					} else {
						// This update goes out before allcnt and penapp get their text; the update
						// after the try carries them.
						RV.setViewVisibility(R.id.penapp, View.VISIBLE);
						ComponentName thisWidget = new ComponentName(context,
								ReceiverForSW.class);
						awm.updateAppWidget(thisWidget, RV);
						String allcnt = Integer.toString(cnt);
						RV.setTextViewText(R.id.allcnt, allcnt);
						RV.setTextViewText(R.id.penapp, "There are " + cnt
								+ "  Applications for your approval");
					}
				} catch (Exception e) {
				}
				// Final push of the whole view, including any counts set above; if parsing failed,
				// it still shows the dashboard text.
				ComponentName thisWidget = new ComponentName(context,
						ReceiverForSW.class);
				Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
				awm.updateAppWidget(thisWidget, RV);
			}

		} catch (IOException e) {
			// Network failure: the error is logged, then the widget is rebuilt from the saved
			// manager reply, and any error from that rebuild is swallowed.
			apl.ErrorLog("ServiceForSW IOex " + e.toString());
			try {
				WidMangerOfflineDB();
			} catch (Exception e1) {
			}
			Log.v("IOException", e.toString());
		} catch (XmlPullParserException ex) {
			// A malformed XML reply takes the same offline path.
			Log.v("XmlPullParserException", ex.toString());
			apl.ErrorLog("ServiceForSW Xmlex " + ex.toString());
			try {
				WidMangerOfflineDB();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the personal dashboard and renders it; it is called from EmpWidAsnc's background
	 * thread. It differs from WidMangerDB in three ways: it leaves the widget untouched on an
	 * empty reply, it hides teamab, and it saves under Widget_Result.
	 */
	public void WidEmpDB() {
		String LoginUrl = GV.GetServiceURL();
		String METHOD_NAME = "GetMyDashBoard_SOAP";
		String NAMESPACE = "http://tempuri.org/";
		String URL = LoginUrl;
		String SOAP_ACTION = "http://tempuri.org/ISolusAttendanceService/GetMyDashBoard_SOAP";
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("EmpCode", GV.GetPersonCode());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Object result = envelope.getResponse();
			Log.v("Leave Req", request.toString());
			Log.v("Result", result.toString());
			String resultData = result.toString();
			Log.v("WS Result", resultData);
			// An empty reply, "anyType{}", changes nothing: the widget is not updated and nothing
			// is saved.
			if (resultData.equals("anyType{}")) {
			} else {
				// Unlike the manager flatten, "};" and "OwnDashBoard=" are left in place; only
				// empty values become NA, and "anyType{" and "}" are removed.
				String MainResult = resultData.replace("anyType{}", "NA")
						.replace("anyType{", "").replace("}", "");
				String Main[] = MainResult.split("\\;");

				// At least 9 segments are needed, in this order: LastPunch, the four leave and
				// manual-punch counts, SelfAlertCount, Today, TotalAbsentCount and Yesterday.
				Emp0 = Main[0].replace("LastPunch=", "");
				Emp1 = Main[1].replace("LeaveAppPendingCount=", "").replaceAll(
						"\\s", "");
				Emp2 = Main[2].replace("LeaveAppRejectedCount=", "").replaceAll(
						"\\s", "");
				Emp3 = Main[3].replace("ManualPunchPendingCount=", "")
						.replaceAll("\\s", "");
				Emp4 = Main[4].replace("ManualPunchRejectedCount=", "")
						.replaceAll("\\s", "");
				Emp8 = Main[5].replace("SelfAlertCount=", "").replaceAll("\\s",
						"");
				Emp5 = Main[6].replace("Today=", "");
				Emp6 = Main[7].replace("TotalAbsentCount=", "").replaceAll(
						"\\s", "");
				Emp7 = Main[8].replace("Yesterday=", "");
				Log.v("PG", MainResult);

				AppWidgetManager awm = AppWidgetManager.getInstance(context);
				RemoteViews RV = new RemoteViews(context.getPackageName(),
						R.layout.activity_sams_widget);
				RV.setTextViewText(R.id.headername, UserName);
				RV.setTextViewText(R.id.today, Emp5);
				RV.setTextViewText(R.id.yday, Emp7);
				RV.setTextViewText(R.id.lpunch, "Last Punch " + Emp0);
				Date today = Calendar.getInstance().getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"hh:mm:ss aa");
				String constructDate = dateFormat.format(today);
				RV.setTextViewText(R.id.updatedon, "Updated on "
						+ constructDate);
				// teamab is hidden; the personal reply read here has no team fields to fill it.
				RV.setViewVisibility(R.id.teamab, View.GONE);
				ComponentName thisWidget = new ComponentName(context,
						ReceiverForSW.class);
				// The view is pushed once here without counts, and again at the end with whatever
				// the count step set.
				awm.updateAppWidget(thisWidget, RV);
				GV.SaveStringPreference(Widget_Result, MainResult);
				// Own pending leave plus pending manual punches: Emp1 = 2 and Emp3 = 1 give allcnt
				// "3" and "Your 3 Application(s) are yet be approved". A non-numeric value such as
				// NA skips the count text.
				try {
					int lc = Integer.parseInt(Emp1);
					int mc = Integer.parseInt(Emp3);
					int cnt;
					cnt = lc + mc;
					if (cnt == 0) {
						RV.setTextViewText(R.id.allcnt, "");
						RV.setTextViewText(R.id.penapp,
								"There are No Pending approvals");
					} else {
						String allcnt = Integer.toString(cnt);
						RV.setTextViewText(R.id.allcnt, allcnt);
						RV.setTextViewText(R.id.penapp, "Your " + cnt
								+ " Application(s) are yet be approved");
					}
				} catch (Exception e) {
				}
				Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
				awm.updateAppWidget(thisWidget, RV);
			}

		} catch (IOException e) {
			// Either failure falls back to the saved employee reply, and any error thrown by that
			// fallback is swallowed.
			Log.v("IOException", e.toString());
			try {
				WidEmpOfflineDB();
			} catch (Exception e1) {
			}
		} catch (XmlPullParserException ex) {
			try {
				WidEmpOfflineDB();
			} catch (Exception e) {
			}
			Log.v("XmlPullParserException", ex.toString());
		}
	}

	/**
	 * Rebuilds the manager widget from the text WidMangerDB saved under Widget_MgrResult, which
	 * has the 17 segments the index reads below need.
	 */
	private void WidMangerOfflineDB() {
		String resultData = GV.GetStringValue(Widget_MgrResult);
		// A stored value of exactly "anyType{}" shows "Network Error" instead of a dashboard.
		if (resultData.equals("anyType{}")) {
			AppWidgetManager awm = AppWidgetManager.getInstance(this);
			RemoteViews RV = new RemoteViews(getPackageName(),
					R.layout.activity_sams_widget);
			RV.setTextViewText(R.id.yday, "Network Error");
			ComponentName thisWidget = new ComponentName(this,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.updateAppWidget(thisWidget, RV);
		} else {
			// Same flatten and positional reads as WidMangerDB, so the two must change together or
			// the saved text will be misread.
			String MainResult = resultData.replace("anyType{}", "NA")
					.replace("anyType{", "").replace("};", "")
					.replace("OwnDashBoard=", "").replace("}", "");
			String Main[] = MainResult.split("\\;");

			Res0 = Main[0].replace("AbsentEmployeeCount=", "").replaceAll("\\s",
					"");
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
			Res14 = Main[8].replace("SelfAlertCount=", "");
			Res8 = Main[9].replace("Today=", "");
			Res9 = Main[10].replace("TotalAbsentCount=", "").replaceAll("\\s",
					"");
			Res10 = Main[11].replace("Yesterday=", "");
			Res11 = Main[12].replace("PendingLeaveApprovalCount=", "")
					.replaceAll("\\s", "");
			Res12 = Main[13].replace("PendingManualPunchApprovalCount=", "")
					.replaceAll("\\s", "");
			Res15 = Main[14].replace("TeamAlertCount=", "");
			Res13 = Main[15].replace("TodayStrength=", "");
			Res16 = Main[16].replace("YoursTeamAbsentMessage=", "");
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RV = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RV.setTextViewText(R.id.headername, UserName);
			RV.setTextViewText(R.id.today, Res8);
			RV.setTextViewText(R.id.yday, Res13);

			RV.setTextViewText(R.id.lpunch, "Last Punch " + Res3);
			RV.setTextViewText(R.id.teamab, Res0 + Res16);
			// "Updated on" shows the time of this rebuild, not the time of the fetch that produced
			// the saved text.
			Date today = Calendar.getInstance().getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss aa");
			String constructDate = dateFormat.format(today);
			RV.setTextViewText(R.id.updatedon, "Updated on " + constructDate);

			// Same count rule as the online path: pending leave plus pending manual-punch
			// approvals, with a non-numeric value skipping the count views.
			try {
				int lc = Integer.parseInt(Res11);
				int mc = Integer.parseInt(Res12);
				int cnt;
				cnt = lc + mc;
				if (cnt == 0) {
					RV.setTextViewText(R.id.allcnt, "");
					RV.setTextViewText(R.id.penapp,
							"There are No Applications for your approval");
					RV.setViewVisibility(R.id.penapp, View.GONE);
					ComponentName thisWidget = new ComponentName(context,
							ReceiverForSW.class);
					awm.updateAppWidget(thisWidget, RV);
				} else {
					RV.setViewVisibility(R.id.penapp, View.VISIBLE);
					ComponentName thisWidget = new ComponentName(context,
							ReceiverForSW.class);
					awm.updateAppWidget(thisWidget, RV);
					String allcnt = Integer.toString(cnt);
					RV.setTextViewText(R.id.allcnt, allcnt);
					RV.setTextViewText(R.id.penapp, "There are " + cnt
							+ "  Applications for your approval");
				}
			} catch (Exception e) {
			}
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.updateAppWidget(thisWidget, RV);
		}
	}

	/**
	 * Rebuilds the employee widget from the text saved under Widget_Result, with the same parse
	 * and layout as WidEmpDB. A stored value of exactly "anyType{}" leaves the widget as it is.
	 */
	public void WidEmpOfflineDB() {
		String resultData = GV.GetStringValue(Widget_Result);
		if (resultData.equals("anyType{}")) {
		} else {
			String MainResult = resultData.replace("anyType{}", "NA")
					.replace("anyType{", "").replace("}", "");
			String Main[] = MainResult.split("\\;");
			Emp0 = Main[0].replace("LastPunch=", "");
			Emp1 = Main[1].replace("LeaveAppPendingCount=", "")
					.replaceAll("\\s", "");
			Emp2 = Main[2].replace("LeaveAppRejectedCount=", "").replaceAll(
					"\\s", "");
			Emp3 = Main[3].replace("ManualPunchPendingCount=", "").replaceAll(
					"\\s", "");
			Emp4 = Main[4].replace("ManualPunchRejectedCount=", "").replaceAll(
					"\\s", "");
			Emp8 = Main[5].replace("SelfAlertCount=", "").replaceAll("\\s", "");
			Emp5 = Main[6].replace("Today=", "");
			Emp6 = Main[7].replace("TotalAbsentCount=", "")
					.replaceAll("\\s", "");
			Emp7 = Main[8].replace("Yesterday=", "");
			Log.v("PG", MainResult);

			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RV = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RV.setTextViewText(R.id.headername, UserName);
			RV.setTextViewText(R.id.today, Emp5);
			RV.setTextViewText(R.id.yday, Emp7);
			RV.setTextViewText(R.id.lpunch, "Last Punch " + Emp0);
			Calendar calendar = Calendar.getInstance();
			Date today = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss aa");
			String constructDate = dateFormat.format(today);
			RV.setTextViewText(R.id.updatedon, "Updated on " + constructDate);
			RV.setViewVisibility(R.id.teamab, View.GONE);
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			awm.updateAppWidget(thisWidget, RV);
			// The flattened text is written back under the same key it was read from.
			GV.SaveStringPreference(Widget_Result, MainResult);
			// Same count step as WidEmpDB: for example, 1 pending leave and 0 pending punches show
			// "Your 1 Application(s) are yet be approved".
			try {
				int lc = Integer.parseInt(Emp1);
				int mc = Integer.parseInt(Emp3);
				int cnt;
				cnt = lc + mc;
				if (cnt == 0) {
					RV.setTextViewText(R.id.allcnt, "");
					RV.setTextViewText(R.id.penapp,
							"There are No Pending approvals");
				} else {
					String allcnt = Integer.toString(cnt);
					RV.setTextViewText(R.id.allcnt, allcnt);
					RV.setTextViewText(R.id.penapp, "Your " + cnt
							+ " Application(s) are yet be approved");
				}
			} catch (Exception e) {
			}
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.updateAppWidget(thisWidget, RV);
		}
	}

	/**
	 * Runs WidEmpDB off the main thread. onPreExecute and onPostExecute run on the main thread,
	 * around the fetch, to show and hide the progress bar.
	 */
	private class EmpWidAsnc extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// A partial update, so this push shows only the progress bar over what the widget
			// shows.
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RvPb = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RvPb.setViewVisibility(R.id.widserpb, View.VISIBLE);
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(thisWidget), RvPb);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WidEmpDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after WidEmpDB returns, whether it rendered fresh data, fell back to the saved
			// reply or left the widget unchanged.
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RvPb = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RvPb.setViewVisibility(R.id.widserpb, View.GONE);
			// The second call wins, leaving the progress bar INVISIBLE. A partial update changes
			// only that, over the dashboard just written.
			RvPb.setViewVisibility(R.id.widserpb, View.INVISIBLE);
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(thisWidget), RvPb);
			super.onPostExecute(result);
		}
	}

	/**
	 * Same progress bar handling as EmpWidAsnc, wrapped around WidMangerDB.
	 */
	private class WidSerAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RvPb = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RvPb.setViewVisibility(R.id.widserpb, View.VISIBLE);
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(thisWidget), RvPb);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call and the widget rendering for managers both happen on this
			// background thread.
			WidMangerDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after WidMangerDB returns, including after its offline fallback; as in
			// EmpWidAsnc, the INVISIBLE call below overrides GONE.
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			RemoteViews RvPb = new RemoteViews(context.getPackageName(),
					R.layout.activity_sams_widget);
			RvPb.setViewVisibility(R.id.widserpb, View.GONE);
			RvPb.setViewVisibility(R.id.widserpb, View.INVISIBLE);
			ComponentName thisWidget = new ComponentName(context,
					ReceiverForSW.class);
			Log.v("ALL ", awm.getAppWidgetIds(thisWidget).toString());
			awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(thisWidget), RvPb);
			super.onPostExecute(result);
		}
	}
}
