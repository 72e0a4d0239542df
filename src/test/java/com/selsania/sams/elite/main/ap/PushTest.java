/*
 * Feeds push messages to GCMIntentService the way the GCM client does, then checks what each one
 * leads to: notifications with their actions and tap targets, cleared login preferences, a toast,
 * and log lines from the login screen's receiver. push builds a RECEIVE intent whose Type, ID and
 * TransactionID extras choose the handling. deliver runs the service under Robolectric until it
 * stops itself, and single, notifications and messages read back the results. Within a test,
 * notifications are cancelled between pushes so that single sees only the newest one.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** Push messages as the GCM client hands them to GCMIntentService. */
public class PushTest extends AppTestBase {

	@Test
	public void leaveApplicationPushOffersApproveAndRejectAndOpensLeaveApprovals() throws Exception {
		signIn("M001");
		// The leave comes from M001's pending approvals. Its number is sent as TransactionID and
		// must come back as ApplicationNo on both actions.
		Data.LeaveApp leave = server.data().pendingApprovals("M001").get(0);
		push("2", "101", "Asha Rao applied for Casual Leave", leave.no);
		Notification n = single();
		assertEquals("Leave Application for Approval!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Asha Rao applied for Casual Leave", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(2, n.actions.length);
		String[] types = { "approve", "reject" };
		for (int i = 0; i < 2; i++) {
			assertEquals(types[i], n.actions[i].title.toString().toLowerCase());
			// Sending each action's PendingIntent starts NotifyLeaveApprovals.
			// getNextStartedService removes that start, so the next round sees the reject one.
			n.actions[i].actionIntent.send();
			Intent action = shadowOf(app).getNextStartedService();
			assertEquals(NotifyLeaveApprovals.class.getName(), action.getComponent().getClassName());
			assertEquals(leave.no, action.getStringExtra("ApplicationNo"));
			assertEquals(types[i], action.getStringExtra("LeaveApprovalType"));
		}
		// The tap target is read from the saved intent of the notification's content
		// PendingIntent.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LeaveApprovals.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void taskPushOpensTheHomeOfTheUserTypeOnItsPage() {
		signIn("M001");
		push("2", "104", "Task updated", "0");
		Intent tap = shadowOf(single().contentIntent).getSavedIntent();
		assertEquals(MgrDashBoard.class.getName(), tap.getComponent().getClassName());
		// For a manager, ID 104 opens MgrDashBoard, and its pager must land on page 4 once the tap
		// intent creates the screen.
		MgrDashBoard home = open(MgrDashBoard.class, tap);
		assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

		notifications().cancelAll();
		signIn("E002");
		push("2", "104", "Task updated", "0");
		tap = shadowOf(single().contentIntent).getSavedIntent();
		assertEquals(EmpDashBoard.class.getName(), tap.getComponent().getClassName());
		// For an employee the page is sent as the pageNo extra, 3, and is checked on the intent
		// only.
		assertEquals(3, tap.getIntExtra("pageNo", 0));

		notifications().cancelAll();
		// With no user type saved, the task push posts no notification at all.
		GV.SaveStringPreference(GV.UserType, "");
		push("2", "104", "Task updated", "0");
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void logoutPushClearsTheSavedLogin() {
		signIn("M001");
		// Both flags are set to true first, so the asserts show that the logout push cleared them.
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		GV.SaveBooleanPreference(GV.IsGCMRegistered, true);
		push("2", "105", "You have been logged out", "0");
		assertEquals("", GV.GetPersonCode());
		assertEquals("", GV.GetPersonName());
		assertEquals(false, GV.GetBooleanValue(GV.IsStaySignedIN));
		assertEquals(false, GV.GetBooleanValue(GV.IsGCMRegistered));
		launch();
		follow(SAMSLogin.class);
	}

	@Test
	public void generalPushShowsTheMessageAndDataPushAToast() {
		push("1", null, "Office closed on Friday", null);
		Notification n = single();
		assertEquals("SAMS Notifications!", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Office closed on Friday", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// A general push has no tap target.
		assertNull(n.contentIntent);

		push("3", null, "refresh", null);
		// A type 3 push is checked only through the latest toast text, which is polled until it
		// matches.
		waitUntil(() -> "Data need to fetch".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registrationMessagesReachTheLoginScreensReceiver() {
		launch();
		SAMSLogin login = follow(SAMSLogin.class);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.slempid)); // the user types into the field
		((EditText) login.findViewById(R.id.slempid)).setText("M001");
		((EditText) login.findViewById(R.id.slpassword)).setText("mgr123");
		login.findViewById(R.id.sloginbutton).performClick();
		// The login click starts a service, and deliver redirects that service's intent to
		// GCMIntentService.
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		deliver(shadowOf(app).getNextStartedService());
		// the device's way on to ServerRegister and the server is LoginTest's
		waitUntil(() -> messages().contains("Your device registred with GCM"));
		// The registration id that GCMRegistrar holds after registering is sent back as the
		// unregistered extra.
		String key = GCMRegistrar.getRegistrationId(app);

		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", key));
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// Both REGISTRATION outcomes, unregistration and an error, must reach the log.
		waitUntil(() -> messages().contains("From GCM: device successfully unregistered!") && messages().contains("Error....SERVICE_NOT_AVAILABLE"));
	}

	// ---- helpers ----

	/** A GCM data message with the extras the service reads, delivered as the GCM client delivers it. */
	private void push(String type, String id, String message, String transactionId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message).putExtra("Type", type)
				.putExtra("Priority", "Normal");
		// ID and TransactionID are added together, and only when id is non-null; the type 1 and
		// type 3 pushes carry neither.
		if (id != null)
			intent.putExtra("ID", id).putExtra("TransactionID", transactionId);
		deliver(intent);
	}

	/** Starts GCMIntentService with the intent as the system would and lets its worker handle it. */
	private void deliver(Intent intent) {
		// setClass retargets any intent, the login's included, at GCMIntentService. startCommand
		// passes flags 0 and start id 1, and the test then waits until the service has stopped
		// itself.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent.setClass(app, GCMIntentService.class)).create()
				.startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification single() {
		ShadowNotificationManager nm = shadowOf(notifications());
		// Fails unless exactly one notification is posted.
		assertEquals(1, nm.getAllNotifications().size());
		return nm.getAllNotifications().get(0);
	}

	/** What SAMSLogin's DISPLAY_MESSAGE receiver has logged. */
	private static List<String> messages() {
		// Collects the messages logged under the New Message tag, in logging order.
		List<String> list = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("New Message"))
			list.add(item.msg);
		return list;
	}
}
