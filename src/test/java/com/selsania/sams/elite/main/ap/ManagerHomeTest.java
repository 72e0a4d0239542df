/*
 * Robolectric tests of MgrDashBoard for signed-in manager M001 compare its figures with values
 * computed from the attendance server's data. They also check that each tile, link, tab and menu
 * item opens its screen. Most tests start from home, which signs in with stay signed in and
 * launches the app, then wait with loaded for the first load to end before reading views. Others
 * build the activity directly so they can recreate it while a dialog shows, or set preferences and
 * extras first to pick the lighter layout or a starting page. Helpers at the end check visibility,
 * press dialog buttons and find action bar tabs by title.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.Queue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import attendance.Data;

/** The manager's home (MgrDashBoard) as the app opens it for a signed-in manager, and its pages. */
public class ManagerHomeTest extends AppTestBase {

	/**
	 * Team figures are counted from the server's data for today: absent, late by any minutes, and
	 * with a leave on that day, each person adding at most one to each figure.
	 */
	@Test
	public void dashboardShowsOwnAndTeamFiguresAndEachCountOpensItsList() {
		MgrDashBoard home = home();
		loaded(home);
		assertTrue(shown(home, R.id.myselfLL));
		Data d = server.data();
		assertTrue(text(home, R.id.cametime).contains(Data.time(d.day("M001", d.today).in)));
		assertEquals(count(d.leavesOf("M001", Data.PENDING).size()), text(home, R.id.penlevbutton));
		assertEquals(count(d.pendingApprovals("M001").size()), text(home, R.id.levappbutton));
		int absent = 0, late = 0, leave = 0;
		for (Data.Person p : d.team("M001")) {
			absent += d.absent(p.code, d.today) ? 1 : 0;
			late += d.day(p.code, d.today).lateMinutes() > 0 ? 1 : 0;
			leave += d.leaveOn(p.code, d.today) != null ? 1 : 0;
		}
		assertEquals(count(absent), text(home, R.id.teamabbutton));
		assertEquals(count(late), text(home, R.id.teamlatebutton));
		assertEquals(count(leave), text(home, R.id.teamlevbutton));
		// A null latest alert dialog means the load raised neither the update offer nor the retry
		// dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// assertOpens taps each view and checks the started screen; the approvals count and its
		// layout both lead to LeaveApprovals.
		assertOpens(home, R.id.penlevbutton, GetMyLeavePending.class);
		assertOpens(home, R.id.levappbutton, LeaveApprovals.class);
		assertOpens(home, R.id.applevlayout, LeaveApprovals.class);
		assertOpens(home, R.id.teamabbutton, GetMyTeamAbsentDetails.class);
		assertOpens(home, R.id.teamlatebutton, MyTeamLateAttendanceDetails.class);
		assertOpens(home, R.id.teamlevbutton, MyTeamLeaveDetails.class);
		assertOpens(home, R.id.piebtn, APieChart.class);
	}

	@Test
	public void pullToRefreshShowsTheNewFigures() {
		MgrDashBoard home = home();
		loaded(home);
		Data d = server.data();
		// A new pending application from E003 raises the number waiting on M001 before the
		// refresh.
		d.newLeave("E003", "E003", "101", d.today.plusDays(20), d.today.plusDays(20), Arrays.asList(Data.FULL), "Trip");
		pull((PullToRefreshScrollView) home.findViewById(R.id.mgrprsv));
		// The expected count is read at each poll, so the wait passes only once the refresh shows
		// the new figure.
		waitUntil(() -> shown(home, R.id.myTeamLL) && text(home, R.id.levappbutton).equals(count(d.pendingApprovals("M001").size())));
	}

	@Test
	public void serverUnreachableShowsTheSavedFiguresUnderABanner() {
		MgrDashBoard home = home();
		loaded(home);
		String approvals = text(home, R.id.levappbutton), strength = text(home, R.id.teamstr);
		server.stop();
		// Held tasks let the refresh and the celebrations tap both happen before the failing call
		// runs.
		Queue<Runnable> tasks = queueTasks();
		pull((PullToRefreshScrollView) home.findViewById(R.id.mgrprsv));
		home.findViewById(R.id.notifyTb).performClick(); // the celebrations are opened while the refresh runs
		passTime(100);
		runTasks(tasks);
		// The banner appears while the team section stays shown, filled from the figures saved by
		// the earlier load.
		waitUntil(() -> shown(home, R.id.mgrofflineLL) && shown(home, R.id.myTeamLL));
		assertTrue(text(home, R.id.mgrofflineTV).startsWith("A connection failure has occurred, data updated on "));
		assertEquals(approvals, text(home, R.id.levappbutton));
		assertEquals(strength, text(home, R.id.teamstr));
		home.findViewById(R.id.mgrofflineLL).performClick();
		// Tapping the banner hides it.
		assertEquals(View.GONE, home.findViewById(R.id.mgrofflineLL).getVisibility());
	}

	@Test
	public void higherServerVersionOffersTheUpdate() {
		// The server reports version code 36 before the dashboard loads, and the test expects the
		// update offer.
		server.setVersionCode(36);
		signIn("M001");
		// Built directly instead of launched so that the controller can recreate the activity.
		ActivityController<MgrDashBoard> c = Robolectric.buildActivity(MgrDashBoard.class, new Intent(app, MgrDashBoard.class)).setup();
		loaded(c.get());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		c.recreate(); // the system re-creates the screen while the dialog shows
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After recreate the latest dialog is still the update offer and still showing.
		assertTrue(dialog.isShowing());
		assertEquals("New Update Available", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens the app's store listing.
		assertEquals("https://play.google.com/store/apps/details?id=com.selsania.sams.elite.main.ap", store.getDataString());
	}

	@Test
	public void emptyAnswerOffersRetryOrExit() {
		signIn("M001");
		GV.SaveStringPreference(GV.PersonCode, "M404"); // a code the service does not know: empty answers
		ActivityController<MgrDashBoard> c = Robolectric.buildActivity(MgrDashBoard.class, new Intent(app, MgrDashBoard.class)).setup();
		// Waits until the retry dialog shows and the progress bar is hidden.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && c.get().findViewById(R.id.newdbPb).getVisibility() == View.GONE);
		assertEquals("Solus", ShadowToast.getTextOfLatestToast());
		// With no figures the team section stays hidden.
		assertEquals(View.GONE, c.get().findViewById(R.id.myTeamLL).getVisibility());
		c.recreate(); // the system re-creates the screen while the dialog shows
		MgrDashBoard home = c.get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button, the exit choice, finishes the recreated activity.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void celebrationsListShowsTheTeamsComingCelebrations() {
		MgrDashBoard home = home();
		Data d = server.data();
		// The celebration count is read before loading so the badge can be compared once the
		// figures arrive.
		int n = d.celebrations("M001").size();
		loaded(home);
		assertEquals(count(n), text(home, R.id.notifycount));
		home.findViewById(R.id.notifyTb).performClick();
		assertTrue(shown(home, R.id.mgrnotifyLL));
		ListView list = (ListView) home.findViewById(R.id.mgrnotifyLv);
		assertEquals(n, list.getAdapter().getCount());
		Data.Celebration first = d.celebrations("M001").get(0);
		// Row 0 is built straight from the adapter, so the check does not depend on the list being
		// laid out.
		String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.remaintv1)).getText().toString();
		// The row must name the person and the event and give the date as day and short English
		// month.
		assertTrue(row, row.contains(first.person.name) && row.contains(first.event) && row.contains(first.date.format(DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH))));
	}

	@Test
	public void lighterVersionShowsTheMenuTilesAndEachOpensItsScreen() {
		// Set before home so that the dashboard builds the tile layout from the start.
		GV.SaveBooleanPreference(GV.IsLighterVersion, true);
		MgrDashBoard home = home();
		Data d = server.data();
		// Waits for the count followed by a space, so a longer number with the same leading digits
		// does not match.
		waitUntil(() -> text(home, R.id.lblApprovePending).startsWith(d.pendingApprovals("M001").size() + " "));
		assertTrue(text(home, R.id.lblTodayIn).contains(Data.time(d.day("M001", d.today).in)));
		// The balance appears after a CL label, formatted with Data.number.
		assertTrue(text(home, R.id.lblLeaveBalance).contains("CL  :  " + Data.number(d.balance("M001", "101"))));
		assertTrue(text(home, R.id.lblPendingApplications).startsWith(d.leavesOf("M001", Data.PENDING).size() + " "));

		assertOpens(home, R.id.llMyAttendance, MainAttendenceReport.class);
		assertOpens(home, R.id.llMyTeamAttendance, GetMyTeamAbsentDetails.class);
		assertOpens(home, R.id.llApplyLeave, GetMyAbsentDetails.class);
		assertOpens(home, R.id.llCancelLeave, CancelLeaveTab.class);
		assertOpens(home, R.id.llApprovelLeave, LeaveApprovals.class);
		assertOpens(home, R.id.lblOTApplication, ApplyExtraHours.class);
		assertOpens(home, R.id.lblLeaveApplication, LeaveApplicationTab.class);
		assertOpens(home, R.id.lblOTApproval, GetCOorOTApplicationsForApproval.class);
	}

	@Test
	public void transactionsReportsAndGraphsLinksOpenTheirScreens() {
		MgrDashBoard home = home();
		loaded(home);
		tab(home, "Transactions");
		assertOpens(home, R.id.trlap, LeaveApplication.class);
		assertOpens(home, R.id.trlevbal, GetMyLeaveBalance.class);
		assertOpens(home, R.id.trapplv, GetMyLeaveApproved.class);

		tab(home, "Reports");
		assertOpens(home, R.id.repattendance, MainAttendenceReport.class);
		assertOpens(home, R.id.repmtlp, MyTeamLastPunchDetails.class);
		// The late and early links open the same screen and differ only in the @ISL extra; each
		// default is the opposite of the expected value, so a missing extra fails.
		assertEquals(true, assertOpens(home, R.id.remled, GetMyLateEarlyAttendanceDetails.class).getBooleanExtra("@ISL", false));
		assertEquals(false, assertOpens(home, R.id.remeld, GetMyLateEarlyAttendanceDetails.class).getBooleanExtra("@ISL", true));
		assertOpens(home, R.id.remtled, MyTeamLateAttendanceDetails.class);
		assertOpens(home, R.id.remteld, MyTeamEarlyAttendanceDetails.class);
		assertOpens(home, R.id.selfabde, GetMyAbsentDetails.class);
		assertOpens(home, R.id.teamabde, GetMyTeamAbsentDetails.class);

		tab(home, "Graphs");
		assertOpens(home, R.id.myDetails, AMyDetails.class);
		assertOpens(home, R.id.mywrkhrs, MyWorkedHrs.class);
		assertOpens(home, R.id.myteamstr, APieChart.class);
		assertOpens(home, R.id.myteamdetails, MyTeamLineChart.class);
		assertOpens(home, R.id.myteamWh, GetMyAttendanceDayWise.class);
	}

	@Test
	public void lastPunchPageListsTheTeamsLastPunches() {
		MgrDashBoard home = home();
		tab(home, "Last Punch");
		Data d = server.data();
		ListView list = (ListView) home.findViewById(R.id.selflistView1);
		// Waits until the adapter holds one row per team member.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == d.team("M001").size());
		Data.Person p = d.team("M001").get(0);
		// Row 0, built through the adapter, describes the first team member's last punch.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Name         : " + p.name + "  (" + p.code + ")", ((TextView) row.findViewById(R.id.teampersonname)).getText().toString());
		Data.Punch last = d.lastPunch(p.code);
		assertTrue(((TextView) row.findViewById(R.id.teamdatentime)).getText().toString().contains(Data.time(last.time.toLocalTime())));
		// In-Out shows IN or OUT from the punch's direction.
		assertEquals("In-Out         : " + (last.in ? "IN" : "OUT"), ((TextView) row.findViewById(R.id.teaminout)).getText().toString());
	}

	@Test
	public void tabsFollowThePagesAndPageNoOpensItsPage() {
		signIn("M001");
		// pageNo 4 opens the dashboard on the Last Punch page.
		MgrDashBoard home = open(MgrDashBoard.class, new Intent().putExtra("pageNo", 4));
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("Last Punch", home.getSupportActionBar().getSelectedTab().getText().toString());
		tab(home, "Reports");
		// Selecting a tab moves the pager: Reports is page 2.
		assertEquals(2, pager.getCurrentItem());
		// Paging the other way selects the matching tab: page 1 is Transactions.
		pager.setCurrentItem(1);
		assertEquals("Transactions", home.getSupportActionBar().getSelectedTab().getText().toString());
		// Waits for the first load to finish before the test ends.
		loaded(home);
	}

	// ---- helpers ----

	/** The home a stay-signed-in manager reaches from the launcher. */
	@Test
	public void optionsMenuItemsOpenTheirScreens() {
		// Fills a fresh menu the way Android asks the activity to, then checks the items' count
		// and order and the screen each one opens.
		MgrDashBoard home = home();
		loaded(home);
		Menu menu = new RoboMenu(app); // the menu Android hands the home to fill
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// items and screens line up by index.
		int[] items = { R.id.reminders, R.id.celebrations, R.id.settings, R.id.about, R.id.teamstrength };
		Class<?>[] screens = { ViewRemainders.class, GetEmployeeCelebrationDay.class, UrlSettings.class, AboutSolus.class,
				GetMyTeamLeaveStrength.class };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getItem(i).getItemId());
			assertTrue(shadowOf(home).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private MgrDashBoard home() {
		signIn("M001");
		// Stay signed in makes launch go straight to the dashboard instead of the login screen.
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		launch();
		return follow(MgrDashBoard.class);
	}

	/** Waits for the dashboard's first load (figures, then celebrations) to end. */
	private static void loaded(Activity home) {
		// The team section showing and the progress bar hiding together mark the end of the load.
		waitUntil(() -> shown(home, R.id.myTeamLL) && home.findViewById(R.id.newdbPb).getVisibility() == View.GONE);
	}

	private static String count(int n) {
		return Integer.toString(n);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}


	/** Taps the dialog's button; its listener runs from the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		waitUntil(() -> true);
	}

	/** Taps the action bar tab with that title and lets the pager show its page. */
	private static void tab(Activity a, String title) {
		// The tab's label is found by its text, and its parent TabView is then clicked to select
		// the tab.
		View label = find(a.getWindow().getDecorView(), title);
		assertNotNull("no tab " + title, label);
		((View) label.getParent()).performClick();
		waitUntil(() -> true);
	}

	private static View find(View v, String text) {
		// contentEquals compares the label's CharSequence directly; requiring a TabView parent
		// skips other views with the same text.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getParent().getClass().getSimpleName().equals("TabView"))
			return v;
		// Depth-first search over the view tree: the first match is returned, or null when none is
		// found.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
