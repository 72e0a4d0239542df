/*
 * Robolectric tests drive the manager's leave approvals against the in-process attendance server,
 * whose records the tests read and change through server.data(). Each test signs in, opens or
 * follows screens, and polls with waitUntil, because list loads and server calls finish off the
 * test thread. Approvals take two routes. The list screen's comments dialog starts
 * LeaveAppService, which the test then builds and runs itself. A notification button starts
 * NotifyLeaveApprovals directly. Assertions compare the server's LeaveApp status and comment with
 * what the list, toasts, started intents and posted notifications show.
 */
package com.selsania.sams.elite.main.ap;

import static com.selsania.sams.elite.main.ap.LeaveApplicationTest.rowTexts;
import static com.selsania.sams.elite.main.ap.MyLeavesTest.rows;
import static com.selsania.sams.elite.main.ap.MyLeavesTest.trimmed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.ServiceManager;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** Issue 8: the manager's leave approvals (and issue 5 job 3: Back to MgrDashBoard with the new count). */
public class LeaveApprovalsTest extends AppTestBase {

	/**
	 * Walks from the dashboard's approvals count into the list, approves one application, then
	 * goes Back to check that the count handed to the dashboard matches what remains.
	 */
	@Test
	public void approveFromTheListThenBackToTheDashboardWithTheNewCount() {
		signIn("M001");
		MgrDashBoard home = open(MgrDashBoard.class, new Intent());
		// The dashboard fills its counts after a server call, so the test waits for the text
		// instead of reading it at once; M001 starts with the two applications the list then
		// shows.
		waitUntil(() -> text(home, R.id.levappbutton).equals("2"));
		home.findViewById(R.id.levappbutton).performClick();
		LeaveApprovals screen = follow(LeaveApprovals.class);
		ListView list = list(screen, 2);
		assertEquals("2", text(screen, R.id.totaltv));
		assertTrue(rowTexts(list).contains("Employee  : Asha Rao(E002)"));
		// The E002 record is fetched before approving so that the same object can be checked once
		// the service has changed it.
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0);

		approve(screen, 0, "Enjoy");
		assertEquals(Data.APPROVED, cl.status);
		// The server keeps the typed comment with a fixed suffix appended, so "Enjoy" comes back
		// longer.
		assertEquals("Enjoy(SAMS eLite)", cl.comment);
		// When the service finishes it starts a fresh LeaveApprovals, which lists only the other
		// application.
		LeaveApprovals reloaded = follow(LeaveApprovals.class);
		ListView left = list(reloaded, 1);
		assertTrue(rowTexts(left).contains("Employee  : Meera Nair(E004)"));
		assertEquals("1", text(reloaded, R.id.totaltv));

		reloaded.onBackPressed();
		MgrDashBoard back = follow(MgrDashBoard.class);
		// The remaining count reaches the dashboard through the LeaveManualCount extra; the -1
		// default makes a missing extra fail instead of passing as zero.
		assertEquals(1, back.getIntent().getIntExtra("LeaveManualCount", -1));
		waitUntil(() -> text(back, R.id.levappbutton).equals("1"));
	}

	/**
	 * Ticks both rows, rejects them with one comment and checks that each application got the same
	 * status and comment.
	 */
	@Test
	public void rejectSeveralWithOneComment() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		list(screen, 2);
		// Taken before the decision, while both records are still pending, so the loop below
		// checks these same objects afterwards.
		List<Data.LeaveApp> pending = server.data().pendingApprovals("M001");
		// BUTTON_POSITIVE is the dialog's Reject button, and rows 0 and 1 are both ticked.
		decide(screen, DialogInterface.BUTTON_POSITIVE, " rejected", "Audit week", 0, 1);
		for (Data.LeaveApp a : pending) {
			assertEquals(Data.REJECTED, a.status);
			assertEquals("Audit week(SAMS eLite)", a.comment);
		}
		// With nothing left the list still has one child, a placeholder message, so the helper
		// waits for one row.
		ListView none = list(follow(LeaveApprovals.class), 1);
		assertEquals("    No Pending Approvals Found", rowTexts(none).get(0));
		// a long press on that row has no application to act on
		ShadowDialog.reset();
		none.getOnItemLongClickListener().onItemLongClick(none, none.getChildAt(0), 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * A long press on a row offers an Action dialog whose items are, in order, call, SMS and
	 * e-mail, each aimed at that row's employee.
	 */
	@Test
	public void rowActionsCallSmsAndEmail() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		ListView list = list(screen, 2);
		AlertDialog actions = longPress(list, 0);
		shadowOf(actions).clickOnItem(0);
		Intent call = shadowOf(app).getNextStartedActivity();
		// Item 0 starts a direct call to the mobile number of the employee in row 0.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9000000002", call.getDataString());

		shadowOf(longPress(list, 0)).clickOnItem(2);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The e-mail goes through a chooser, so the send intent sits inside its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "asha.rao@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadowOf(longPress(list, 1)).clickOnItem(1);
		// Item 1 on row 1 opens SendSMS with that employee's number already filled in.
		SendSMS sms = follow(SendSMS.class);
		assertEquals("9000000004", text(sms, R.id.smno));
		// The shadow records the last multipart message sent, so the test can tell whether
		// anything left and what it held.
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		// Robolectric has no SMS service, which divideMessage asks for the subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return ServiceManager.getService("isms");
			}
		});
		sms.findViewById(R.id.smbtn).performClick();
		// With the text box empty the app refuses before sending: nothing is recorded, a toast
		// asks for all fields and the screen stays open.
		assertNull(smsManager.getLastSentMultipartTextMessageParams());
		assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
		assertFalse("an empty text keeps the screen", sms.isFinishing());

		((TextView) sms.findViewById(R.id.smtext)).setText("Please call me");
		sms.findViewById(R.id.smbtn).performClick();
		assertEquals("9000000004", smsManager.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// Only the start is compared because the app appends a closing signature to the typed
		// text.
		assertTrue(smsManager.getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("Please call me"));
		assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
		assertTrue(sms.isFinishing());

		// A second SendSMS built from the same intent keeps the number, so only the text changes.
		SendSMS again = open(SendSMS.class, new Intent(sms.getIntent()));
		// Eleven copies of a 13-character phrase make 143 characters; with the 30 characters of
		// padding and signature the message reaches 173, more than one SMS carries, so it goes out
		// in two parts.
		String longText = String.join("", Collections.nCopies(11, "Leave noted. "));
		((TextView) again.findViewById(R.id.smtext)).setText(longText);
		again.findViewById(R.id.smbtn).performClick();
		List<String> parts = smsManager.getLastSentMultipartTextMessageParams().getParts();
		assertEquals(2, parts.size());
		// Joining the parts gives back the whole message, so the split lost nothing and the
		// signature follows the padding.
		assertEquals(longText + "        \n\nSent from SAMS eLite", String.join("", parts));
	}

	/**
	 * Approves and rejects single applications the way a notification's buttons do, by starting
	 * NotifyLeaveApprovals, then reads the outcome the app posts as a notification.
	 */
	@Test
	public void notificationButtonsApproveAndRejectOneApplication() {
		signIn("M001");
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0), e4 = server.data().leavesOf("E004", Data.PENDING).get(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 7 is posted first so that its removal after the approve action can be
		// checked.
		nm.notify(7, new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Leave application").build());

		notificationAction(cl.no, "approve", 7);
		// The outcome is posted as notification 0 once the server call returns, so its appearance
		// marks the end of the work.
		waitUntil(() -> shadowOf(nm).getNotification(0) != null);
		assertEquals(Data.APPROVED, cl.status);
		// This route stores a fixed comment, not one the manager typed.
		assertEquals("Approved/Rejected from SAMS eLite", cl.comment);
		assertEquals("Leave application " + cl.no + " of Asha Rao approved", bigText(nm));
		// The nID extra names the notification to cancel, so 7 is gone.
		assertNull(shadowOf(nm).getNotification(7));

		notificationAction(e4.no, "reject", 8);
		// Notification 0 keeps the approval text until the reject outcome replaces it, so the wait
		// checks both the record and the text's ending.
		waitUntil(() -> Data.REJECTED.equals(e4.status) && bigText(nm).endsWith("rejected"));
		assertEquals("Leave application " + e4.no + " of Meera Nair rejected", bigText(nm));
	}

	/**
	 * Two button taps reach the same service instance before either request runs, and each must
	 * still act on its own application and type.
	 */
	@Test
	public void twoNotificationButtonsTappedBeforeEitherIsSentActOnTheirOwnApplications() {
		signIn("M001");
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0), e4 = server.data().leavesOf("E004", Data.PENDING).get(0);
		// Background tasks are held in this queue, so both startCommand calls finish before any
		// server call starts.
		Queue<Runnable> tasks = queueTasks();
		ServiceController<NotifyLeaveApprovals> service = Robolectric.buildService(NotifyLeaveApprovals.class,
				new Intent().putExtra("ApplicationNo", cl.no).putExtra("LeaveApprovalType", "approve").putExtra("nID", 7)).create().startCommand(0, 1);
		// withIntent reuses the created service with the second tap's extras and a new start id of
		// 2.
		service.withIntent(new Intent().putExtra("ApplicationNo", e4.no).putExtra("LeaveApprovalType", "reject").putExtra("nID", 8)).startCommand(0, 2);
		// Running the held tasks now lets both requests go.
		runTasks(tasks);
		waitUntil(() -> Data.APPROVED.equals(cl.status) && Data.REJECTED.equals(e4.status));
	}

	/**
	 * A local server answers every request with a SOAP reply whose result is plain text, and the
	 * app must show that text for a notification button and for the list's approval service alike.
	 */
	@Test
	public void approvalAnsweredWithAPlainMessageShowsIt() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// service URL.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			// The request body is read in full before the reply is written, and each request bumps
			// the call count.
			ex.getRequestBody().readAllBytes();
			calls.incrementAndGet();
			byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ApproveRejectLeaves_SoapResponse xmlns=\"http://tempuri.org/\"><ApproveRejectLeaves_SoapResult>Leave approved</ApproveRejectLeaves_SoapResult>"
					+ "</ApproveRejectLeaves_SoapResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		plain.start();
		try {
			signIn("M001");
			GV.SaveStringPreference(GV.ServiceURL, "http://127.0.0.1:" + plain.getAddress().getPort() + "/Service.svc");
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// LA1 needs no matching record on this server, which gives the same reply to any
			// request.
			notificationAction("LA1", "approve", 7);
			waitUntil(() -> shadowOf(nm).getNotification(0) != null);
			assertEquals("Leave approved", bigText(nm));

			// the list's Approve on two applications: both are sent and the list opens again
			Robolectric.buildService(LeaveAppService.class, new Intent().putExtra("Receive", "E002,LA1,E004,LA2,").putExtra("Type", "approve")
					.putExtra("Comments", "Fine")).create().startCommand(0, 1);
			// The Receive extra above holds employee code and application number pairs, comma
			// separated with a trailing comma, so it names two applications; LeaveApprovals
			// starting again marks the service's end.
			waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(LeaveApprovals.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// Three calls: one from the notification action and one for each of the two listed
			// applications.
			assertEquals(3, calls.get());
			assertEquals("Leave approved", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped in finally so that the port is released even when an assertion fails.
			plain.stop(0);
		}
	}

	/**
	 * Follows one new application from the employee's side, through the manager's approval, back
	 * to the employee's approved list and balances.
	 */
	@Test
	public void employeeApplicationApprovedShowsInTheirApprovedListAndBalance() {
		signIn("E005");
		LocalDate from = server.data().today.plusDays(20);
		LeaveApplicationTest.applyTwoDays(open(LeaveApplication.class, new Intent()), from, "House move");

		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		// The new application makes a third row, and the approval below takes row index 2, the
		// last of the three.
		ListView list = list(screen, 3);
		assertTrue(rowTexts(list).contains("Employee  : John Mathew(E005)"));
		approve(screen, 2, "Fine");

		signIn("E005");
		// The approved list shows the range as both days in ddMM form, built with the same helper
		// the application test uses.
		assertTrue(rows(open(GetMyLeaveApproved.class, new Intent()), R.id.mlalv)
				.contains("Date     - " + LeaveApplicationTest.ddMM(from) + " -" + LeaveApplicationTest.ddMM(from.plusDays(1))));
		// The balance list reads as name, short code and count for each leave type, flattened in
		// row order.
		assertEquals(Arrays.asList("Casual Leave", "CL", "10", "Sick Leave", "SL", "10", "Earned Leave", "EL", "13"),
				trimmed(rows(open(GetMyLeaveBalance.class, new Intent()), R.id.mylblv)));
	}

	/**
	 * Checks that a refresh finding nothing pending also clears a ticked row and the total, so
	 * Approve has nothing to act on and Back reports zero.
	 */
	@Test
	public void emptyRefreshDropsTheOldSelectionAndCount() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		ListView list = list(screen, 2);
		// Ticks the first row while its application still exists on the server.
		list.getChildAt(0).findViewById(R.id.cb).performClick();
		// Every pending application is approved through the notification route, so the open screen
		// learns of it only when refreshed.
		for (Data.LeaveApp a : server.data().pendingApprovals("M001"))
			notificationAction(a.no, "approve", 0);
		waitUntil(() -> server.data().pendingApprovals("M001").isEmpty());

		pull(list);
		waitUntil(() -> rowTexts(list).equals(Arrays.asList("    No Pending Approvals Found")));
		// An empty list leaves the total blank instead of showing 0.
		assertEquals("", text(screen, R.id.totaltv));
		ShadowDialog.reset();
		screen.findViewById(R.id.mlfindbutton1).performClick();
		assertEquals("Please Select atleast one application", ShadowToast.getTextOfLatestToast());
		// A stale tick would open the comments dialog; a warning toast and no dialog show that the
		// selection was dropped.
		assertNull(ShadowDialog.getLatestDialog());
		screen.onBackPressed();
		// Back hands the dashboard a count of 0 for the empty list.
		assertEquals(0, follow(MgrDashBoard.class).getIntent().getIntExtra("LeaveManualCount", -1));
	}

	/**
	 * Changes the server's data behind the screen and checks that the refresh button reloads the
	 * list.
	 */
	@Test
	public void refreshButtonReloadsTheList() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		list(screen, 2);
		Data d = server.data();
		// The change is made under the data object's monitor, the lock LoginTest holds to keep the
		// service busy, so it does not interleave with the service's own use of it.
		synchronized (d) {
			d.pendingApprovals("M001").get(0).status = Data.APPROVED;
		}
		// button1 refreshes, and the list then settles on one row.
		screen.findViewById(R.id.button1).performClick();
		list(screen, 1);
	}

	// ---- helpers ----

	/** The approvals list once it shows that many rows. */
	static ListView list(LeaveApprovals screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.mllistView);
		// getChildCount counts the rows laid out, so waiting on it as well as the adapter makes
		// sure the rows a test will click exist.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return list;
	}

	/** Ticks the row, approves it with the comment and runs the LeaveAppService the app starts. */
	void approve(LeaveApprovals screen, int row, String comment) {
		decide(screen, DialogInterface.BUTTON_NEGATIVE, " approved", comment, row);
	}

	/** Ticks the rows, taps Approve (negative) or Reject (positive) with the comment and runs the LeaveAppService the app starts. */
	void decide(LeaveApprovals screen, int button, String said, String comment, int... rows) {
		ListView list = (ListView) screen.findViewById(R.id.mllistView);
		// Each row is ticked through its cb checkbox before mlfindbutton1 opens the comments
		// dialog, which the latest-dialog lookup then fetches.
		for (int row : rows)
			list.getChildAt(row).findViewById(R.id.cb).performClick();
		screen.findViewById(R.id.mlfindbutton1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.comments_edit)).setText(comment);
		dialog.getButton(button).performClick();
		// The app only starts LeaveAppService; Robolectric records the intent, and the test runs
		// the service itself from it.
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LeaveAppService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LeaveAppService.class, service).create().startCommand(0, 1);
		// The service's first toast appears at once, and the one ending in said comes after the
		// server answers.
		assertEquals("Approving Leaves", ShadowToast.getTextOfLatestToast());
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(said));
		// then the service opens the list anew
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Long-presses the row and gives the "Action" dialog. */
	static AlertDialog longPress(ListView list, int row) {
		// Calls the long-click listener directly, passing row as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Action", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** An Approve or Reject button of a leave notification, as GCMIntentService builds it. */
	void notificationAction(String applicationNo, String type, int nID) {
		Robolectric.buildService(NotifyLeaveApprovals.class, new Intent().putExtra("ApplicationNo", applicationNo)
				.putExtra("LeaveApprovalType", type).putExtra("nID", nID)).create().startCommand(0, 1);
	}

	static String bigText(NotificationManager nm) {
		// Reads the expanded text of notification 0, where outcomes are posted; a missing text
		// becomes "null".
		return String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
	}
}
