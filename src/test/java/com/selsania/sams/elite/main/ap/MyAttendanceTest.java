/*
 * Robolectric tests that drive the employee's own attendance screens and check what they list or
 * chart against values recomputed from the Data model that data() returns. Each test signs in as a
 * person code, opens a screen, waits for its progress view to go or its list or chart to fill, and
 * then compares rows through shows, lateAndEarly and the base class's assertDays and
 * assertPunches. Some tests change Data objects in place and expect the next load to show the
 * change. Before an action, runTasksAtOnce lets the background answer land before the UI thread
 * redraws, so rows must stay consistent in between.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;
import eu.erikw.PullToRefreshListView;

/** The employee's own attendance screens: report, absent days, late/early days, last punches, My Details chart. */
public class MyAttendanceTest extends ReportTestBase {

	@Test
	public void attendanceReportShowsTheRangeForThePickedPerson() {
		signIn("M001");
		MainAttendenceReport a = open(MainAttendenceReport.class, new Intent());
		Spinner people = a.findViewById(R.id.Arspinner);
		// The first load covers the last seven days, today included, for the signed-in person.
		await(() -> shows(a, "M001", today().minusDays(7), today()));
		// Builds each spinner row's view and reads its sub text, so both the order and the label
		// format of the people are checked.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			names.add(((TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.sub)).getText().toString());
		assertEquals(List.of("Name -Ravi Menon", "Name -Asha Rao", "Name -Kiran Das", "Name -Meera Nair", "Name -John Mathew"), names);

		// A range from twelve to nine days back, which is four days.
		LocalDate from = today().minusDays(12), to = today().minusDays(9);
		pickDate(a.findViewById(R.id.lblToDate), from);
		pickDate(a.findViewById(R.id.lblFromDate), to);
		// Generate reloads the people and shows the first one's report for the range
		generate(a, () -> shows(a, "M001", from, to));
		// Index 2 of the people list above must load E003's report for the picked range.
		people.setSelection(2);
		await(() -> shows(a, "E003", from, to));

		// a long press while the next person's report is answered but not yet shown reads the rows shown
		runTasksAtOnce();
		// Calls the selection listener directly for index 3, so the load starts without the
		// spinner's own change handling.
		people.getOnItemSelectedListener().onItemSelected(people, null, 3, 3);
		((ListView) a.findViewById(R.id.MainArlistView1)).getChildAt(0).performLongClick();
		// After the long press the report must still settle on E004's rows, not a mix of the two
		// people.
		await(() -> shows(a, "E004", from, to));
	}

	/** Nothing is loading and the report shows the person's days in order, each with its date, first-half status and in time. */
	private boolean shows(MainAttendenceReport a, String code, LocalDate from, LocalDate to) {
		// The ARlinearlayout is treated as the loading view, so while it shows, the report is
		// unsettled and await keeps polling.
		if (a.findViewById(R.id.ARlinearlayout).getVisibility() == View.VISIBLE)
			return false;
		List<Data.Day> days = data().days(code, from, to);
		List<String> rows = rows(a.findViewById(R.id.MainArlistView1));
		// Row and day counts must match exactly, so an extra or a missing day fails even if every
		// shown row is right.
		boolean all = rows.size() == days.size();
		for (int i = 0; all && i < days.size(); i++) {
			Data.Day d = days.get(i);
			// A day with no in time only has to show its date and first-half status.
			all = rows.get(i).contains("Date - " + Data.date(d.date)) && (d.in == null || rows.get(i).contains(Data.time(d.in)))
					&& rows.get(i).contains("FH Status - " + data().halfStatus(code, d.date, true));
		}
		return all;
	}

	@Test
	public void absentDayOpensTheLeaveFormAndApprovedLeaveClearsIt() {
		signIn("E004");
		GetMyAbsentDetails a = open(GetMyAbsentDetails.class, new Intent());
		ListView list = a.findViewById(R.id.MyabLv);
		View progress = a.findViewById(R.id.progressBar1);
		await(gone(progress));
		// Before a range is picked, the list holds the whole year's absent days.
		assertDays(data().yearlyAbsentDays("E004"), list, false);

		LocalDate from = today().minusDays(14);
		pickDate(a.findViewById(R.id.lblToDate), from);
		pickDate(a.findViewById(R.id.lblFromDate), today());
		generate(a, gone(progress));
		List<Data.Day> absent = data().absentDays("E004", from, today());
		assertDays(absent, list, false);

		// Long-pressing the first row opens an action dialog, and its first action starts the
		// leave form.
		longPress(list, 0);
		chooseAction(0);
		Intent leave = started();
		assertEquals(ApplyLeaveFromAR.class.getName(), leave.getComponent().getClassName());
		LocalDate day = absent.get(0).date;
		// Ondate carries the absent day in Data.date's format, and EmpId the signed-in code.
		assertEquals(Data.date(day), leave.getStringExtra("Ondate"));
		assertEquals("E004", leave.getStringExtra("EmpId"));

		// the manager approves the leave applied for that day
		data().newLeave("E004", "E004", "101", day, day, List.of(Data.FULL), "Unwell").status = Data.APPROVED;
		// Once the day is covered by approved leave, the next generate must drop it from the list.
		generate(a, gone(progress));
		assertDays(data().absentDays("E004", from, today()), list, false);
		assertFalse(rows(list).toString().contains(Data.date(day)));
	}

	@Test
	public void totalAbsentDaysOpenTheLeaveForm() {
		signIn("E004");
		GetMyTotalAbsentDetails a = open(GetMyTotalAbsentDetails.class, new Intent());
		ListView list = a.findViewById(R.id.mytabslv);
		await(gone(a.findViewById(R.id.mytabspb)));
		List<Data.Day> absent = data().yearlyAbsentDays("E004");
		assertDays(absent, list, false);

		longPress(list, 0);
		chooseAction(0);
		Intent leave = started();
		assertEquals(ApplyLeaveFromAR.class.getName(), leave.getComponent().getClassName());
		// This screen's Ondate is trimmed before the comparison, so surrounding spaces do not fail
		// the test.
		assertEquals(Data.date(absent.get(0).date), leave.getStringExtra("Ondate").trim());
		assertEquals("E004", leave.getStringExtra("EmpId"));
	}

	@Test
	public void lateAndEarlyEntriesListTheirOwnDays() {
		signIn("E002");
		EmpDashBoard emp = open(EmpDashBoard.class, new Intent());
		((ViewPager) emp.findViewById(R.id.pager)).setCurrentItem(2);
		// Views of pager page 2 appear only after the page is built, so the test waits until the
		// entry view exists.
		await(() -> emp.findViewById(R.id.repmled) != null);
		// On the employee dashboard the early entry is lblMyEarlyLeaving, and on the manager
		// dashboard it is remeld.
		lateAndEarly(emp.findViewById(R.id.repmled), emp.findViewById(R.id.lblMyEarlyLeaving), "E002");

		signIn("M001");
		MgrDashBoard mgr = open(MgrDashBoard.class, new Intent());
		((ViewPager) mgr.findViewById(R.id.pager)).setCurrentItem(2);
		await(() -> mgr.findViewById(R.id.remled) != null);
		lateAndEarly(mgr.findViewById(R.id.remled), mgr.findViewById(R.id.remeld), "M001");
	}

	private void lateAndEarly(View lateEntry, View earlyEntry, String code) {
		lateEntry.performClick();
		GetMyLateEarlyAttendanceDetails late = follow(GetMyLateEarlyAttendanceDetails.class);
		await(gone(late.findViewById(R.id.MyLaPb)));
		assertEquals("My Late Arival Details", ((TextView) late.findViewById(R.id.myletv)).getText().toString());
		// Both lists cover the last fifteen days up to today.
		List<Data.Day> lateDays = data().lateDays(code, today().minusDays(15), today());
		assertDays(lateDays, late.findViewById(R.id.MyLaLv), false);
		// The spacing in "Late Hrs    -  " must match the row text exactly.
		assertTrue(rows(late.findViewById(R.id.MyLaLv)).get(0).contains("Late Hrs    -  " + Data.hours(lateDays.get(0).lateMinutes())));

		earlyEntry.performClick();
		GetMyLateEarlyAttendanceDetails early = follow(GetMyLateEarlyAttendanceDetails.class);
		await(gone(early.findViewById(R.id.MyLaPb)));
		List<Data.Day> earlyDays = data().earlyDays(code, today().minusDays(15), today());
		assertDays(earlyDays, early.findViewById(R.id.MyLaLv), false);
		assertTrue(rows(early.findViewById(R.id.MyLaLv)).get(0).contains("Early Hrs    -  " + Data.hours(earlyDays.get(0).earlyMinutes())));
	}

	@Test
	public void lastPunchesRefreshOnPull() {
		signIn("E002");
		MyLastPunchDetails a = open(MyLastPunchDetails.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.selflistView1);
		await(gone(a.findViewById(R.id.mpunchll)));
		// Only the ten newest punches are shown.
		List<Data.Punch> shown = data().punches("E002").subList(0, 10);
		assertPunches(shown, list);

		Data.Day today = data().day("E002", today());
		// Gives today an out punch one hour after its in punch, so the next load has a new OUT
		// entry on top.
		today.out = today.in.plusHours(1);
		// The adapter is kept so the test can tell when a reload has replaced it.
		Object before = list.getAdapter();
		runTasksAtOnce();
		pull(list);
		// the answer is in, and the list is redrawn before the UI thread takes it
		assertPunches(shown, list);
		await(() -> list.getAdapter() != before);
		assertPunches(data().punches("E002").subList(0, 10), list);
		assertTrue(rows(list).get(0).contains("OUT"));

		// the service has no punches for the user
		for (Data.Day d : data().days("E002", today().minusDays(Data.DAYS), today()))
			d.in = d.out = null;
		// The reload is detected by adapter identity, because the row texts alone could match by
		// chance.
		Object shownAdapter = list.getAdapter();
		pull(list);
		await(() -> list.getAdapter() != shownAdapter);
		// With no punches at all, the list must have no rows, not a placeholder.
		assertEquals(List.of(), rows(list));
	}

	@Test
	public void lateEarlyRowsStayWholeUntilGeneratesAnswerIsShown() {
		signIn("E002");
		GetMyLateEarlyAttendanceDetails a = open(GetMyLateEarlyAttendanceDetails.class, new Intent());
		ListView list = a.findViewById(R.id.MyLaLv);
		await(gone(a.findViewById(R.id.MyLaPb)));
		List<Data.Day> early = data().earlyDays("E002", today().minusDays(15), today());
		assertDays(early, list, false);

		runTasksAtOnce();
		// Generate runs with tasks executed at once, so its answer arrives before the UI thread
		// applies it.
		a.findViewById(R.id.btnGenrate).performClick();
		// the answer is in, and the list is redrawn before the UI thread takes it
		assertDays(early, list, false);
		await(gone(a.findViewById(R.id.MyLaPb)));
		assertDays(early, list, false);
	}

	@Test
	public void datePickersSurviveRecreation() {
		signIn("E002");
		LocalDate day = today().minusDays(3);
		// Three screens times two date fields gives six checks, and each must keep the picked day
		// after the screen is re-created.
		for (Class<? extends Activity> screen : List.of(MainAttendenceReport.class, GetMyAbsentDetails.class, GetMyLateEarlyAttendanceDetails.class))
			for (int field : new int[] { R.id.lblFromDate, R.id.lblToDate })
				assertEquals(screen.getSimpleName(), day.format(DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.ENGLISH)),
						pickDateAcrossRecreate(screen, field, day));
	}

	@Test
	public void myDetailsChartsTheLastSevenDays() {
		signIn("E002");
		AMyDetails a = open(AMyDetails.class, new Intent());
		LinearLayout chart = a.findViewById(R.id.tbarll);
		await(() -> chart.getChildCount() > 0);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		// Seven dates and twenty-one hours, three values per day.
		String[] dates = new String[7];
		double[] hours = new double[21];
		for (int k = 0; k < 7; k++) {
			Data.Day d = data().day("E002", today().minusDays(k));
			dates[k] = d.date.format(DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH));
			// Minutes become hours rounded to two places: 90 minutes gives 90 / 0.6 = 150, which
			// rounds to 150 and gives 1.5; 45 minutes gives 0.75.
			hours[3 * k] = Math.round(d.earlyMinutes() / 0.6) / 100.0;
			hours[3 * k + 1] = Math.round(d.extraMinutes() / 0.6) / 100.0;
			hours[3 * k + 2] = Math.round(d.lateMinutes() / 0.6) / 100.0;
		}
		// The dates go from today backwards and are compared with seven of the screen's fields in
		// that order.
		assertArrayEquals(dates, new String[] { a.S1, a.S6, a.S11, a.S16, a.S21, a.S26, a.S31 });
		// The expected values come in triples per day in the order early, extra, late, within
		// 0.001.
		assertArrayEquals(hours, new double[] { a.SI1, a.SI2, a.SI3, a.SI4, a.SI5, a.SI6, a.SI7, a.SI8, a.SI9, a.SI10, a.SI11,
				a.SI12, a.SI13, a.SI14, a.SI15, a.SI16, a.SI17, a.SI18, a.SI19, a.SI20, a.SI21 }, 0.001);
	}

	@Test
	public void workedHoursChartTheLastSevenDays() {
		signIn("E003");
		MyWorkedHrs a = open(MyWorkedHrs.class, new Intent());
		LinearLayout chart = a.findViewById(R.id.tbarll);
		await(() -> chart.getChildCount() > 0);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		double[] hours = new double[7];
		for (int k = 0; k < 7; k++)
			hours[6 - k] = Math.round(data().day("E003", today().minusDays(k)).workedMinutes() / 0.6) / 100.0;
		assertArrayEquals(hours, a.Hours, 0.001);
	}

	@Test
	public void noAbsentDaysRowDoesNothingOnLongPress() {
		signIn("E002");
		LocalDate first = today().withDayOfYear(1);
		// One FULL entry for each day from the first of the year to today, inclusive: if today is
		// the tenth day, the epoch days differ by 9, which gives 10 entries.
		List<String> full = new ArrayList<>(Collections.nCopies((int) (today().toEpochDay() - first.toEpochDay()) + 1, Data.FULL));
		// Approved leave over every day of the year leaves E002 with no absent days.
		data().newLeave("E002", "E002", "103", first, today(), full, "Long leave").status = Data.APPROVED;

		GetMyAbsentDetails a = open(GetMyAbsentDetails.class, new Intent());
		ListView list = a.findViewById(R.id.MyabLv);
		await(gone(a.findViewById(R.id.progressBar1)));
		assertEquals(List.of("No Absent Details found"), rows(list));
		// Long-pressing the placeholder row must do nothing.
		longPress(list, 0);

		GetMyTotalAbsentDetails t = open(GetMyTotalAbsentDetails.class, new Intent());
		ListView total = t.findViewById(R.id.mytabslv);
		await(gone(t.findViewById(R.id.mytabspb)));
		assertEquals(List.of("No Leave Details found"), rows(total));
		longPress(total, 0);

		// Neither placeholder row opened a dialog or started another screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(started());
	}

	@Test
	public void unreachableServiceShowsTheErrorAndNoChart() {
		signIn("E002");
		// Points the stored service address at port 1 on the loopback host, so the request cannot
		// connect.
		GV.SaveStringPreference(GV.ServiceURL, "http://127.0.0.1:1/Service.svc");
		AMyDetails a = open(AMyDetails.class, new Intent());
		await(gone(a.findViewById(R.id.mydepb)));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connect"));
		// On failure no chart view is added.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.tbarll)).getChildCount());
	}
}
