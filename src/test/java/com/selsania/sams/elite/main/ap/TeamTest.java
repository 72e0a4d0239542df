/*
 * Checks the manager's team screens against the server's data. Each test signs in, opens a screen,
 * awaits its progress view or chart, and compares the rows or chart fields with figures recomputed
 * from Data through team, counts and worked. Background tasks run one per await step until
 * runTasksAtOnce makes them run at once. At that point a fetch's answer is ready before the UI
 * thread takes it, so the old rows must still show. Date picking, long presses and the action
 * dialog come from the base classes.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import attendance.Data;
import eu.erikw.PullToRefreshListView;

/** The manager's team screens: absent, late and early days, last punches, leave, strength and charts, day-wise hours. */
public class TeamTest extends ReportTestBase {
	/**
	 * Gives the day and an English month abbreviation, so the fifth of March becomes "05-Mar".
	 * Strength rows and line chart dates are compared in this form.
	 */
	static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH);

	/** M001's team's days from..to that pass the test, by date and then in team order. */
	private List<Data.Day> team(LocalDate from, LocalDate to, Predicate<Data.Day> which) {
		// Dates form the outer loop, so days are ordered by date and then by team order. With
		// members A and B over two days, the order is A-day1, B-day1, A-day2, B-day2. The range is
		// inclusive, and a from after to gives an empty list.
		List<Data.Day> days = new ArrayList<>();
		for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1))
			for (Data.Person p : data().team("M001"))
				if (which.test(data().day(p.code, date)))
					days.add(data().day(p.code, date));
		return days;
	}

	/**
	 * Absence is decided by the Data model. This check serves both as a filter for team and as a
	 * count in counts.
	 */
	private boolean absent(Data.Day d) {
		return data().absent(d.person.code, d.date);
	}

	@Test
	public void teamAbsentDaysOpenTheLeaveFormForTheMember() {
		signIn("M001");
		GetMyTeamAbsentDetails a = open(GetMyTeamAbsentDetails.class, new Intent());
		ListView list = a.findViewById(R.id.teamabsLv);
		View progress = a.findViewById(R.id.teamabsPb);
		// The first load, before any date is picked, covers today only.
		await(gone(progress));
		assertDays(team(today(), today(), this::absent), list, true);

		LocalDate from = today().minusDays(6);
		// The To field gets the earlier date and the From field gets today, yet the expected rows
		// still run from six days back to today.
		pickDate(a.findViewById(R.id.lblToDate), from);
		pickDate(a.findViewById(R.id.lblFromDate), today());
		generate(a, gone(progress));
		List<Data.Day> absent = team(from, today(), this::absent);
		assertDays(absent, list, true);

		// From here the click's fetch finishes on its own thread before the main looper runs, so
		// the list still holds the same earlier rows.
		runTasksAtOnce();
		a.findViewById(R.id.btnGenrate).performClick();
		// the answer is in, and the list is redrawn before the UI thread takes it
		assertDays(absent, list, true);
		await(gone(progress));

		// The first row is absent.get(0). Its first action must start ApplyLeaveFromAR with that
		// row's date and the member's code.
		longPress(list, 0);
		chooseAction(0);
		Intent leave = started();
		assertEquals(ApplyLeaveFromAR.class.getName(), leave.getComponent().getClassName());
		assertEquals(Data.date(absent.get(0).date), leave.getStringExtra("Ondate"));
		assertEquals(absent.get(0).person.code, leave.getStringExtra("EmpId"));
	}

	@Test
	public void teamLateAndEarlyListsShowTheirOwnDays() {
		signIn("M001");
		LocalDate from = today().minusDays(10);
		MyTeamLateAttendanceDetails late = open(MyTeamLateAttendanceDetails.class, new Intent());
		ListView lateList = late.findViewById(R.id.mtlaLv);
		await(gone(late.findViewById(R.id.mtlaPb)));
		// Late days are those with lateMinutes above zero. The first load shows only today's.
		assertDays(team(today(), today(), d -> d.lateMinutes() > 0), lateList, true);
		pickDate(late.findViewById(R.id.lblToDate), from);
		generate(late, gone(late.findViewById(R.id.mtlaPb)));
		List<Data.Day> lateDays = team(from, today(), d -> d.lateMinutes() > 0);
		assertDays(lateDays, lateList, true);
		// The late time is formatted by Data.hours, after a label whose spacing must match the row
		// exactly.
		assertTrue(rows(lateList).get(0).contains("Late By    - " + Data.hours(lateDays.get(0).lateMinutes())));
		runTasksAtOnce();
		late.findViewById(R.id.btnGenrate).performClick();
		// the answer is in, and the list is redrawn before the UI thread takes it
		assertDays(lateDays, lateList, true);
		await(gone(late.findViewById(R.id.mtlaPb)));

		MyTeamEarlyAttendanceDetails early = open(MyTeamEarlyAttendanceDetails.class, new Intent());
		ListView earlyList = early.findViewById(R.id.mtlaLv);
		await(gone(early.findViewById(R.id.mtlaPb)));
		// Nobody has left yet today, so the early list shows its single placeholder row.
		assertEquals("nobody has left yet today", List.of("No record has been found"), rows(earlyList));
		pickDate(early.findViewById(R.id.lblToDate), from);
		generate(early, gone(early.findViewById(R.id.mtlaPb)));
		List<Data.Day> earlyDays = team(from, today(), d -> d.earlyMinutes() > 0);
		assertDays(earlyDays, earlyList, true);
		assertTrue(rows(earlyList).get(0).contains("Early Hrs      - " + Data.hours(earlyDays.get(0).earlyMinutes())));
		// The override from runTasksAtOnce above is still in effect, so this fetch also completes
		// before the UI thread takes it.
		early.findViewById(R.id.btnGenrate).performClick();
		assertDays(earlyDays, earlyList, true);
		await(gone(early.findViewById(R.id.mtlaPb)));
	}

	@Test
	public void teamLastPunchesRefreshOnPull() {
		signIn("M001");
		MyTeamLastPunchDetails a = open(MyTeamLastPunchDetails.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.pull_to_refresh_listview);
		await(() -> list.getAdapter() != null);
		List<Data.Punch> shown = lastPunches();
		assertPunches(shown, list);

		// Moving E002's out time to one hour after its in time changes what the next fetch
		// returns. The final assertion expects that time in the first row.
		Data.Day today = data().day("E002", today());
		today.out = today.in.plusHours(1);
		// A refresh installs a new adapter, so a changed adapter reference shows that the answer
		// has been taken.
		Object before = list.getAdapter();
		runTasksAtOnce();
		pull(list);
		// the answer is in, and the list is redrawn before the UI thread takes it
		assertPunches(shown, list);
		await(() -> list.getAdapter() != before);
		assertPunches(lastPunches(), list);
		assertTrue(rows(list).get(0).contains(Data.time(today.out)));
	}

	private List<Data.Punch> lastPunches() {
		// Holds one last punch per member, in team order, to match the screen's rows.
		List<Data.Punch> punches = new ArrayList<>();
		for (Data.Person p : data().team("M001"))
			punches.add(data().lastPunch(p.code));
		return punches;
	}

	@Test
	public void teamLeaveListsTheLeaveOfToday() {
		signIn("M001");
		MyTeamLeaveDetails a = open(MyTeamLeaveDetails.class, new Intent());
		await(gone(a.findViewById(R.id.teamldPB)));
		List<String> rows = rows(a.findViewById(R.id.teamldLV));
		List<String> want = new ArrayList<>();
		for (Data.Person p : data().team("M001")) {
			Data.LeaveApp l = data().leaveOn(p.code, today());
			// Members without leave today add no row. The expected text copies the row's labels
			// and spacing, with the day count formatted by Data.number.
			if (l != null)
				want.add("Name  - " + p.name + " | From Date     - " + Data.date(l.from) + " -" + Data.date(l.to) + " | Approval On  - "
						+ Data.date(l.actionOn) + "  ( " + Data.number(l.days()) + " day(s) ) | Comments    -  " + l.comment);
		}
		assertEquals(want, rows);
	}

	/** Absent, early, late, leave, present and team size of M001's team on that day. */
	private int[] counts(LocalDate date) {
		// The slots are 0 absent, 1 early, 2 late, 3 leave, 4 present (an in punch exists) and 5
		// team size. One member can count in several slots.
		int[] c = new int[6];
		for (Data.Person p : data().team("M001")) {
			Data.Day d = data().day(p.code, date);
			c[0] += absent(d) ? 1 : 0;
			c[1] += d.earlyMinutes() > 0 ? 1 : 0;
			c[2] += d.lateMinutes() > 0 ? 1 : 0;
			c[3] += data().leaveOn(p.code, date) != null ? 1 : 0;
			c[4] += d.in != null ? 1 : 0;
			c[5]++;
		}
		return c;
	}

	@Test
	public void teamStrengthListAndPieShowTodaysCounts() {
		signIn("M001");
		int[] c = counts(today());
		GetMyTeamLeaveStrength s = open(GetMyTeamLeaveStrength.class, new Intent());
		await(gone(s.findViewById(R.id.mtsPb)));
		// The row lists the counts in a different order from the array: size, leave, absent,
		// early, late, present, then the date.
		assertEquals(List.of("TotalStrength -" + c[5] + " | Leave -" + c[3] + " | Absent        -" + c[0] + " | EarlyGoing-" + c[1]
				+ " | LateComing   " + c[2] + " | Strength  -" + c[4] + " | Date          -" + today().format(DAY_MONTH)), rows(s.findViewById(R.id.mtsLv)));

		APieChart pie = open(APieChart.class, new Intent());
		LinearLayout chart = pie.findViewById(R.id.chart);
		await(() -> chart.getChildCount() > 0);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		List<String> slices = new ArrayList<>();
		// Slices follow this order and zero counts are skipped, so labels and menu ids shift. With
		// no late-comers, for example, EarlyGoing moves to index 3.
		String[] names = { "Present", "Absent", "Leave", "LateComing", "EarlyGoing" };
		int[] values = { c[4], c[0], c[3], c[2], c[1] };
		for (int i = 0; i < names.length; i++)
			if (values[i] != 0)
				slices.add(names[i] + " (" + values[i] + "\t)");
		assertEquals(slices, pie.AL_Codes);

		Menu menu = shadowOf(pie).getOptionsMenu();
		// A menu item's id is its slice index. Invoking the Absent item must start the team absent
		// screen.
		int absent = slices.indexOf("Absent (" + c[0] + "\t)");
		assertEquals(slices.get(absent), menu.findItem(absent).getTitle().toString());
		menu.performIdentifierAction(absent, 0);
		assertEquals(GetMyTeamAbsentDetails.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void teamStrengthScreensShowNoFiguresForAnEmptyAnswer() {
		signIn("M001");
		GV.SaveStringPreference(GV.PersonCode, "M404"); // a code the service does not know: empty answers
		GetMyTeamLeaveStrength s = open(GetMyTeamLeaveStrength.class, new Intent());
		await(gone(s.findViewById(R.id.mtsPb)));
		// An empty answer gives no strength row, no pie labels and no line chart view.
		assertEquals(List.of(), rows(s.findViewById(R.id.mtsLv)));

		APieChart pie = open(APieChart.class, new Intent());
		await(gone(pie.findViewById(R.id.piePb)));
		assertEquals(List.of(), pie.AL_Codes);

		MyTeamLineChart line = open(MyTeamLineChart.class, new Intent());
		await(gone(line.findViewById(R.id.linepb)));
		assertEquals(0, ((LinearLayout) line.findViewById(R.id.chart_container)).getChildCount());
	}

	@Test
	public void teamLineChartShowsTheLastSevenDays() {
		signIn("M001");
		MyTeamLineChart a = open(MyTeamLineChart.class, new Intent());
		LinearLayout chart = a.findViewById(R.id.chart_container);
		await(() -> chart.getChildCount() > 0);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		String[] dates = new String[7];
		int[] absent = new int[7], present = new int[7], expected = new int[7];
		for (int k = 0; k < 7; k++) {
			// k = 0 is six days ago and k = 6 is today, so the seven fields run oldest first.
			LocalDate date = today().minusDays(6 - k);
			dates[k] = date.format(DAY_MONTH);
			absent[k] = counts(date)[0];
			present[k] = counts(date)[4];
			expected[k] = counts(date)[5];
		}
		assertArrayEquals(dates, new String[] { a.Day1Date, a.Day2Date, a.Day3Date, a.Day4Date, a.Day5Date, a.Day6Date, a.Day7Date });
		assertArrayEquals(absent, new int[] { a.Day1Absent, a.Day2Absent, a.Day3Absent, a.Day4Absent, a.Day5Absent, a.Day6Absent, a.Day7Absent });
		assertArrayEquals(present, new int[] { a.Day1Present, a.Day2Present, a.Day3Present, a.Day4Present, a.Day5Present, a.Day6Present, a.Day7Present });
		assertArrayEquals(expected, new int[] { a.Day1Expected, a.Day2Expected, a.Day3Expected, a.Day4Expected, a.Day5Expected, a.Day6Expected, a.Day7Expected });
	}

	@Test
	public void dayWiseListShowsWorkedHoursAndGenerateFetchesThePickedDays() {
		signIn("M001");
		GetMyAttendanceDayWise a = open(GetMyAttendanceDayWise.class, new Intent());
		ListView list = a.findViewById(R.id.listView1);
		View progress = a.findViewById(R.id.progressBar1);
		await(gone(progress));
		// The first load covers the last five days, today included, for the whole team.
		assertEquals(worked(today().minusDays(4), today()), rows(list));

		pickDate(a.findViewById(R.id.lblFromDate), today().minusDays(8));
		// From is eight days back and To is nine, but the rows must still cover day nine to day
		// eight in ascending order.
		pickDate(a.findViewById(R.id.lblToDate), today().minusDays(9));
		generate(a, gone(progress));
		assertEquals(worked(today().minusDays(9), today().minusDays(8)), rows(list));
	}

	@Test
	public void datePickersSurviveRecreation() {
		signIn("M001");
		// Every listed screen is checked with both of its date fields. The picked day must show
		// with an unpadded day, an English month abbreviation and a four-digit year.
		LocalDate day = today().minusDays(3);
		for (Class<? extends Activity> screen : List.of(GetMyTeamAbsentDetails.class, MyTeamLateAttendanceDetails.class,
				MyTeamEarlyAttendanceDetails.class, GetMyAttendanceDayWise.class))
			for (int field : new int[] { R.id.lblFromDate, R.id.lblToDate })
				assertEquals(screen.getSimpleName(), day.format(DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH)),
						pickDateAcrossRecreate(screen, field, day));
	}

	private List<String> worked(LocalDate from, LocalDate to) {
		List<String> rows = new ArrayList<>();
		// Every team day in the range produces a row, with the worked minutes formatted by
		// Data.hours.
		for (Data.Day d : team(from, to, d -> true))
			rows.add(d.person.name + "(" + Data.date(d.date) + ")  Worked Hours - " + Data.hours(d.workedMinutes()));
		return rows;
	}

	@Test
	public void employeeWithoutTeamSeesNoRecords() {
		// E002 has no team, so each screen shows only its own placeholder row.
		signIn("E002");
		GetMyTeamAbsentDetails absent = open(GetMyTeamAbsentDetails.class, new Intent());
		await(gone(absent.findViewById(R.id.teamabsPb)));
		assertEquals(List.of("No Absent Details found"), rows(absent.findViewById(R.id.teamabsLv)));
		// A long press on the placeholder row opens no dialog and starts no activity.
		longPress(absent.findViewById(R.id.teamabsLv), 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(started());

		MyTeamLateAttendanceDetails late = open(MyTeamLateAttendanceDetails.class, new Intent());
		await(gone(late.findViewById(R.id.mtlaPb)));
		assertEquals(List.of("No record has been found"), rows(late.findViewById(R.id.mtlaLv)));

		MyTeamLeaveDetails leave = open(MyTeamLeaveDetails.class, new Intent());
		await(gone(leave.findViewById(R.id.teamldPB)));
		assertEquals(List.of("No Leave Details found"), rows(leave.findViewById(R.id.teamldLV)));

		GetMyAttendanceDayWise dayWise = open(GetMyAttendanceDayWise.class, new Intent());
		await(gone(dayWise.findViewById(R.id.progressBar1)));
		assertEquals(List.of("No record has been found"), rows(dayWise.findViewById(R.id.listView1)));
	}
}
