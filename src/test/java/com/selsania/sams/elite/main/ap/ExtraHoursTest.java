/*
 * Robolectric tests of the extra-hours screens against the server's Data. ApplyExtraHours lists
 * days that have extra hours. Tapping a row opens an Action dialog that chooses comp-off (CO, item
 * 0) or overtime (OT, item 1), then an "Apply CO/OT " form that needs a reason.
 * GetCOorOTApplicationsForApproval has a CO tab and an OT tab, where a manager approves with
 * btnApply or rejects with btnCancel after entering a comment. Other tests drop the service
 * mid-submit and re-create activities while dialogs show, expecting the same dialog back and the
 * same application acted on. Helpers at the end find dialogs by title, rows by date and tab pages
 * by fragment tag.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.AttendanceServer;
import attendance.Data;

/** Comp-off and overtime: applying from the extra-hours list, approving in the manager's tabs, and both together. */
public class ExtraHoursTest extends AppTestBase {

	@Test
	public void employeePicksRangeAndAppliesCompOffForADay() {
		signIn("E002");
		ApplyExtraHours screen = open(ApplyExtraHours.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lvOTHours);
		Data d = server.data();
		waitUntil(() -> list.getAdapter() instanceof ApplyExtraHours.ListViewAdapter_);
		// The first load covers today-30 through today, so the row count must match the server's
		// extra days in that window.
		assertEquals(d.extraDays("E002", d.today.minusDays(30), d.today).size(), list.getAdapter().getCount());

		// the last week holds one extra-hours day: range start (lblToDate) today-7, end (lblFromDate) yesterday
		pickDate(screen, R.id.lblFromDate, d.today.minusDays(1));
		// pickDate also checks that the label shows the chosen date as day-Mon-year with a
		// trailing space.
		pickDate(screen, R.id.lblToDate, d.today.minusDays(7));
		// The one seeded day the narrowed range must return. get(0) throws if the seed has none
		// there.
		Data.Day day = d.extraDays("E002", d.today.minusDays(7), d.today.minusDays(1)).get(0);
		String date = Data.date(day.date), extra = Data.hours(day.extraMinutes());
		screen.findViewById(R.id.btnGenrate).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = row(list, date);
		assertEquals("ExtraHours - " + extra, text(row, R.id.Ar_extrahrs));

		row.performClick();
		AlertDialog action = dialog("Action");
		// Item order matters: 0 applies a comp-off, 1 an overtime.
		assertEquals("Apply CO", action.getListView().getAdapter().getItem(0).toString());
		assertEquals("Apply OT", action.getListView().getAdapter().getItem(1).toString());
		shadowOf(action).clickOnItem(0);
		AlertDialog apply = dialog("Apply CO/OT ");
		apply.findViewById(R.id.btnApply).performClick();
		// Applying with an empty reason only shows "Add Reason". The empty extras list proves
		// nothing reached the server.
		waitUntil(() -> "Add Reason".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.extras.isEmpty());

		((EditText) apply.findViewById(R.id.comments_edit)).setText("Release support");
		apply.findViewById(R.id.btnApply).performClick();
		// The success toast starts with "Comp-off applied for" for CO and "Overtime applied for"
		// for OT, followed by the row's date.
		waitUntil(() -> ("Comp-off applied for " + date).equals(ShadowToast.getTextOfLatestToast()));
		Data.ExtraApp e = d.extras.get(0);
		assertEquals(Data.PENDING, e.status);
		assertTrue(e.co);
		// The application carries the day's full extra minutes, not a part of them.
		assertEquals(day.extraMinutes(), e.minutes);
		assertEquals("Release support", e.reason);
		assertFalse(apply.isShowing());

		// Until the list reloads the row still shows "00:00" pending. After the reload both
		// applied and pending equal the day's extra hours.
		waitUntil(() -> !rowData(list, date).get("PendingExtraHrs").equals("00:00"));
		assertEquals(extra, rowData(list, date).get("AppliedExtraHours"));
		assertEquals(extra, rowData(list, date).get("PendingExtraHrs"));
		// the reload after a submission is of the default 30 days, not of the range picked
		assertEquals(d.extraDays("E002", d.today.minusDays(30), d.today).size(), list.getAdapter().getCount());
		row(list, date).performClick();
		// A day that already has an application is refused with "Apply OT/CO not allowed", and no
		// dialog is left showing.
		waitUntil(() -> "Apply OT/CO not allowed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void managerApprovesCompOffAndRejectsOvertimeInTheTabs() {
		Data d = server.data();
		// Both applications are created directly in Data before the manager opens the screen: a CO
		// for E002 and an OT for E003.
		Data.ExtraApp co = d.newExtra("E002", extraDay("E002").date, true, "Month end close");
		Data.ExtraApp ot = d.newExtra("E003", extraDay("E003").date, false, "Server move");
		signIn("M001");
		GetCOorOTApplicationsForApproval screen = open(GetCOorOTApplicationsForApproval.class, new Intent());
		assertEquals("Approve CO", screen.getSupportActionBar().getTabAt(0).getText().toString());
		assertEquals("Approve OT", screen.getSupportActionBar().getTabAt(1).getText().toString());
		// ViewPager's default offscreen limit of one page creates the neighbouring tab too, so tab
		// 1's view exists without being selected.
		View coTab = tab(screen, 0), otTab = tab(screen, 1);
		ListView coList = (ListView) coTab.findViewById(R.id.lvApplicationsList);
		ListView otList = (ListView) otTab.findViewById(R.id.lvApplicationsList);
		// The adapters turn into these ListViewAdapter_ types once the applications have arrived
		// from the server.
		waitUntil(() -> coList.getAdapter() instanceof GetCOApproval.ListViewAdapter_ && otList.getAdapter() instanceof GetOTApproval.ListViewAdapter_);
		assertEquals("1", text(coTab, R.id.lblTotal));
		assertEquals("OT Approvals", text(otTab, R.id.txtHeader));
		View coRow = coList.getAdapter().getView(0, null, coList);
		assertEquals("Asha Rao(E002)", text(coRow, R.id.Mp_Emp_Name));
		assertEquals("Date  - " + Data.date(co.date), text(coRow, R.id.Frm_Date));
		assertEquals("Reason - Month end close", text(coRow, R.id.Rea_son));
		assertEquals("Kiran Das(E003)", text(otList.getAdapter().getView(0, null, otList), R.id.Mp_Emp_Name));

		coRow.performClick();
		AlertDialog action = dialog("Action");
		action.findViewById(R.id.btnApply).performClick();
		// Approving with no comment shows "Enter Reason" and sends nothing.
		waitUntil(() -> "Enter Reason".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) action.findViewById(R.id.comments_edit)).setText("Take Friday off");
		assertEquals("Approve", ((TextView) action.findViewById(R.id.btnApply)).getText().toString());
		action.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> "Comp-off of Asha Rao approved".equals(ShadowToast.getTextOfLatestToast()));
		// Once the only CO is approved, the reload leaves just the placeholder row that noRecords
		// looks for.
		waitUntil(() -> noRecords(coList));
		assertEquals(Data.APPROVED, co.status);
		assertEquals("Take Friday off", co.comment);
		// actionBy records the code of the manager who acted.
		assertEquals("M001", co.actionBy);

		screen.getSupportActionBar().getTabAt(1).select();
		otList.getAdapter().getView(0, null, otList).performClick();
		AlertDialog otAction = dialog("Action");
		((EditText) otAction.findViewById(R.id.comments_edit)).setText("No budget");
		// btnCancel rejects the application.
		otAction.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> "Overtime of Kiran Das rejected".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> noRecords(otList));
		assertEquals(Data.REJECTED, ot.status);
	}

	@Test
	public void overtimeAppliedByEmployeeIsApprovedByManagerAndShowsApproved() {
		// Set before launch: stay-signed-in makes the splash go straight home, and the lighter
		// version gives the home its lblOTApplication tile.
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		GV.SaveBooleanPreference(GV.IsLighterVersion, true);
		Data d = server.data();
		Data.Day day = extraDay("E002");
		String date = Data.date(day.date), extra = Data.hours(day.extraMinutes());

		signIn("E002");
		launch();
		EmpDashBoard home = follow(EmpDashBoard.class);
		home.findViewById(R.id.lblOTApplication).performClick();
		ApplyExtraHours apply = follow(ApplyExtraHours.class);
		ListView list = (ListView) apply.findViewById(R.id.lvOTHours);
		waitUntil(() -> list.getAdapter() instanceof ApplyExtraHours.ListViewAdapter_);
		// The row's btnApplyLeave opens the same Action dialog as tapping the row.
		row(list, date).findViewById(R.id.btnApplyLeave).performClick();
		shadowOf(dialog("Action")).clickOnItem(1);
		AlertDialog form = dialog("Apply CO/OT ");
		((EditText) form.findViewById(R.id.comments_edit)).setText("Payroll run");
		form.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> ("Overtime applied for " + date).equals(ShadowToast.getTextOfLatestToast()));

		// signIn overwrites the saved login, so this launch opens the manager home.
		signIn("M001");
		launch();
		MgrDashBoard mgr = follow(MgrDashBoard.class);
		mgr.findViewById(R.id.lblOTApproval).performClick();
		GetCOorOTApplicationsForApproval approvals = follow(GetCOorOTApplicationsForApproval.class);
		// Item 1 of the employee's Action dialog was OT, so the application waits in the second
		// tab.
		approvals.getSupportActionBar().getTabAt(1).select();
		ListView otList = (ListView) tab(approvals, 1).findViewById(R.id.lvApplicationsList);
		waitUntil(() -> otList.getAdapter() instanceof GetOTApproval.ListViewAdapter_);
		View row = otList.getAdapter().getView(0, null, otList);
		assertEquals("Asha Rao(E002)", text(row, R.id.Mp_Emp_Name));
		assertEquals("Reason - Payroll run", text(row, R.id.Rea_son));
		row.findViewById(R.id.btnApplyLeave).performClick();
		AlertDialog action = dialog("Action");
		((EditText) action.findViewById(R.id.comments_edit)).setText("OK for payroll");
		action.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> "Overtime of Asha Rao approved".equals(ShadowToast.getTextOfLatestToast()));

		signIn("E002");
		ApplyExtraHours again = open(ApplyExtraHours.class, new Intent());
		ListView after = (ListView) again.findViewById(R.id.lvOTHours);
		waitUntil(() -> after.getAdapter() instanceof ApplyExtraHours.ListViewAdapter_);
		HashMap<String, String> shown = rowData(after, date);
		// After approval, approved hours equal the full extra, pending drops back to "00:00" and
		// IsEncashAllowed reads "false".
		assertEquals(extra, shown.get("ApprovedExtraHours"));
		assertEquals("00:00", shown.get("PendingExtraHrs"));
		assertEquals("false", shown.get("IsEncashAllowed"));
		assertEquals(1, d.extras.size());
		assertFalse(d.extras.get(0).co);
	}

	@Test
	public void applyWithServerDownShowsTheErrorAndKeepsTheForm() throws Exception {
		signIn("E002");
		ApplyExtraHours screen = open(ApplyExtraHours.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lvOTHours);
		waitUntil(() -> list.getAdapter() instanceof ApplyExtraHours.ListViewAdapter_);
		list.getAdapter().getView(0, null, list).performClick();
		// The row's data is kept so that the stored application can be compared with it after the
		// second submit.
		HashMap<String, String> row = ((ApplyExtraHours.ListViewAdapter_) list.getAdapter()).data.get(0);
		shadowOf(dialog("Action")).clickOnItem(0);
		AlertDialog form = dialog("Apply CO/OT ");
		((EditText) form.findViewById(R.id.comments_edit)).setText("Late deploy");
		GV.SaveStringPreference(GV.ServiceURL, unreachable());
		// Clearing the toasts means the wait below sees only the toast from this submit.
		ShadowToast.reset();
		form.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The error toast carries the connection failure's message, which contains "refused". The
		// form stays open and nothing is stored.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertTrue(form.isShowing());
		assertTrue(server.data().extras.isEmpty());
		// pbStatus hides once the failed request has ended, so the second press starts from a
		// finished state.
		waitUntil(() -> form.findViewById(R.id.pbStatus).getVisibility() == View.GONE);

		// Apply again once the service is back: the same day is applied for
		GV.SaveStringPreference(GV.ServiceURL, server.url());
		form.findViewById(R.id.btnApply).performClick();
		// The same open form, submitted again, applies for the date of the row first tapped.
		waitUntil(() -> ("Comp-off applied for " + row.get("AttendanceDate")).equals(ShadowToast.getTextOfLatestToast()));
		Data.ExtraApp e = server.data().extras.get(0);
		assertEquals("E002", e.person);
		assertEquals(row.get("AttendanceDate"), Data.date(e.date));
		assertEquals(row.get("ExtraHours"), Data.hours(e.minutes));
		assertTrue(e.co);
		assertEquals("Late deploy", e.reason);
	}

	@Test
	public void applyDialogsOutliveTheScreenBeingRecreated() {
		signIn("E002");
		Data d = server.data();
		ActivityController<ApplyExtraHours> c = Robolectric.buildActivity(ApplyExtraHours.class, new Intent(app, ApplyExtraHours.class)).setup();
		c.get().findViewById(R.id.lblFromDate).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		Dialog before = ShadowDialog.getLatestDialog();
		c.recreate();
		// After re-creation a new picker, not the old dialog, must be showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate yesterday = d.today.minusDays(1);
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !picker.isShowing());
		// The label shows the day without a leading zero, a short month name and the year,
		// followed by a space.
		assertEquals(yesterday.getDayOfMonth() + "-" + yesterday.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + "-" + yesterday.getYear() + " ",
				text(c.get(), R.id.lblFromDate));

		ListView list = (ListView) c.get().findViewById(R.id.lvOTHours);
		waitUntil(() -> list.getAdapter() instanceof ApplyExtraHours.ListViewAdapter_);
		HashMap<String, String> row = ((ApplyExtraHours.ListViewAdapter_) list.getAdapter()).data.get(0);
		list.getAdapter().getView(0, null, list).performClick();
		dialog("Action");
		// Each re-creation happens while a different dialog is showing. dialog() waits until the
		// dialog with that title is showing again.
		c.recreate();
		shadowOf(dialog("Action")).clickOnItem(1);
		dialog("Apply CO/OT ");
		c.recreate();
		AlertDialog form = dialog("Apply CO/OT ");
		((EditText) form.findViewById(R.id.comments_edit)).setText("Cutover night");
		form.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> ("Overtime applied for " + row.get("AttendanceDate")).equals(ShadowToast.getTextOfLatestToast()));
		Data.ExtraApp e = d.extras.get(0);
		assertFalse(e.co);
		assertEquals(row.get("AttendanceDate"), Data.date(e.date));
		assertEquals("Cutover night", e.reason);
		waitUntil(() -> !form.isShowing());
	}

	@Test
	public void approvalSentAgainAfterANetworkErrorActsOnTheSameApplication() throws Exception {
		Data d = server.data();
		Data.ExtraApp co = d.newExtra("E002", extraDay("E002").date, true, "Month end close");
		Data.ExtraApp ot = d.newExtra("E003", extraDay("E003").date, false, "Server move");
		signIn("M001");
		GetCOorOTApplicationsForApproval screen = open(GetCOorOTApplicationsForApproval.class, new Intent());
		ListView coList = (ListView) tab(screen, 0).findViewById(R.id.lvApplicationsList);
		ListView otList = (ListView) tab(screen, 1).findViewById(R.id.lvApplicationsList);
		waitUntil(() -> coList.getAdapter() instanceof GetCOApproval.ListViewAdapter_ && otList.getAdapter() instanceof GetOTApproval.ListViewAdapter_);

		coList.getAdapter().getView(0, null, coList).performClick();
		AlertDialog action = dialog("Action");
		((EditText) action.findViewById(R.id.comments_edit)).setText("Take Friday off");
		// The first press fails with "refused" and leaves the dialog open. The second press,
		// below, must act on the same application.
		sentOnceUnreachable(action.findViewById(R.id.btnApply));
		assertTrue(action.isShowing());
		action.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> "Comp-off of Asha Rao approved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Data.APPROVED, co.status);

		screen.getSupportActionBar().getTabAt(1).select();
		otList.getAdapter().getView(0, null, otList).performClick();
		AlertDialog otAction = dialog("Action");
		((EditText) otAction.findViewById(R.id.comments_edit)).setText("No budget");
		sentOnceUnreachable(otAction.findViewById(R.id.btnCancel));
		assertTrue(otAction.isShowing());
		otAction.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> "Overtime of Kiran Das rejected".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Data.REJECTED, ot.status);
	}

	@Test
	public void approvalDialogOutlivesTheScreenBeingRecreated() {
		Data d = server.data();
		Data.ExtraApp co = d.newExtra("E002", extraDay("E002").date, true, "Month end close");
		Data.ExtraApp ot = d.newExtra("E003", extraDay("E003").date, false, "Server move");
		signIn("M001");
		ActivityController<GetCOorOTApplicationsForApproval> c = Robolectric
				.buildActivity(GetCOorOTApplicationsForApproval.class, new Intent(app, GetCOorOTApplicationsForApproval.class)).setup();
		ListView coList = (ListView) tab(c.get(), 0).findViewById(R.id.lvApplicationsList);
		waitUntil(() -> coList.getAdapter() instanceof GetCOApproval.ListViewAdapter_);
		coList.getAdapter().getView(0, null, coList).performClick();
		dialog("Action");
		// Re-created while the Action dialog shows. The dialog found afterwards must still approve
		// the CO.
		c.recreate();
		AlertDialog action = dialog("Action");
		((EditText) action.findViewById(R.id.comments_edit)).setText("Take Friday off");
		action.findViewById(R.id.btnApply).performClick();
		waitUntil(() -> "Comp-off of Asha Rao approved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Data.APPROVED, co.status);
		waitUntil(() -> !action.isShowing());

		c.get().getSupportActionBar().getTabAt(1).select();
		// After re-creation the tabs belong to the new activity, so they are looked up again
		// through c.get().
		ListView otList = (ListView) tab(c.get(), 1).findViewById(R.id.lvApplicationsList);
		waitUntil(() -> otList.getAdapter() instanceof GetOTApproval.ListViewAdapter_);
		otList.getAdapter().getView(0, null, otList).performClick();
		dialog("Action");
		c.recreate();
		AlertDialog otAction = dialog("Action");
		((EditText) otAction.findViewById(R.id.comments_edit)).setText("No budget");
		otAction.findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> "Overtime of Kiran Das rejected".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Data.REJECTED, ot.status);
	}

	// ---- helpers ----

	/** The URL of a service that is not there: a stand-in started and stopped again. */
	private static String unreachable() throws IOException {
		// Port 0 picks a free port. Stopping the server leaves the URL pointing at a port nobody
		// listens on.
		AttendanceServer gone = AttendanceServer.start(0);
		gone.stop();
		return gone.url();
	}

	/** Clicks the button while the service is unreachable, awaits the error, and brings the service back. */
	private void sentOnceUnreachable(View button) throws IOException {
		GV.SaveStringPreference(GV.ServiceURL, unreachable());
		ShadowToast.reset();
		button.performClick();
		// String.valueOf turns a missing toast into "null", so the check runs without a null error
		// until the error toast arrives.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
		GV.SaveStringPreference(GV.ServiceURL, server.url());
	}

	/** The person's extra-hours day in the last week (the seed makes one for everybody). */
	private Data.Day extraDay(String code) {
		Data d = server.data();
		// get(0) throws if the person has no extra-hours day in the last week.
		return d.extraDays(code, d.today.minusDays(7), d.today.minusDays(1)).get(0);
	}

	/** Taps the date label and sets the date in the picker it opens. */
	private static void pickDate(ApplyExtraHours screen, int label, LocalDate date) {
		pickDate(screen.findViewById(label), date);
		assertEquals(date.getDayOfMonth() + "-" + date.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + "-" + date.getYear() + " ",
				((TextView) screen.findViewById(label)).getText().toString());
	}

	/** The showing alert dialog with that title. */
	private static AlertDialog dialog(String title) {
		waitUntil(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			// The title must match exactly, including the trailing space of "Apply CO/OT ".
			// String.valueOf covers a dialog with no title.
			return latest instanceof AlertDialog && latest.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) latest).getTitle()));
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The extra-hours row view for that date, as the list's adapter makes it. */
	private static View row(ListView list, String date) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row view for each
			// position.
			View row = a.getView(i, null, list);
			if (text(row, R.id.Ar_date).equals("Date - " + date))
				return row;
		}
		throw new AssertionError("no row for " + date);
	}

	/** The data the extra-hours screen holds for the row of that date. */
	private static HashMap<String, String> rowData(ListView list, String date) {
		// data is the adapter's list of rows, each a map keyed by the service's field names.
		for (HashMap<String, String> m : ((ApplyExtraHours.ListViewAdapter_) list.getAdapter()).data)
			if (m.get("AttendanceDate").equals(date))
				return m;
		throw new AssertionError("no row for " + date);
	}

	/** The view of the approval tab at that position. */
	private static View tab(GetCOorOTApplicationsForApproval screen, int position) {
		waitUntil(() -> {
			// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
			// page fragment, so a tab's page can be found through the fragment manager.
			Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
			return f != null && f.getView() != null;
		});
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	private static boolean noRecords(ListView list) {
		ListAdapter a = list.getAdapter();
		// The no-records state is an adapter other than either ListViewAdapter_ type, holding one
		// row whose post text is the placeholder message.
		return a.getCount() == 1 && !(a instanceof GetCOApproval.ListViewAdapter_) && !(a instanceof GetOTApproval.ListViewAdapter_)
				&& text(a.getView(0, null, list), R.id.post).equals("    No records has been found");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
