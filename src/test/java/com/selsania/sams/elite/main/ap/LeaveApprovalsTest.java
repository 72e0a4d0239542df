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

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** Issue 8: the manager's leave approvals (and issue 5 job 3: Back to MgrDashBoard with the new count). */
public class LeaveApprovalsTest extends AppTestBase {

	@Test
	public void approveFromTheListThenBackToTheDashboardWithTheNewCount() {
		signIn("M001");
		MgrDashBoard home = open(MgrDashBoard.class, new Intent());
		waitUntil(() -> text(home, R.id.levappbutton).equals("2"));
		home.findViewById(R.id.levappbutton).performClick();
		LeaveApprovals screen = follow(LeaveApprovals.class);
		ListView list = list(screen, 2);
		assertEquals("2", text(screen, R.id.totaltv));
		assertTrue(rowTexts(list).contains("Employee  : Asha Rao(E002)"));
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0);

		approve(screen, 0, "Enjoy");
		assertEquals(Data.APPROVED, cl.status);
		assertEquals("Enjoy(SAMS eLite)", cl.comment);
		LeaveApprovals reloaded = follow(LeaveApprovals.class);
		ListView left = list(reloaded, 1);
		assertTrue(rowTexts(left).contains("Employee  : Meera Nair(E004)"));
		assertEquals("1", text(reloaded, R.id.totaltv));

		reloaded.onBackPressed();
		MgrDashBoard back = follow(MgrDashBoard.class);
		assertEquals(1, back.getIntent().getIntExtra("LeaveManualCount", -1));
		waitUntil(() -> text(back, R.id.levappbutton).equals("1"));
	}

	@Test
	public void rejectSeveralWithOneComment() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		list(screen, 2);
		List<Data.LeaveApp> pending = server.data().pendingApprovals("M001");
		decide(screen, DialogInterface.BUTTON_POSITIVE, " rejected", "Audit week", 0, 1);
		for (Data.LeaveApp a : pending) {
			assertEquals(Data.REJECTED, a.status);
			assertEquals("Audit week(SAMS eLite)", a.comment);
		}
		assertEquals("    No Pending Approvals Found", rowTexts(list(follow(LeaveApprovals.class), 1)).get(0));
	}

	@Test
	public void rowActionsCallSmsAndEmail() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		ListView list = list(screen, 2);
		AlertDialog actions = longPress(list, 0);
		shadowOf(actions).clickOnItem(0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9000000002", call.getDataString());

		shadowOf(longPress(list, 0)).clickOnItem(2);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "asha.rao@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadowOf(longPress(list, 1)).clickOnItem(1);
		SendSMS sms = follow(SendSMS.class);
		assertEquals("9000000004", text(sms, R.id.smno));
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		// Robolectric has no SMS service, which divideMessage asks for the subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return ServiceManager.getService("isms");
			}
		});
		sms.findViewById(R.id.smbtn).performClick();
		assertNull(smsManager.getLastSentMultipartTextMessageParams());
		assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
		assertFalse("an empty text keeps the screen", sms.isFinishing());

		((TextView) sms.findViewById(R.id.smtext)).setText("Please call me");
		sms.findViewById(R.id.smbtn).performClick();
		assertEquals("9000000004", smsManager.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertTrue(smsManager.getLastSentMultipartTextMessageParams().getParts().get(0).startsWith("Please call me"));
		assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
		assertTrue(sms.isFinishing());

		SendSMS again = open(SendSMS.class, new Intent(sms.getIntent()));
		String longText = String.join("", Collections.nCopies(11, "Leave noted. "));
		((TextView) again.findViewById(R.id.smtext)).setText(longText);
		again.findViewById(R.id.smbtn).performClick();
		List<String> parts = smsManager.getLastSentMultipartTextMessageParams().getParts();
		assertEquals(2, parts.size());
		assertEquals(longText + "        \n\nSent from SAMS eLite", String.join("", parts));
	}

	@Test
	public void notificationButtonsApproveAndRejectOneApplication() {
		signIn("M001");
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0), e4 = server.data().leavesOf("E004", Data.PENDING).get(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(7, new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setContentTitle("Leave application").build());

		notificationAction(cl.no, "approve", 7);
		waitUntil(() -> shadowOf(nm).getNotification(0) != null);
		assertEquals(Data.APPROVED, cl.status);
		assertEquals("Approved/Rejected from SAMS eLite", cl.comment);
		assertEquals("Leave application " + cl.no + " of Asha Rao approved", bigText(nm));
		assertNull(shadowOf(nm).getNotification(7));

		notificationAction(e4.no, "reject", 8);
		waitUntil(() -> Data.REJECTED.equals(e4.status) && bigText(nm).endsWith("rejected"));
		assertEquals("Leave application " + e4.no + " of Meera Nair rejected", bigText(nm));
	}

	@Test
	public void employeeApplicationApprovedShowsInTheirApprovedListAndBalance() {
		signIn("E005");
		LocalDate from = server.data().today.plusDays(20);
		LeaveApplicationTest.applyTwoDays(open(LeaveApplication.class, new Intent()), from, "House move");

		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		ListView list = list(screen, 3);
		assertTrue(rowTexts(list).contains("Employee  : John Mathew(E005)"));
		approve(screen, 2, "Fine");

		signIn("E005");
		assertTrue(rows(open(GetMyLeaveApproved.class, new Intent()), R.id.mlalv)
				.contains("Date     - " + LeaveApplicationTest.ddMM(from) + " -" + LeaveApplicationTest.ddMM(from.plusDays(1))));
		assertEquals(Arrays.asList("Casual Leave", "CL", "10", "Sick Leave", "SL", "10", "Earned Leave", "EL", "13"),
				trimmed(rows(open(GetMyLeaveBalance.class, new Intent()), R.id.mylblv)));
	}

	@Test
	public void emptyRefreshDropsTheOldSelectionAndCount() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		ListView list = list(screen, 2);
		list.getChildAt(0).findViewById(R.id.cb).performClick();
		for (Data.LeaveApp a : server.data().pendingApprovals("M001"))
			notificationAction(a.no, "approve", 0);
		waitUntil(() -> server.data().pendingApprovals("M001").isEmpty());

		pull(list);
		waitUntil(() -> rowTexts(list).equals(Arrays.asList("    No Pending Approvals Found")));
		assertEquals("", text(screen, R.id.totaltv));
		ShadowDialog.reset();
		screen.findViewById(R.id.mlfindbutton1).performClick();
		assertEquals("Please Select atleast one application", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		screen.onBackPressed();
		assertEquals(0, follow(MgrDashBoard.class).getIntent().getIntExtra("LeaveManualCount", -1));
	}

	@Test
	public void refreshButtonReloadsTheList() {
		signIn("M001");
		LeaveApprovals screen = open(LeaveApprovals.class, new Intent());
		list(screen, 2);
		Data d = server.data();
		synchronized (d) {
			d.pendingApprovals("M001").get(0).status = Data.APPROVED;
		}
		screen.findViewById(R.id.button1).performClick();
		list(screen, 1);
	}

	// ---- helpers ----

	/** The approvals list once it shows that many rows. */
	static ListView list(LeaveApprovals screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.mllistView);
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
		for (int row : rows)
			list.getChildAt(row).findViewById(R.id.cb).performClick();
		screen.findViewById(R.id.mlfindbutton1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.comments_edit)).setText(comment);
		dialog.getButton(button).performClick();
		waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LeaveAppService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LeaveAppService.class, service).create().startCommand(0, 1);
		assertEquals("Approving Leaves", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(said));
		// then the service opens the list anew
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Long-presses the row and gives the "Action" dialog. */
	static AlertDialog longPress(ListView list, int row) {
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
		return String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
	}
}
