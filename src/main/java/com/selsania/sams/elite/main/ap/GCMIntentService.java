/*
 * Turns incoming GCM push messages into Android notifications, or into a toast, and forwards a new
 * GCM registration id to the ServerRegister service. onMessage reads the Type, ID, Message and
 * Priority extras and dispatches on them. Type "2" covers leave approvals and task updates, "1" is
 * a plain text message and "3" shows a toast. Each notify method picks the Notification.Builder
 * API or the older Notification constructor according to the device SDK level. onMessage stores GV
 * and UserType in fields first, and LV_TaskNotify and LV_NormalTaskNotify depend on that: they
 * read UserType through GV without creating it.
 */
package com.selsania.sams.elite.main.ap;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.selsania.sams.elite.main.ap.java.AppendLog;
import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Notification ids: a new notify call with an id already on screen replaces that notification.
	 * GenrateNotify uses 1, and the LV_ methods and GenNotification all share 2.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final int LV_NOTIFICATION_ID = 2;
	/**
	 * Assigned only inside GenrateNotify, just before use.
	 */
	NotificationManager myNotificationManager;
	/**
	 * Reassigned by every LV_ method and by GenNotification before each post.
	 */
	NotificationManager lv_NotificationManager;

	private static final String TAG = "GCMIntentService";
	GetPreferenceValues GV;
	String UserType;

	/**
	 * Passes the sender id to GCMBaseIntentService, which uses it when registering with GCM.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * onRegistered forwards the registration id to ServerRegister only while this is false.
	 */
	boolean isRegistered = false;
	/**
	 * onMessage handles a message only while this is false; otherwise it just logs at the final
	 * else branch.
	 */
	boolean isNotify;
	AppendLog apl;

	@Override
	protected void onError(Context arg0, String arg1) {
		// Shows the GCM error id to the user, prefixed with "Error....".
		CommonUtilities.displayMessage(arg0, "Error...." + arg1);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		System.out.println(intent.getExtras());
		// Both helpers are recreated on each message, so GV is always set before the task notify
		// methods below read it.
		apl = new AppendLog(getApplicationContext());
		GV = new GetPreferenceValues(getApplicationContext());

		apl.ErrorLog("GCMIntentService Msg " + intent.getExtras());

		UserType = GV.GetStringValue("UserType");

		// A message with no Message extra goes straight to the "Notification Disabled" log.
		if (!isNotify && intent.hasExtra("Message")) {

			String type = intent.getExtras().getString("Type");
			// Message is trimmed before display, unlike the other extras.
			String message = intent.getExtras().getString("Message").trim();
			String mID = intent.getExtras().getString("ID");
			// The notify methods compare Priority with "High", ignoring case. Any other value
			// takes their auto-cancel branch.
			String Priority = intent.getExtras().getString("Priority");

			// Default tap target. The 101 and 102 branches reassign the same class.
			Class<?> goClass = LeaveApprovals.class;

			// Type "2" dispatches on ID. On SDK 16 or later, "101" posts a notification with
			// Approve and Reject actions, and "102" posts nothing. "104" posts a task
			// notification. "105" clears the login preferences and then posts a normal
			// notification that opens LeaveApprovals.
			if (type.equalsIgnoreCase("2")) {

				if (mID.equalsIgnoreCase("101")) {
					goClass = LeaveApprovals.class;
				}

				else if (mID.equalsIgnoreCase("102")) {
					goClass = LeaveApprovals.class;
				}

				else if (mID.equalsIgnoreCase("104")) {

					// Notification.Builder is available from API 11, so older devices use the
					// constructor-based LV_NormalTaskNotify.
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						/** Android 3.0 and above */
						LV_TaskNotify(message, Priority);
					}

					else {
						/** Below Android 3.0 */
						LV_NormalTaskNotify(message, Priority);
					}

					// Without this return, a 104 message would fall through to the final else
					// below and post a second, leave-style notification.
					return;

				}

				else if (mID.equalsIgnoreCase("105")) {
					/******************* LOGOUT **********************
					 * Clear the stored login state
					 */
					GV.SaveBooleanPreference("IsAppStartedFirst", false);

					GV.SaveBooleanPreference("IsGCMRegistered", false);

					GV.SaveStringPreference("PersonCode", "");

					GV.SaveStringPreference("PersonName", "");

					GV.SaveBooleanPreference("IsStaySignedIN", false);

				}

				// A 105 message arrives here after its preferences are cleared and matches neither
				// 101 nor 102, so it takes the final else.
				if (mID.equalsIgnoreCase("101")) {
					// Notification actions and BigTextStyle need API 16. Below that, 101 gets a
					// plain notification with no action buttons.
					if (Build.VERSION.SDK_INT >= 16) {
						/** Android 4.1 and above */
						String Appno = intent.getExtras()
								.getString("TransactionID").trim();

						// NotifyLeaveApprovals becomes the target of the Approve and Reject
						// intents, which Genrate_Exnotify sends with getService, so it is started
						// as a service. A tap on the notification body opens exgoClass instead.
						goClass = NotifyLeaveApprovals.class;

						Class<?> exgoClass = LeaveApprovals.class;

						String ContTite = "Leave Application for Approval!";

						Genrate_Exnotify(message, goClass, ContTite,
								Priority, Appno, exgoClass);
					}

					else {
						/** Below Android 4.1 */
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							/** Android 3.0 and above */
							LV_GenrateNotify(message, goClass, Priority);
						}

						else {
							/** Below Android 3.0 */
							GenrateNotify(message, goClass, Priority);
						}
					}

				}

				else if (mID.equalsIgnoreCase("102")) {
					// Only devices below API 16 get a notification for ID 102. On newer devices
					// this branch does nothing.
					if (Build.VERSION.SDK_INT < 16) {
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							/** Android 3.0 and above */
							LV_GenrateNotify(message, goClass, Priority);
						}

						else {
							/** Below Android 3.0 */
							GenrateNotify(message, goClass, Priority);
						}
					}

				} else {
					// Reached for any type-2 ID other than 101, 102 and 104, including 105.
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						/** Android 3.0 and above */
						LV_GenrateNotify(message, goClass, Priority);
					}

					else {
						/** Below Android 3.0 */
						GenrateNotify(message, goClass, Priority);
					}
				}

			}

			else if (type.equalsIgnoreCase("1")) {

				// BigTextStyle shows the full message text and needs API 16. Older devices fall
				// back to GenNotification.
				if (Build.VERSION.SDK_INT >= 16) {
					sendBigStyleNotification(message);
				} else {
					GenNotification(message);
				}

			}

			else if (type.equalsIgnoreCase("3")) {
				/*******************
				 * Type 3 only shows a toast that data needs to be fetched
				 */
				Handler myHandler = new Handler(Looper.getMainLooper());
				// onMessage runs on the intent service's worker thread, so the toast is posted to
				// the main looper.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Data need to fetch", Toast.LENGTH_SHORT)
								.show();

					}
				});

			}

		}

		else {
			// Reached when isNotify is true or the Message extra is missing.
			Log.v("GCM  ", "Notification Disabled");
		}

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context,
				"Your device registred with GCM");

		// Reads the id that GCMRegistrar has stored for this app, rather than the registrationId
		// argument.
		String RegID = GCMRegistrar.getRegistrationId(this);

		if (!isRegistered) {
			GV = new GetPreferenceValues(getApplicationContext());
			/*** Hand the registration id to ServerRegister ****/
			Intent RegIntent = new Intent(this, ServerRegister.class);
			// The extras ServerRegister receives are the fixed ackkey, the device key and the
			// person code from preferences.
			RegIntent.putExtra("ackkey", 734);
			RegIntent.putExtra("devicekey", RegID);
			RegIntent.putExtra("personcode", GV.GetPersonCode());

			// Registration with the server happens in ServerRegister, not in this callback.
			startService(RegIntent);
		}
		Log.d("NAME", "Name");
	}

	@Override
	protected void onUnregistered(Context context, String arg1) {
		Log.v("UnRegister", "From GCM: device successfully unregistered!");
		CommonUtilities.displayMessage(context,
				"From GCM: device successfully unregistered!");
	}

	/**
	 * Pre-API-11 path built with the Notification constructor and setLatestEventInfo. Both
	 * branches post under NOTIFICATION_ID, so each call replaces the previous notification from
	 * this method.
	 */
	public void GenrateNotify(String message, Class<?> whichclass, String Priority) {

		myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		CharSequence NotificationTicket = "Solus";
		CharSequence NotificationTitle = "SAMS Notifications!";
		long when = System.currentTimeMillis();

		// High priority sets FLAG_NO_CLEAR, so the user cannot swipe or clear it away. Other
		// priorities set FLAG_AUTO_CANCEL, so a tap removes it. Both also set FLAG_INSISTENT,
		// which repeats the sound until the notification is cancelled or the shade is opened.
		if (Priority.equalsIgnoreCase("High")) {

			Notification notification = new Notification(R.drawable.ic_launcher,
					NotificationTicket, when);

			notification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_INSISTENT;

			Context context = getApplicationContext();
			Intent notificationIntent = new Intent(this, whichclass);
			// Request code 0 and no flags, so all PendingIntents for the same target class made
			// here are treated as the same one.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, NotificationTitle,
					message, contentIntent);
			
			

			myNotificationManager.notify(NOTIFICATION_ID, notification);

		}

		else {

			Notification notification = new Notification(R.drawable.ic_launcher,
					NotificationTicket, when);

			notification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_INSISTENT;

			Context context = getApplicationContext();
			Intent notificationIntent = new Intent(this, whichclass);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, NotificationTitle,
					message, contentIntent);

			myNotificationManager.notify(NOTIFICATION_ID, notification);

		}

	}

	/**
	 * Used for type "1" on API 16 and later. It has no content intent, so a tap only dismisses it
	 * through setAutoCancel.
	 */
	@SuppressLint("NewApi")
	public void sendBigStyleNotification(String message) {
		
		NotificationManager notificationManager = getNotificationManager();
		
		Notification.Builder builder =  new Notification.Builder(this);
		// setLights takes a colour, then 5000 ms on and 2000 ms off.
		builder.setContentTitle("SAMS Notifications!").setContentText(
				"SAMS eLite").setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setLights(0xFE642E, 5000, 2000);

		// build notification
		Notification n = new Notification.BigTextStyle(builder).bigText(message).build();
		
		// defaults is assigned after build, so only the default sound applies and no default
		// vibration is added.
		n.defaults = Notification.DEFAULT_SOUND;
        // Id 0 is also used by ExpandNotification, so the two replace each other.
        notificationManager.notify(0, n);
	}

	// Expandable Notification

	public void ExpandNotification(String message, Class<?> whichclass, String Priority) {

		// Same as sendBigStyleNotification, except that a tap opens whichclass.
		Intent notificationIntent = new Intent(this, whichclass);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		NotificationManager notificationManager = getNotificationManager();

		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle("SAMS Notifications!").setContentText(
				"SAMS eLite").setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setLights(0xFE642E, 5000, 2000)
				.setContentIntent(contentIntent);

		

		// build notification
		Notification n = new Notification.BigTextStyle(builder).bigText(message).build();
		
		n.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(0, n);

	}

	/**
	 * API 11 to 15 path using Notification.Builder.getNotification, since build() only arrived in
	 * API 16. It posts under LV_NOTIFICATION_ID and replaces any task or type-1 notification
	 * already shown under id 2.
	 */
	public void LV_GenrateNotify(String message, Class<?> whichclass, String Priority) {

		lv_NotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		// Launcher icon decoded as the large icon shown beside the text.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		// NotificationTicket is the content title and NotificationTitle is the ticker in the
		// builders below.
		CharSequence NotificationTicket = "SAMS Notifications!";
		CharSequence NotificationTitle = "SAMS eLite";
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this, whichclass);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		if (Priority.equalsIgnoreCase("High")) {
			// DEFAULT_ALL sets every default bit: sound, vibration and lights. High priority
			// turns auto-cancel off, so a tap leaves the notification in place.
			Notification lvNotification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
					.setContentText(message).setContentTitle(NotificationTicket)
					.setAutoCancel(false).setTicker(NotificationTitle)
					.setContentInfo("").setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
					.setLights(0xFE642E, 5000, 2000).getNotification();

			lv_NotificationManager.notify(LV_NOTIFICATION_ID, lvNotification);

		}

		else {

			Notification lvNotification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
					.setContentText(message).setContentTitle(NotificationTicket)
					.setAutoCancel(true).setTicker(NotificationTitle)
					.setContentInfo("").setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
					.setLights(0xFE642E, 5000, 2000).getNotification();

			lv_NotificationManager.notify(LV_NOTIFICATION_ID, lvNotification);

		}

	}

	public void LV_TaskNotify(String message, String Priority) {
		// Depends on GV having been assigned by onMessage first.
		UserType = GV.GetStringValue("UserType");

		lv_NotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		CharSequence NotificationTicket = "Task created or Modified";
		CharSequence NotificationContent = " Tap to view updated tasks  ";

		Context context = getApplicationContext();

		// contains() matches the word anywhere in the stored UserType. If the value contains
		// neither "Manager" nor "Employee", no notification is posted at all.
		if (UserType.contains("Manager")) {
			Intent notificationIntent = new Intent(this, MgrDashBoard.class);
			// pageNo tells MgrDashBoard which page to open (4 here, 3 for EmpDashBoard).
			notificationIntent.putExtra("pageNo", 4);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			if (Priority.equalsIgnoreCase("High")) {
				// For tasks the incoming message is only the ticker. The notification body is the
				// fixed "Tap to view updated tasks" text.
				Notification lvNotification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
						.setContentText(NotificationContent)
						.setContentTitle(NotificationTicket).setAutoCancel(false)
						.setTicker(message).setWhen(System.currentTimeMillis())
						.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
						.setLights(0xFE642E, 5000, 2000).getNotification();

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lvNotification);

			}

			else {

				Notification lvNotification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
						.setContentText(NotificationContent)
						.setContentTitle(NotificationTicket).setAutoCancel(true)
						.setTicker(message).setWhen(System.currentTimeMillis())
						.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
						.setLights(0xFE642E, 5000, 2000).getNotification();

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lvNotification);

			}

		}

		else if (UserType.contains("Employee")) {
			Intent notificationIntent = new Intent(this, EmpDashBoard.class);
			notificationIntent.putExtra("pageNo", 3);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			if (Priority.equalsIgnoreCase("High")) {
				Notification lvNotification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
						.setContentText(NotificationContent)
						.setContentTitle(NotificationTicket).setAutoCancel(false)
						.setTicker(message).setWhen(System.currentTimeMillis())
						.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
						.setLights(0xFE642E, 5000, 2000).getNotification();

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lvNotification);

			}

			else {

				Notification lvNotification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bm)
						.setContentText(NotificationContent)
						.setContentTitle(NotificationTicket).setAutoCancel(true)
						.setTicker(message).setWhen(System.currentTimeMillis())
						.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL)
						.setLights(0xFE642E, 5000, 2000).getNotification();

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lvNotification);

			}

		}

	}

	/**
	 * Pre-API-11 version of LV_TaskNotify. Here the message becomes the notification title and the
	 * fixed text becomes the body.
	 */
	public void LV_NormalTaskNotify(String message, String Priority) {

		UserType = GV.GetStringValue("UserType");
		lv_NotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		CharSequence NotificationTicket = "Task created or Modified";
		CharSequence NotificationContent = "   Tap to view updated tasks  ";

		long when = System.currentTimeMillis();

		// Priority is checked first and user type second. The Notification object is built in
		// either case, but it is posted only for Manager or Employee users.
		if (Priority.equalsIgnoreCase("High")) {

			Notification lv_notification = new Notification(
					R.drawable.ic_launcher, NotificationTicket, when);

			// As in GenrateNotify, high priority cannot be cleared by the user, while the else
			// branch uses FLAG_AUTO_CANCEL.
			lv_notification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_INSISTENT;

			if (UserType.contains("Manager")) {
				Context context = getApplicationContext();
				Intent notificationIntent = new Intent(this,
						MgrDashBoard.class);
				notificationIntent.putExtra("pageNo", 4);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				lv_notification.setLatestEventInfo(context, message,
						NotificationContent, contentIntent);

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lv_notification);
			}

			else if (UserType.contains("Employee")) {
				Context context = getApplicationContext();
				Intent notificationIntent = new Intent(this,
						EmpDashBoard.class);
				notificationIntent.putExtra("pageNo", 3);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				lv_notification.setLatestEventInfo(context, message,
						NotificationContent, contentIntent);

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lv_notification);
			}

		}

		else {

			Notification lv_notification = new Notification(
					R.drawable.ic_launcher, NotificationTicket, when);

			lv_notification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_INSISTENT;

			if (UserType.contains("Manager")) {
				Context context = getApplicationContext();
				Intent notificationIntent = new Intent(this,
						MgrDashBoard.class);
				notificationIntent.putExtra("pageNo", 4);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				lv_notification.setLatestEventInfo(context, message,
						NotificationContent, contentIntent);

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lv_notification);
			}

			else if (UserType.contains("Employee")) {
				Context context = getApplicationContext();
				Intent notificationIntent = new Intent(this,
						EmpDashBoard.class);
				notificationIntent.putExtra("pageNo", 3);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);

				lv_notification.setLatestEventInfo(context, message,
						NotificationContent, contentIntent);

				lv_NotificationManager.notify(LV_NOTIFICATION_ID,
						lv_notification);
			}

		}

	}

	/**
	 * Type-1 path below API 16. It uses the legacy constructor with every default (sound,
	 * vibration, lights) turned on, and posts under LV_NOTIFICATION_ID.
	 */
	@SuppressLint("NewApi")
	private void GenNotification(String Message) {

		lv_NotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		CharSequence NotificationTicket = "SAMS Notifications!";
		CharSequence NotificationContent = "SAMS eLite";

		long when = System.currentTimeMillis();

		Notification lv_notification = new Notification(R.drawable.ic_launcher,
				NotificationTicket, when);

		lv_notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_INSISTENT;

		lv_notification.defaults = Notification.DEFAULT_ALL;

		Context context = getApplicationContext();

		// The PendingIntent wraps an empty Intent that names no activity, so a tap only clears the
		// notification through FLAG_AUTO_CANCEL.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);

		lv_notification.setLatestEventInfo(context, NotificationContent,
				Message, contentIntent);

		lv_NotificationManager
				.notify(LV_NOTIFICATION_ID, lv_notification);

	}

	/**************** For Notification and with 2 Action Button **********/
	public void Genrate_Exnotify(String message, Class<?> whichclass, String ContentTitle,
			String Priority, String Appno, Class<?> goClass) {

		// Builds the ID-101 notification, whose Approve and Reject buttons start whichclass as a
		// service while a tap on the body opens goClass. Every intent carries the same nID, which
		// is also the notification's id.
		lv_NotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		Calendar appcalendar = Calendar.getInstance();
		// Epoch seconds used as the notification id and the tap request code. For example,
		// 5,000,123 ms gives 5000. Two pushes in the same second share an id, so the later one
		// replaces the earlier.
		int appReq_Code = (int) (appcalendar.getTimeInMillis() / 1000);

		/**** For Notification on Clicked ******/
		Intent goIntent = new Intent(this, goClass);
		// nID matches the id passed to notify below, so the receiving class gets this
		// notification's id.
		goIntent.putExtra("nID", appReq_Code);

		// A request code that changes every second keeps each push's tap intent separate from
		// earlier ones.
		PendingIntent goPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), appReq_Code, goIntent, 0);

		/*****For Approve ******/
		Intent appIntent = new Intent(this, whichclass);
		// The Approve and Reject intents differ only in LeaveApprovalType, their action and their
		// request code. All three carry the same ApplicationNo.
		appIntent.putExtra("ApplicationNo", Appno);
		appIntent.putExtra("LeaveApprovalType", "approve");
		appIntent.putExtra("nID", appReq_Code);
		// setAction makes the Approve intent unequal to the Reject intent for PendingIntent
		// matching, even though both target the same class.
		appIntent.setAction("approve");

		// The +10 and +20 offsets give Approve and Reject different request codes, and their actions
		// tell them apart when another push's codes meet them (a push 10 s later has this Reject's
		// code for its Approve), so FLAG_CANCEL_CURRENT cancels neither.
		int app_Code = (int) ((appcalendar.getTimeInMillis() / 1000) + 10);

		PendingIntent appPendingIntent = PendingIntent.getService(
				getApplicationContext(), app_Code, appIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		/*** For Reject ****/

		Intent rejIntent = new Intent(this, whichclass);
		rejIntent.putExtra("ApplicationNo", Appno);
		rejIntent.putExtra("LeaveApprovalType", "reject");
		rejIntent.putExtra("nID", appReq_Code);
		rejIntent.setAction("reject");

		// Continuing the 5000 example, the codes are 5000 for the tap, 5010 for Approve and 5020
		// for Reject.
		int app_Code2 = (int) ((appcalendar.getTimeInMillis() / 1000) + 20);

		// FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so the button always
		// carries this push's ApplicationNo.
		PendingIntent rejPendingIntent = PendingIntent.getService(
				getApplicationContext(), app_Code2, rejIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		/*************** Expand Notification *****************/
		NotificationManager notificationManager = getNotificationManager();
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(ContentTitle)
				.setContentText("SAMS Notifications!")
				.setSmallIcon(R.drawable.ic_launcher)
				.addAction(R.drawable.ic_checkmark_holo_light, "Approve",
						appPendingIntent)
				.addAction(R.drawable.ic_clear_normal, "Reject",
						rejPendingIntent).setAutoCancel(true)
				.setLights(0xFE642E, 5000, 2000)
				.setContentIntent(goPendingIntent);

		Notification n = new Notification.BigTextStyle(builder).bigText(message).build();
		
		// Assigned after build, so only the default sound is added to the lights set on the
		// builder.
		n.defaults = Notification.DEFAULT_SOUND;
        // The id is appReq_Code, so approval notifications from different seconds stay on screen
        // side by side.
        notificationManager.notify(appReq_Code, n);
	}

	/**
	 * Looks up the system NotificationManager afresh on each call. Nothing is cached in a field.
	 */
	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

}
