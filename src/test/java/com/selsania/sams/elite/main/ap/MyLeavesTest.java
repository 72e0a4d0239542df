/*
 * Robolectric tests for the employee's own leave screens: the pending, approved and rejected
 * lists, the balance per type, and cancellation from the approved list and the two-tab cancel
 * screen. They read and change the server's Data directly, sign in, open a screen and compare row
 * texts with exact strings, so the spacing inside the expected strings is part of what is checked.
 * Cancelling goes through a reason dialog or a confirm dialog, and the tests wait on toasts and on
 * status changes in the server's data. Each helper at the end calls ShadowDialog.reset before it
 * acts, so getLatestDialog returns only a dialog opened after that point.
 */
package com.selsania.sams.elite.main.ap;

import static com.selsania.sams.elite.main.ap.LeaveApplicationTest.ddMM;
import static com.selsania.sams.elite.main.ap.LeaveApplicationTest.rowTexts;
import static com.selsania.sams.elite.main.ap.LeaveApplicationTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** Issue 7: the employee's own leave lists, balance and cancellation. */
public class MyLeavesTest extends AppTestBase {

	@Test
	public void listsShowOwnApplicationsByState() {
		// Expected dates come from the server's today, so they follow the server's clock.
		LocalDate today = server.data().today;
		signIn("E002");
		List<String> pending = rows(open(GetMyLeavePending.class, new Intent()), R.id.lpLv);
		// One pending row gives five texts: status with type, date range, applied-on with day
		// count, comments, and the Cancel button.
		assertEquals(Arrays.asList("Status  -  Pending  ( CL)", "Date             -  " + ddMM(today.plusDays(5)) + "  to  " + ddMM(today.plusDays(6)),
				"Applied On  -  " + ddMM(today.minusDays(1)) + "  ( 2  day(s) )", "Comments    -  NA", "Cancel"), pending);
		List<String> approved = rows(open(GetMyLeaveApproved.class, new Intent()), R.id.mlalv);
		assertEquals(Arrays.asList("Status  - Approved  (SL)", "Date     - " + ddMM(today.minusDays(25)) + " -" + ddMM(today.minusDays(24)),
				"Approval On  - " + ddMM(today.minusDays(22)) + "  ( 2 day(s) )", "Comments    - Get well soon", "Cancel"), approved);
		// With nothing to show, the list holds a single placeholder text with two leading spaces.
		assertEquals(Arrays.asList("  No record has been found"), rows(open(GetMyLeaveRejected.class, new Intent()), R.id.mlrLv));

		signIn("E003");
		List<String> rejected = rows(open(GetMyLeaveRejected.class, new Intent()), R.id.mlrLv);
		assertEquals("Status  - Rejected  (CL)", rejected.get(0));
		// The rejected list shows each date as ddMM's text followed by "/" and the year.
		String day = ddMM(today.minusDays(12)) + "/" + today.minusDays(12).getYear();
		assertEquals("Date                 - " + day + "  to " + day, rejected.get(1));
		assertEquals("Comments    - Release week", rejected.get(3));
	}

	@Test
	public void balancePerTypeDropsAfterApproval() {
		signIn("E002");
		// Three leave types, each giving three texts: name, code and balance.
		assertEquals(Arrays.asList("Casual Leave", "CL", "12", "Sick Leave", "SL", "8", "Earned Leave", "EL", "15"),
				trimmed(rows(open(GetMyLeaveBalance.class, new Intent()), R.id.mylblv)));

		signIn("M001");
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0);
		// Approves through LeaveAppService directly; Receive is the employee code and the
		// application number, each followed by a comma.
		Robolectric.buildService(LeaveAppService.class, new Intent().putExtra("Type", "approve").putExtra("Comments", "ok")
				.putExtra("Receive", "E002," + cl.no + ",")).create().startCommand(0, 1);
		// The service works in the background, so the status change is awaited.
		waitUntil(() -> Data.APPROVED.equals(cl.status));

		signIn("E002");
		// The approved CL application took two days, so CL drops from 12 to 10.
		assertEquals(Arrays.asList("Casual Leave", "CL", "10", "Sick Leave", "SL", "8", "Earned Leave", "EL", "15"),
				trimmed(rows(open(GetMyLeaveBalance.class, new Intent()), R.id.mylblv)));

		// a type sent with an empty name keeps its row, and the rows after it keep theirs
		server.data().leaveTypes.get("102").name = "";
		// The emptied type's name shows as NA, and the rows after it are unchanged.
		assertEquals(Arrays.asList("Casual Leave", "CL", "10", "NA", "SL", "8", "Earned Leave", "EL", "15"),
				trimmed(rows(open(GetMyLeaveBalance.class, new Intent()), R.id.mylblv)));
	}

	@Test
	public void cancelLeaveTabsWithdrawPendingAndCancelApproved() {
		signIn("E002");
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0), sl = server.data().leavesOf("E002", Data.APPROVED).get(0);
		CancelLeaveTab screen = open(CancelLeaveTab.class, new Intent());
		// Tab 0 holds the pending list.
		ListView pending = (ListView) tab(screen, 0).findViewById(R.id.lpLv);
		Dialog reason = tapCancel(pending);
		// Pressing cancel without a reason must only show the "Add Reason" toast.
		reason.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> "Add Reason".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) reason.findViewById(R.id.comments_edit)).setText("Not needed");
		reason.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> ("Leave application " + cl.no + " withdrawn").equals(ShadowToast.getTextOfLatestToast()));
		// The dialog must close and the list must reload to the placeholder.
		waitUntil(() -> !reason.isShowing() && rowTexts(pending).equals(Arrays.asList("  No record has been found")));
		assertEquals(Data.CANCELLED, cl.status);

		screen.getSupportActionBar().setSelectedNavigationItem(1);
		ListView approved = (ListView) tab(screen, 1).findViewById(R.id.mlalv);
		Dialog reason2 = tapCancel(approved);
		((TextView) reason2.findViewById(R.id.comments_edit)).setText("Plans changed");
		reason2.findViewById(R.id.btnCancel).performClick();
		// Cancelling approved leave returns its two days to the SL balance.
		waitUntil(() -> ("Leave application " + sl.no + " cancelled, 2 day(s) back to the SL balance").equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> rowTexts(approved).equals(Arrays.asList("  No record has been found")));
		assertEquals(Data.CANCELLED, sl.status);
		assertEquals("Plans changed", sl.comment);
		// Type 102 is SL, as the balance test shows: 8 + 2 = 10.
		assertEquals(10, server.data().balance("E002", "102"), 0);
	}

	@Test
	public void cancelDialogsOutliveRecreationAndNoRecordRowsOpenNone() {
		signIn("E002");
		LocalDate today = server.data().today;
		Data.LeaveApp cl = server.data().leavesOf("E002", Data.PENDING).get(0), sl = server.data().leavesOf("E002", Data.APPROVED).get(0);
		// The controller is kept so the same screen can be re-created.
		ActivityController<CancelLeaveTab> c = Robolectric.buildActivity(CancelLeaveTab.class, new Intent(app, CancelLeaveTab.class)).setup();
		Dialog reason = tapCancel((ListView) tab(c.get(), 0).findViewById(R.id.lpLv));
		// The pending row is checked before re-creation, so the later steps run on known data.
		assertTrue(rowTexts((ListView) tab(c.get(), 0).findViewById(R.id.lpLv)).contains("Applied On  -  " + ddMM(today.minusDays(1)) + "  ( 2  day(s) )"));
		// the screen is re-created while the reason dialog shows, and the dialog with it
		Dialog again = recreated(c, reason);
		((TextView) again.findViewById(R.id.comments_edit)).setText("Not needed");
		again.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> ("Leave application " + cl.no + " withdrawn").equals(ShadowToast.getTextOfLatestToast()));
		ListView pending = (ListView) tab(c.get(), 0).findViewById(R.id.lpLv);
		waitUntil(() -> !again.isShowing() && rowTexts(pending).equals(Arrays.asList("  No record has been found")));
		// After withdrawal only the placeholder row remains, and long-pressing it must open
		// nothing.
		assertNoDialogOnLongPress(pending);

		c.get().getSupportActionBar().setSelectedNavigationItem(1);
		Dialog reason2 = tapCancel((ListView) tab(c.get(), 1).findViewById(R.id.mlalv));
		Dialog again2 = recreated(c, reason2);
		((TextView) again2.findViewById(R.id.comments_edit)).setText("Plans changed");
		again2.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> ("Leave application " + sl.no + " cancelled, 2 day(s) back to the SL balance").equals(ShadowToast.getTextOfLatestToast()));
		ListView approved = (ListView) tab(c.get(), 1).findViewById(R.id.mlalv);
		waitUntil(() -> !again2.isShowing() && rowTexts(approved).equals(Arrays.asList("  No record has been found")));
		assertNoDialogOnLongPress(approved);
		assertEquals("Plans changed", sl.comment);
	}

	@Test
	public void shownListsStayReadableWhileTheyReloadOrTheScreenIsRecreated() {
		// Background results are queued, and the test decides when each one lands.
		Queue<Runnable> tasks = queueTasks();
		signIn("E005");
		GetMyLeaveApproved screen = open(GetMyLeaveApproved.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.mlalv);
		awaitTasks(tasks, () -> list.getAdapter() != null);
		// two reloads answered before the screen shows either
		screen.findViewById(R.id.myablthdays).performClick();
		screen.findViewById(R.id.myabltd).performClick();
		runTasks(tasks);
		// Building row 0 after both answers must still work from the adapter in place.
		list.getAdapter().getView(0, null, list);
		waitUntil(() -> true);
		// The list must end with exactly one row.
		assertEquals(1, list.getAdapter().getCount());

		// the cancel tabs reload after a cancellation, with a row still to show
		signIn("E002");
		Data d = server.data();
		// A pending EL application thirty days ahead and an approved one forty days ahead give
		// each cancel tab two rows.
		d.newLeave("E002", "E002", "103", d.today.plusDays(30), d.today.plusDays(30), Arrays.asList("91001"), "Trip");
		Data.LeaveApp el = d.newLeave("E002", "E002", "103", d.today.plusDays(40), d.today.plusDays(40), Arrays.asList("91001"), "Visit");
		el.status = Data.APPROVED;
		el.actionOn = d.today;
		ActivityController<CancelLeaveTab> c = Robolectric.buildActivity(CancelLeaveTab.class, new Intent(app, CancelLeaveTab.class)).setup();
		// the answers arrive just before the screen is re-created
		waitUntil(() -> tasks.size() == 2);
		runTasks(tasks);
		c.recreate();
		CancelLeaveTab tabs = c.get();
		for (int i = 0; i < 2; i++) {
			tabs.getSupportActionBar().setSelectedNavigationItem(i);
			ListView rows = (ListView) tab(tabs, i).findViewById(i == 0 ? R.id.lpLv : R.id.mlalv);
			awaitTasks(tasks, () -> rows.getChildCount() == 2);
			ShadowDialog.reset();
			// Cancels the first row on each tab; afterwards the second row must still build while
			// the reload is pending.
			rows.getChildAt(0).findViewById(R.id.btnApplyLeave).performClick();
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			Dialog reason = ShadowDialog.getLatestDialog();
			((TextView) reason.findViewById(R.id.comments_edit)).setText("Not needed");
			reason.findViewById(R.id.btnCancel).performClick();
			runTasks(tasks);
			rows.getAdapter().getView(1, null, rows);
			// After the reload only the row that was not cancelled remains.
			awaitTasks(tasks, () -> rows.getAdapter().getCount() == 1);
		}
	}

	@Test
	public void cancelFromTheApprovedList() {
		signIn("E005");
		Data.LeaveApp el = server.data().leavesOf("E005", Data.APPROVED).get(0);
		GetMyLeaveApproved screen = open(GetMyLeaveApproved.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.mlalv);
		waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.btnApplyLeave).performClick();
		// This screen asks with a titled confirm dialog rather than a reason dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Cancel Leave Application", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> Data.CANCELLED.equals(el.status));
		// After the cancellation E005's type 103 balance must be 15.
		assertEquals(15, server.data().balance("E005", "103"), 0);
	}

	@Test
	public void leaveAppliedInTheAppShowsInPendingIsCancelledAndGone() {
		signIn("E003");
		LocalDate from = server.data().today.plusDays(20);
		LeaveApplicationTest.applyTwoDays(open(LeaveApplication.class, new Intent()), from, "Festival");

		GetMyLeavePending pending = open(GetMyLeavePending.class, new Intent());
		ListView list = (ListView) pending.findViewById(R.id.lpLv);
		waitUntil(() -> list.getChildCount() == 1);
		assertTrue(rowTexts(list).contains("Date             -  " + ddMM(from) + "  to  " + ddMM(from.plusDays(1))));
		// Here cancellation is reached by long-pressing the row instead of its button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.data().leavesOf("E003", Data.PENDING).isEmpty());

		// A fresh screen must then show only the placeholder.
		assertEquals(Arrays.asList("  No record has been found"), rows(open(GetMyLeavePending.class, new Intent()), R.id.lpLv));
	}

	@Test
	public void listsTellWhenTheServerIsUnreachable() {
		signIn("E002");
		// Stopping the server makes every request fail with a refused connection.
		server.stop();
		GetMyLeavePending screen = open(GetMyLeavePending.class, new Intent());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		// On failure the list is left without an adapter.
		assertNull(((ListView) screen.findViewById(R.id.lpLv)).getAdapter());
	}

	// ---- helpers ----

	/** Re-creates the screen while the dialog shows; gives the dialog the system restores with it. */
	static Dialog recreated(ActivityController<CancelLeaveTab> c, Dialog shown) {
		// Re-creating the screen while a dialog shows makes the restored screen bring up a new
		// dialog object.
		c.recreate();
		// Waits for a dialog that is a different object from the one shown before and is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Long-presses the list's only row and checks that no dialog opens. */
	static void assertNoDialogOnLongPress(ListView list) {
		ShadowDialog.reset();
		// Calls the long-click listener for row 0 directly.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// The condition holds at once, so waitUntil runs only once before the check.
		waitUntil(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The texts of the list's rows once it is filled. */
	static List<String> rows(android.app.Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter stays null until the load is answered.
		waitUntil(() -> list.getAdapter() != null);
		return rowTexts(list);
	}

	static List<String> trimmed(List<String> texts) {
		// Trims the given list in place and returns that same list.
		texts.replaceAll(String::trim);
		return texts;
	}

	/** Taps the first row's cancel button and gives the reason dialog it opens. */
	static Dialog tapCancel(ListView list) {
		// Waits until the list has exactly one row and that row has its cancel button.
		waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btnApplyLeave) != null);
		// After the reset, getLatestDialog stays null until the tap opens a dialog.
		ShadowDialog.reset();
		list.getChildAt(0).findViewById(R.id.btnApplyLeave).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}
}
