/*
 * Robolectric tests of EmpDashBoard, opened through the launcher and splash with a saved employee
 * login against the server started in AppTestBase. The dashboard figures are checked against that
 * server's Data, then the tests change Data and pull to refresh. They also cover saved figures
 * shown when the server can't be reached, the retry and update dialogs surviving re-creation, the
 * lighter dashboard tiles, the Transactions and Reports pages, and paging by tab, swipe and
 * pageNo. The small helpers stack: home calls signedIn and then start.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import attendance.Data;

/** The employee home, EmpDashBoard, as the splash opens it for a signed-in employee: dashboard, Transactions, Reports. */
public class EmployeeHomeTest extends AppTestBase {

	/** The login of that employee is saved with "stay signed in" ticked. */
	private void signedIn(String code) {
		signIn(code);
		// With stay-signed-in also set, start expects the splash to go straight to EmpDashBoard;
		// follow fails if any other activity was started.
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
	}

	/** Starts the app from the launcher; the splash opens the employee home. */
	private EmpDashBoard start() {
		launch();
		return follow(EmpDashBoard.class);
	}

	private EmpDashBoard home(String code) {
		signedIn(code);
		return start();
	}

	private static void waitForFigures(Activity a) {
		// selfLL turning visible is taken as the sign that the figures have loaded. waitUntil
		// keeps pumping the main looper until then, and fails after 15 seconds.
		waitUntil(() -> a.findViewById(R.id.selfLL).getVisibility() == View.VISIBLE);
	}

	private static void showPage(EmpDashBoard h, int page) {
		h.getSupportActionBar().getTabAt(page).select();
		// Advancing the main looper's clock lets the posted page change and the page's fragment
		// creation run before the caller looks up that page's views.
		passTime(500);
	}

	@Test
	public void dashboardShowsTheServerFiguresAndOpensTheirLists() {
		EmpDashBoard h = home("E004");
		waitForFigures(h);
		Data d = server.data();
		Data.Punch last = d.lastPunch("E004");
		// These values follow E004's seeded data: no punch today, a last punch marked OUT, one
		// pending leave and no rejected ones.
		assertEquals(" Not punched in", text(h, R.id.cametime));
		assertEquals(" Out " + Data.time(d.day("E004", d.today.minusDays(1)).out), text(h, R.id.ydaylefttime));
		assertEquals("Last Punch  " + Data.date(last.time.toLocalDate()) + " " + Data.time(last.time.toLocalTime()) + " OUT", text(h, R.id.lpunch));
		assertEquals("1", text(h, R.id.penlevbutton));
		assertEquals("No Leave applications has been Rejected", text(h, R.id.rejlev));
		assertEquals(String.valueOf(d.yearlyAbsentDays("E004").size()), text(h, R.id.abcountbutton));
		// Without a raised version code on the server no dialog appears, unlike
		// newerServerVersionOffersTheUpdate, which sets 36.
		assertNull("no update offered for the app's own version", ShadowDialog.getLatestDialog());
		assertOpens(h, R.id.penlevbutton, GetMyLeavePending.class);
		assertOpens(h, R.id.abcountbutton, GetMyTotalAbsentDetails.class);
		assertOpens(h, R.id.barbtn, MyWorkedHrs.class);

		synchronized (d) { // the manager rejects her pending leave; a pull shows it
			// Locking on d because the server's threads read the same Data. Turning the one
			// pending leave into a rejected one should make the next load show 0 pending and 1
			// rejected.
			d.leavesOf("E004", Data.PENDING).get(0).status = Data.REJECTED;
		}
		pull(h.findViewById(R.id.empprsv));
		// Waiting on selfLL as well as the button makes sure the refreshed figures are in place,
		// not just the rejected count.
		waitUntil(() -> h.findViewById(R.id.rejlbutton).getVisibility() == View.VISIBLE && h.findViewById(R.id.selfLL).getVisibility() == View.VISIBLE);
		assertEquals("1", text(h, R.id.rejlbutton));
		assertEquals("No Leave applications are yet to be approved", text(h, R.id.applev));
		assertOpens(h, R.id.rejlbutton, GetMyLeaveRejected.class);
	}

	@Test
	public void unreachableServerShowsTheSavedFigures() throws Exception {
		EmpDashBoard first = home("E004");
		waitForFigures(first);
		String yesterday = text(first, R.id.ydaylefttime), lastPunch = text(first, R.id.lpunch);
		// ServerSocket(0) claims a free port that closes when the try block ends, so the saved URL
		// points at a port with nobody listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			GV.SaveStringPreference(GV.ServiceURL, "http://127.0.0.1:" + closed.getLocalPort() + "/Service.svc");
		}
		// A second launch with the same saved login; this load fails and has to fall back to what
		// the first run saved.
		EmpDashBoard h = start();
		waitUntil(() -> h.findViewById(R.id.empofflineLL).getVisibility() == View.VISIBLE);
		waitForFigures(h);
		// The message ends with the RetrivedDate preference, which records when the figures were
		// last fetched.
		assertEquals("A connection failure has occurred, data updated on " + GV.GetStringValue(GV.RetrivedDate), text(h, R.id.empofflineTV));
		assertEquals(yesterday, text(h, R.id.ydaylefttime));
		assertEquals(lastPunch, text(h, R.id.lpunch));
		assertEquals("1", text(h, R.id.penlevbutton));
	}

	@Test
	public void emptyAnswerOffersRetry() {
		signedIn("E004");
		Data.Person meera;
		synchronized (server.data()) { // the service no longer knows her: it answers an empty result
			meera = server.data().persons.remove("E004");
		}
		// The activity is built directly rather than through launch, so the splash plays no part.
		ActivityController<EmpDashBoard> c = Robolectric.buildActivity(EmpDashBoard.class, new Intent(app, EmpDashBoard.class)).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There was a problem connecting to Server. Please check your connection and try again.", shadowOf(dialog).getMessage().toString());
		// selfLL stays GONE because the empty answer gave no figures.
		assertEquals(View.GONE, c.get().findViewById(R.id.selfLL).getVisibility());
		synchronized (server.data()) {
			server.data().persons.put("E004", meera);
		}
		c.recreate(); // the system re-creates the screen while the dialog shows
		EmpDashBoard h = c.get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After re-creation the latest dialog must still be showing. Since the person was put
		// back, its positive button reloads real figures.
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForFigures(h);
		assertEquals("1", text(h, R.id.penlevbutton));
	}

	@Test
	public void leavingBeforeAnEmptyAnswerArrivesShowsNothing() {
		signedIn("E004");
		synchronized (server.data()) {
			server.data().persons.remove("E004");
		}
		// Queuing holds the background tasks back, so the test chooses when the answer arrives
		// relative to the activity's lifecycle.
		Queue<Runnable> tasks = queueTasks();
		ActivityController<EmpDashBoard> c = Robolectric.buildActivity(EmpDashBoard.class, new Intent(app, EmpDashBoard.class)).setup();
		runTasks(tasks); // the answer comes in while the user goes back
		// The task has run but its results are not yet handled on the main thread when the
		// activity is destroyed.
		c.pause().stop().destroy();
		// One pass of the main looper delivers the posted results to the destroyed activity. No
		// alert dialog may appear from that.
		waitUntil(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void absentCountShowsWhenARefreshFindsAbsences() {
		Data d = server.data();
		List<Data.Day> absent = d.yearlyAbsentDays("E004");
		synchronized (d) { // no absence yet on the first load
			// Marking every absent day as a weekly off makes the first load count zero absences.
			for (Data.Day day : absent)
				day.weeklyOff = true;
		}
		EmpDashBoard h = home("E004");
		waitForFigures(h);
		// With zero absences a text label is shown instead of the count button.
		assertEquals("No Absent as on Today", text(h, R.id.abcount));
		synchronized (d) {
			for (Data.Day day : absent)
				day.weeklyOff = false;
		}
		pull(h.findViewById(R.id.empprsv));
		// Waits until the count equals the restored absence list's size.
		waitUntil(() -> h.findViewById(R.id.selfLL).getVisibility() == View.VISIBLE && text(h, R.id.abcountbutton).equals(String.valueOf(absent.size())));
		assertEquals(View.VISIBLE, h.findViewById(R.id.abcountbutton).getVisibility());
	}

	@Test
	public void newerServerVersionOffersTheUpdate() {
		// With a server version code of 36 the dashboard shows the update dialog, which the test
		// then checks after a re-creation.
		server.setVersionCode(36);
		signedIn("E002");
		ActivityController<EmpDashBoard> c = Robolectric.buildActivity(EmpDashBoard.class, new Intent(app, EmpDashBoard.class)).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		c.recreate(); // the system re-creates the screen while the dialog shows
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New Update Available", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button starts an ACTION_VIEW intent for the store page. The wait pumps the
		// looper until that start is recorded.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.selsania.sams.elite.main", store.getDataString());
	}

	@Test
	public void lighterVersionShowsTheMenuTilesAndOpensTheirScreens() {
		signedIn("E002");
		// Ticking this checkbox in settings switches the home to the lighter dashboard, whose
		// tiles and labels are checked below.
		open(UrlSettings.class, new Intent()).findViewById(R.id.cbIsLighterVersion).performClick();
		EmpDashBoard h = start();
		Data d = server.data();
		// E002's seed has one pending application.
		waitUntil(() -> text(h, R.id.lblPendingApplications).equals("1 Pending Application(s)"));
		assertEquals("Today In " + Data.time(d.day("E002", d.today).in), text(h, R.id.lblTodayIn));
		assertEquals("Yesterday Out " + Data.time(d.day("E002", d.today.minusDays(1)).out), text(h, R.id.lblYesterdayOut));
		assertEquals("Yesterday Present", text(h, R.id.lblYdayStatus));
		// Balances for leave types 101, 102 and 103 appear as CL, SL and EL, one per line, in that
		// order.
		assertEquals("CL  :  " + Data.number(d.balance("E002", "101")) + "\nSL  :  " + Data.number(d.balance("E002", "102"))
				+ "\nEL  :  " + Data.number(d.balance("E002", "103")), text(h, R.id.lblLeaveBalance));

		synchronized (d) {
			// A new full-day leave 20 days ahead adds a second pending application, which the pull
			// on prsMain should show.
			d.newLeave("E002", "E002", "101", d.today.plusDays(20), d.today.plusDays(20), Collections.singletonList(Data.FULL), "Trip");
		}
		pull(h.findViewById(R.id.prsMain));
		waitUntil(() -> text(h, R.id.lblPendingApplications).equals("2 Pending Application(s)"));

		assertOpens(h, R.id.llMyAttendance, MainAttendenceReport.class);
		assertOpens(h, R.id.llApplyLeave, GetMyAbsentDetails.class);
		assertOpens(h, R.id.llCancelLeave, CancelLeaveTab.class);
		assertOpens(h, R.id.lblOTApplication, ApplyExtraHours.class);
		assertOpens(h, R.id.lblLeaveApplication, LeaveApplication.class);
	}

	@Test
	public void transactionsPageOpensItsScreens() {
		EmpDashBoard h = home("E002");
		showPage(h, 1);
		assertOpens(h, R.id.trlap, LeaveApplication.class);
		assertOpens(h, R.id.trlevbal, GetMyLeaveBalance.class);
		assertOpens(h, R.id.trapplv, GetMyLeaveApproved.class);
	}

	@Test
	public void reportsPageOpensEachReport() {
		EmpDashBoard h = home("E002");
		showPage(h, 2);
		assertOpens(h, R.id.repattendance, MainAttendenceReport.class);
		assertOpens(h, R.id.repmtlp, MyLastPunchDetails.class);
		// Late arrival and early leaving open the same screen. @LE carries the title and @ISL
		// tells late (true) from early (false).
		Intent late = assertOpens(h, R.id.repmled, GetMyLateEarlyAttendanceDetails.class);
		assertEquals("My Late Arival Details", late.getStringExtra("@LE"));
		assertTrue(late.getBooleanExtra("@ISL", false));
		Intent early = assertOpens(h, R.id.lblMyEarlyLeaving, GetMyLateEarlyAttendanceDetails.class);
		assertEquals("My Early Leaving Details", early.getStringExtra("@LE"));
		// The default passed to getBooleanExtra is true, so the check passes only if the extra is
		// present and set to false.
		assertEquals(false, early.getBooleanExtra("@ISL", true));
		assertOpens(h, R.id.repmabdd, GetMyAbsentDetails.class);
	}

	@Test
	public void tabsAndSwipesChangeThePage_pageNoOpensIt() {
		EmpDashBoard h = home("E002");
		ViewPager pager = (ViewPager) h.findViewById(R.id.pager);
		showPage(h, 2);
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(h.findViewById(R.id.repattendance));

		// A drag from x 20 to 250 at mid-height moves the pager back one page. passTime lets the
		// settle scroll finish.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 250, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 250, y, 0));
		passTime(1000);
		assertEquals("a swipe to the right goes back a page", 1, pager.getCurrentItem());
		// The tab follows because TabsAdapter.onPageSelected selects the same index.
		assertEquals(1, h.getSupportActionBar().getSelectedNavigationIndex());

		// pageNo 1 lies within the three pages, so that page opens directly.
		assertEquals(1, ((ViewPager) open(EmpDashBoard.class, new Intent().putExtra("pageNo", 1)).findViewById(R.id.pager)).getCurrentItem());
		// the task push asks for page 3, which the employee home does not have: it stays on the first
		assertEquals(0, ((ViewPager) open(EmpDashBoard.class, new Intent().putExtra("pageNo", 3)).findViewById(R.id.pager)).getCurrentItem());
	}
}
