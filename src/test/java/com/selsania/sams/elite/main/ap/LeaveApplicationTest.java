/*
 * Drives the leave-application screens end to end against the test server. Most tests sign in as
 * one employee, fill the form as a user would, tap apply, wait for the toast, and then check the
 * application the server stored, found through only(). The forms load their leave types from the
 * server, so most tests first wait for the type spinner to hold three entries. Helpers at the end
 * select spinner items, find tab pages by the pager's fragment tags, and read the texts that
 * spinners and lists show.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** Issue 6: applying for leave on LeaveApplication, on the tabs of LeaveApplicationTab and from an absence record. */
public class LeaveApplicationTest extends AppTestBase {

	@Test
	public void applyFromTransactionsShowsInDashboardCountAndPending() {
		signIn("E002");
		// Opens the dashboard with pageNo 1; the click on trlap must lead to LeaveApplication,
		// which follow checks.
		EmpDashBoard home = open(EmpDashBoard.class, new Intent().putExtra("pageNo", 1));
		home.findViewById(R.id.trlap).performClick();
		LeaveApplication screen = follow(LeaveApplication.class);
		Spinner types = (Spinner) screen.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("CL", "SL", "EL"), names(types));
		// Index 1 is SL in the list just read, and the typeId asserted below is what that choice
		// must send.
		select(types, 1);
		Spinner status = (Spinner) screen.findViewById(R.id.statusspinner);
		// The status spinner's entry at index 2 reads Second Half; the test picks index 1.
		assertEquals("Second Half", status.getAdapter().getItem(2));
		select(status, 1);
		LocalDate from = server.data().today.plusDays(20);
		pickDate(screen.findViewById(R.id.leavedate), from);
		pickDate(screen.findViewById(R.id.leaveenddate), from.plusDays(2));
		// The count includes both ends: from, from+1 and from+2 make three days.
		assertEquals("3  Day(s)", text(screen, R.id.noofDaysTV));
		type(screen, R.id.descriptiontext, "Medical check");
		screen.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
		// only fails unless exactly one pending application of E002 starts on from.
		Data.LeaveApp a = only(server.data().leavesOf("E002", Data.PENDING), from);
		assertEquals("102", a.typeId);
		// One day code is stored per day of the span, and all three are alike because one status
		// was picked for the whole span.
		assertEquals(Arrays.asList("91002", "91002", "91002"), a.dayCodes);
		assertEquals("Medical check", a.reason);
		// A successful apply clears the form, so the start date and the reason become empty.
		waitUntil(() -> text(screen, R.id.leavedate).isEmpty() && text(screen, R.id.descriptiontext).isEmpty());

		EmpDashBoard again = open(EmpDashBoard.class, new Intent());
		// The seeded pending leave of E002 plus the new one make the count 2.
		waitUntil(() -> text(again, R.id.penlevbutton).equals("2"));
		again.findViewById(R.id.penlevbutton).performClick();
		GetMyLeavePending pending = follow(GetMyLeavePending.class);
		ListView rows = (ListView) pending.findViewById(R.id.lpLv);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// The row text must match the screen's spacing exactly, with both dates written as dd/MM.
		assertTrue(rowTexts(rows).contains("Date             - " + " " + ddMM(from) + "  to " + " " + ddMM(from.plusDays(2))));
	}

	@Test
	public void startPickedAfterEndSendsThatOneDay() {
		signIn("E003");
		LeaveApplication screen = open(LeaveApplication.class, new Intent());
		Spinner types = (Spinner) screen.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		LocalDate day = server.data().today.plusDays(21);
		pickDate(screen.findViewById(R.id.leaveenddate), day.plusDays(2));
		// A start picked after the chosen end shrinks the span to the start day alone, so the
		// count reads 1 and the stored end equals the start.
		pickDate(screen.findViewById(R.id.leavedate), day);
		assertEquals("1  Day(s)", text(screen, R.id.noofDaysTV));
		type(screen, R.id.descriptiontext, "Travel");
		screen.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
		Data.LeaveApp a = only(server.data().leavesOf("E003", Data.PENDING), day);
		assertEquals(day, a.to);
		assertEquals(Arrays.asList("91001"), a.dayCodes);
	}

	@Test
	public void emptyReasonAndOverlapAreRefused() {
		signIn("E002");
		LeaveApplication screen = open(LeaveApplication.class, new Intent());
		Spinner types = (Spinner) screen.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		// The size is kept so the test can show that the refused apply below stores nothing.
		int before = server.data().leaves.size();
		// Nothing is filled yet, and the empty-reason toast is checked at once, with no wait.
		screen.findViewById(R.id.applybuttonlap).performClick();
		assertEquals("Reason not be empty", ShadowToast.getTextOfLatestToast());

		// the seed has E002's pending leave on today+5 and today+6
		LocalDate today = server.data().today;
		pickDate(screen.findViewById(R.id.leavedate), today.plusDays(4));
		pickDate(screen.findViewById(R.id.leaveenddate), today.plusDays(5));
		type(screen, R.id.descriptiontext, "Trip");
		screen.findViewById(R.id.applybuttonlap).performClick();
		// The range today+4 to today+5 meets the seeded leave on its first day, so the refusal
		// names today+5.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave already applied from " + Data.date(today.plusDays(5))));
		assertEquals(before, server.data().leaves.size());

		// the form is cleared after any answer: no start date is left, and an end date alone counts no days
		waitUntil(() -> text(screen, R.id.leavedate).isEmpty());
		pickDate(screen.findViewById(R.id.leaveenddate), today.plusDays(9));
		type(screen, R.id.descriptiontext, "Again");
		screen.findViewById(R.id.applybuttonlap).performClick();
		// This toast is also checked without waiting, so the missing start date is caught before
		// any reply.
		assertEquals("Add Date", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverUnreachableIsToldAndTheFormKept() {
		signIn("E002");
		// The server is stopped before the screen opens, so the leave-type load fails as well: a
		// toast appears and the spinner gets no adapter.
		server.stop();
		LeaveApplication screen = open(LeaveApplication.class, new Intent());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(((Spinner) screen.findViewById(R.id.Leavespinner)).getAdapter());
		// The toast is reset so that the wait below sees only the toast from the apply.
		ShadowToast.reset();
		type(screen, R.id.descriptiontext, "Trip");
		screen.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		// A failed request leaves the typed reason in place, unlike an answer from the server,
		// which clears the form.
		assertEquals("Trip", text(screen, R.id.descriptiontext));
	}

	@Test
	public void tabApplySelfPicksDatesAndApplies() {
		signIn("M001");
		LeaveApplicationTab tabs = open(LeaveApplicationTab.class, new Intent());
		View self = tab(tabs, 0);
		Spinner types = (Spinner) self.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		LocalDate from = server.data().today.plusDays(20);
		pickDate(self.findViewById(R.id.leavedate), from);
		pickDate(self.findViewById(R.id.leaveenddate), from.plusDays(1));
		assertEquals("2  Day(s)", ((TextView) self.findViewById(R.id.noofDaysTV)).getText().toString());
		((TextView) self.findViewById(R.id.descriptiontext)).setText("Conference");
		self.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
		Data.LeaveApp a = only(server.data().leavesOf("M001", Data.PENDING), from);
		assertEquals(from.plusDays(1), a.to);
		// appliedBy records the signed-in user, who is here applying for themself.
		assertEquals("M001", a.appliedBy);
	}

	@Test
	public void tabApplyTeamAppliesForTheChosenMember() {
		signIn("M001");
		LeaveApplicationTab tabs = open(LeaveApplicationTab.class, new Intent());
		// a date picked on the other tab first stays there
		pickDate(tab(tabs, 0).findViewById(R.id.leavedate), server.data().today.plusDays(40));
		// Switches the action bar to the second tab, the team page.
		tabs.getSupportActionBar().setSelectedNavigationItem(1);
		View team = tab(tabs, 1);
		Spinner members = (Spinner) team.findViewById(R.id.spReportingEmp);
		// Five reporting members load, and the row at index 3 is checked through its sub text.
		waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 5);
		View row = members.getAdapter().getView(3, null, members);
		assertEquals("Name  -  Meera Nair", ((TextView) row.findViewById(R.id.sub)).getText().toString());
		Spinner types = (Spinner) team.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		// The first adapter is kept so the test can tell when picking a member swaps in freshly
		// loaded leave types.
		SpinnerAdapter first = types.getAdapter();
		select(members, 3);
		waitUntil(() -> types.getAdapter() != first && types.getAdapter().getCount() == 3);
		select(types, 2);
		LocalDate from = server.data().today.plusDays(25);
		pickDate(team.findViewById(R.id.leavedate), from);
		pickDate(team.findViewById(R.id.leaveenddate), from.plusDays(1));
		((TextView) team.findViewById(R.id.descriptiontext)).setText("Wedding");
		team.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
		// The application is stored under the chosen member, E004, while appliedBy stays the
		// manager; type index 2 sends 103, and two days give two codes.
		Data.LeaveApp a = only(server.data().leavesOf("E004", Data.PENDING), from);
		assertEquals("M001", a.appliedBy);
		assertEquals("103", a.typeId);
		assertEquals(2, a.dayCodes.size());
		waitUntil(() -> ((TextView) team.findViewById(R.id.leavedate)).getText().length() == 0);
		// This end date is picked on the cleared team form, and the next check shows tab 0 still
		// holds today+40, so each tab keeps its own dates.
		pickDate(team.findViewById(R.id.leaveenddate), from.plusDays(5));
		assertEquals(server.data().today.plusDays(40), Data.parseDate(((TextView) tab(tabs, 0).findViewById(R.id.leavedate)).getText().toString()));
	}

	@Test
	public void tabApplySelfCountsWholeDaysFromTheStartShown() {
		TimeZone zone = TimeZone.getDefault();
		// Moves the default zone to New York, where clocks spring forward in March; finally
		// restores the old zone so other tests are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			signIn("M001");
			LeaveApplicationTab tabs = open(LeaveApplicationTab.class, new Intent());
			View self = tab(tabs, 0);
			Spinner types = (Spinner) self.findViewById(R.id.Leavespinner);
			waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
			TextView days = (TextView) self.findViewById(R.id.noofDaysTV);
			// before a start date is picked, the end picker goes no earlier than the start shown, today
			LocalDate today = LocalDate.now();
			// An end date three days in the past is raised to today, so the field shows today and
			// the count is 1.
			pickDate(self.findViewById(R.id.leaveenddate), today.minusDays(3));
			assertEquals(today, Data.parseDate(((TextView) self.findViewById(R.id.leaveenddate)).getText().toString()));
			assertEquals("1  Day(s)", days.getText().toString());

			// next year's spring change to daylight saving time; a new start date counts that one day again
			LocalDate change = LocalDate.of(today.getYear() + 1, 3, 1).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY));
			pickDate(self.findViewById(R.id.leavedate), change.minusDays(3));
			pickDate(self.findViewById(R.id.leaveenddate), change.minusDays(2));
			assertEquals("2  Day(s)", days.getText().toString());
			// The start change-1 now lies after the end change-2, so the count falls back to that
			// one day.
			pickDate(self.findViewById(R.id.leavedate), change.minusDays(1));
			assertEquals("1  Day(s)", days.getText().toString());
			// the days around the change are whole days
			pickDate(self.findViewById(R.id.leaveenddate), change.plusDays(1));
			// change-1, change and change+1 count as 3, even though the middle day is an hour
			// short.
			assertEquals("3  Day(s)", days.getText().toString());
			((TextView) self.findViewById(R.id.descriptiontext)).setText("Trip");
			self.findViewById(R.id.applybuttonlap).performClick();
			waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
			// Three day codes are stored, matching the three days shown.
			assertEquals(3, only(server.data().leavesOf("M001", Data.PENDING), change.minusDays(1)).dayCodes.size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void shownSpinnersStayReadableWhileTheirListsReload() {
		// From here the test holds the queued tasks and runs them itself, so it can act between a
		// reply and the reload that reply starts.
		Queue<Runnable> tasks = queueTasks();
		signIn("M001");
		// LeaveApplication reloads its leave types after applying
		LeaveApplication screen = open(LeaveApplication.class, new Intent());
		Spinner types = (Spinner) screen.findViewById(R.id.Leavespinner);
		awaitTasks(tasks, () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		LocalDate from = server.data().today.plusDays(20);
		pickDate(screen.findViewById(R.id.leavedate), from);
		type(screen, R.id.descriptiontext, "Visit");
		screen.findViewById(R.id.applybuttonlap).performClick();
		runTasks(tasks);
		// The apply reply has run and the types are reloading; the adapter still shown must render
		// row 0, or the call throws and fails the test.
		types.getAdapter().getView(0, null, types);
		awaitTasks(tasks, () -> text(screen, R.id.leavedate).isEmpty());

		LeaveApplicationTab tabs = open(LeaveApplicationTab.class, new Intent());
		// the Apply Self tab reloads its leave types after applying
		View self = tab(tabs, 0);
		Spinner selfTypes = (Spinner) self.findViewById(R.id.Leavespinner);
		awaitTasks(tasks, () -> selfTypes.getAdapter() != null && selfTypes.getAdapter().getCount() == 3);
		pickDate(self.findViewById(R.id.leavedate), from.plusDays(2));
		((TextView) self.findViewById(R.id.descriptiontext)).setText("Visit");
		self.findViewById(R.id.applybuttonlap).performClick();
		runTasks(tasks);
		// This is the same check on the Apply Self tab: its shown adapter must still give row 0
		// while its types reload.
		selfTypes.getAdapter().getView(0, null, selfTypes);
		awaitTasks(tasks, () -> ((TextView) self.findViewById(R.id.leavedate)).getText().length() == 0);

		// the Apply Team tab reloads the leave types when another member is picked
		tabs.getSupportActionBar().setSelectedNavigationItem(1);
		View team = tab(tabs, 1);
		Spinner members = (Spinner) team.findViewById(R.id.spReportingEmp);
		Spinner teamTypes = (Spinner) team.findViewById(R.id.Leavespinner);
		awaitTasks(tasks, () -> teamTypes.getAdapter() != null && teamTypes.getAdapter().getCount() == 3);
		SpinnerAdapter first = teamTypes.getAdapter();
		select(members, 3);
		runTasks(tasks);
		// The old adapter stays on screen while the new member's types load, and it must still
		// render row 0.
		first.getView(0, null, teamTypes);
		awaitTasks(tasks, () -> teamTypes.getAdapter() != first);
		// and the members after applying
		pickDate(team.findViewById(R.id.leavedate), from.plusDays(4));
		((TextView) team.findViewById(R.id.descriptiontext)).setText("Visit");
		team.findViewById(R.id.applybuttonlap).performClick();
		runTasks(tasks);
		// The member list reloads after the team apply, and its shown adapter must still render
		// row 3 in the meantime.
		members.getAdapter().getView(3, null, members);
		awaitTasks(tasks, () -> ((TextView) team.findViewById(R.id.leavedate)).getText().length() == 0);
		// Confirms that the team apply reached the server for E004.
		only(server.data().leavesOf("E004", Data.PENDING), from.plusDays(4));
	}

	@Test
	public void leavingTheTabsWhileTheyLoad() {
		Queue<Runnable> tasks = queueTasks();
		signIn("M001");
		ActivityController<LeaveApplicationTab> c = Robolectric.buildActivity(LeaveApplicationTab.class, new Intent(app, LeaveApplicationTab.class)).setup();
		// Waits until the starting screen has queued two tasks, then pauses, stops and destroys it
		// before either one runs.
		waitUntil(() -> tasks.size() == 2);
		c.pause().stop().destroy();
		// the answers come after the user has left: each task runs here, so what it throws fails the test
		for (Runnable t; (t = tasks.poll()) != null;)
			t.run();
		// A final wait lets any work the tasks posted run as well, so a throw from that work also
		// fails here.
		waitUntil(() -> true);
	}

	@Test
	public void applyFromAnAbsenceRecordForThatDayAndPerson() {
		signIn("M001");
		// Takes the first day E003 was absent within the last two weeks; get(0) throws if the seed
		// has none.
		LocalDate absent = server.data().absentDays("E003", server.data().today.minusDays(14), server.data().today.minusDays(1)).get(0).date;
		// The date is passed with a leading space, and the screen shows it exactly as passed.
		ApplyLeaveFromAR screen = open(ApplyLeaveFromAR.class, new Intent().putExtra("Ondate", " " + Data.date(absent)).putExtra("EmpId", "E003"));
		assertEquals(" " + Data.date(absent), text(screen, R.id.leavedatefromar));
		Spinner types = (Spinner) screen.findViewById(R.id.Leavespinnerfromar);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		select(types, 1);
		// Status index 2 on a single day sends one day code, and the stored end equals the absent
		// day.
		select((Spinner) screen.findViewById(R.id.statusspinnerfromar), 2);
		type(screen, R.id.descriptiontextfromar, "Was unwell");
		screen.findViewById(R.id.applybuttonfar).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
		Data.LeaveApp a = only(server.data().leavesOf("E003", Data.PENDING), absent);
		assertEquals(absent, a.to);
		assertEquals("102", a.typeId);
		assertEquals(Arrays.asList("91003"), a.dayCodes);
	}

	// ---- helpers ----

	/** Applies on the LeaveApplication screen for two days from the given day, as a user does. */
	static void applyTwoDays(LeaveApplication apply, LocalDate from, String reason) {
		// Waits for the three leave types first, since the apply needs them loaded.
		Spinner types = (Spinner) apply.findViewById(R.id.Leavespinner);
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		pickDate(apply.findViewById(R.id.leavedate), from);
		pickDate(apply.findViewById(R.id.leaveenddate), from.plusDays(1));
		((TextView) apply.findViewById(R.id.descriptiontext)).setText(reason);
		apply.findViewById(R.id.applybuttonlap).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Leave applied successfully"));
	}

	/** Selects as a tap in the spinner's list does: the listener hears of it when the spinner is laid out. */
	static void select(Spinner s, int position) {
		// false skips the selection animation.
		s.setSelection(position, false);
		// Waiting on an always-true condition lets the pending layout, and with it the listener,
		// run before the caller goes on.
		waitUntil(() -> true);
	}

	/** The page view of that tab. */
	static View tab(com.actionbarsherlock.app.SherlockFragmentActivity tabs, int position) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, and
		// a page may not exist until the pager makes it, so this waits for it.
		waitUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
		Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return f.getView();
	}

	/**
	 * Sets the text directly, as setText does, which fires text watchers but sends no key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The names a spinner shows. */
	static List<String> names(Spinner s) {
		List<String> list = new java.util.ArrayList<>();
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			list.add(((TextView) s.getAdapter().getView(i, null, s).findViewById(R.id.sub)).getText().toString());
		return list;
	}

	/** The texts of a list's rows, joined per row by newlines. */
	static List<String> rowTexts(ListView list) {
		List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			collect(list.getAdapter().getView(i, null, list), rows);
		return rows;
	}

	private static void collect(View v, List<String> texts) {
		// Walks the tree depth-first, reading a view's own text before its children's; Buttons
		// count too, since they are TextViews.
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), texts);
	}

	static String ddMM(LocalDate d) {
		// Gives the zero-padded day, then the month; the 5th of March becomes 05/03.
		return String.format("%02d/%02d", d.getDayOfMonth(), d.getMonthValue());
	}

	/** The one application starting that day. */
	static Data.LeaveApp only(List<Data.LeaveApp> apps, LocalDate from) {
		Data.LeaveApp found = null;
		for (Data.LeaveApp a : apps) {
			// Matches on the start day only; any status or person filter comes from the list
			// passed in.
			if (a.from.equals(from)) {
				// Fails as soon as a second application starts on the same day.
				assertNull("two applications from " + from, found);
				found = a;
			}
		}
		// Fails when no application starts on that day.
		assertTrue("no application from " + from, found != null);
		return found;
	}
}
