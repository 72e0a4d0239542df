/*
 * Checks the home-screen widget under Robolectric. Each test signs in, creates a widget for
 * ReceiverForSW through the shadow AppWidgetManager, starts ServiceForSW as a widget click or the
 * alarm would, and compares the widget's TextViews with figures taken from the test server's Data.
 * @Config installs the nested shadow for the whole class, so provider-wide and partial updates
 * reach the view that getViewFor returns. runService must follow each action that starts the
 * service, because it takes that start intent, runs the service and waits for the fetch to end
 * before anything is read.
 */
package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Queue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import attendance.Data;

/** The home-screen widget: ReceiverForSW wires it up, ServiceForSW fills it from the service. */
@Config(shadows = WidgetTest.LauncherAppWidgetManager.class)
public class WidgetTest extends AppTestBase {

	/**
	 * Robolectric's AppWidgetManager drops updates addressed to a provider (ComponentName), which is
	 * how ServiceForSW updates; a launcher applies them to each of the provider's widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class LauncherAppWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Each id that createWidget made for this provider gets the update through the
			// id-array overload; with no widget the array is empty and nothing changes.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		/** A partial update is applied over what each widget shows. */
		@Implementation
		protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
			// reapply runs only the actions held by this RemoteViews on the view already shown, so
			// fields the partial update does not set keep their earlier text.
			for (int id : appWidgetIds)
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	@Test
	public void widgetShowsTheManagersFiguresAndRefreshesOnTapAndAlarm() {
		signIn("M001");
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(ReceiverForSW.class, R.layout.activity_sams_widget);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Creating the widget must already have scheduled exactly one alarm, which the test takes
		// as the periodic refresh.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// 30 * 60 * 1000 = 1,800,000 ms, a 30-minute repeat.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		// Firing sends the alarm's intent, which should start ServiceForSW; runService fails if no
		// service start was recorded.
		alarms.fireAlarm(alarm);
		View widget = shadowOf(awm).getViewFor(id);
		runService(widget);
		assertTrue(text(widget, R.id.updatedon).startsWith("Updated on "));
		Data d = server.data();
		assertEquals("Ravi Menon", text(widget, R.id.headername));
		// The in value of M001's record for today, formatted by Data.time, must appear within the
		// today text.
		assertTrue(text(widget, R.id.today).contains(Data.time(d.day("M001", d.today).in)));
		assertTrue(text(widget, R.id.lpunch).startsWith("Last Punch "));
		// Absentees are counted over M001's team for today: with two absent members the text must
		// begin "2 ".
		int absent = 0;
		for (Data.Person p : d.team("M001"))
			absent += d.absent(p.code, d.today) ? 1 : 0;
		assertTrue(text(widget, R.id.teamab).startsWith(absent + " "));
		int pending = d.pendingApprovals("M001").size();
		assertEquals(Integer.toString(pending), text(widget, R.id.allcnt));
		// The expected text has two spaces before Applications and must match the widget's string
		// exactly.
		assertEquals("There are " + pending + "  Applications for your approval", text(widget, R.id.penapp));

		// A new leave by E003 twenty days ahead should add one pending approval for M001, which
		// the refresh below must show as pending + 1.
		d.newLeave("E003", "E003", "101", d.today.plusDays(20), d.today.plusDays(20), Arrays.asList(Data.FULL), "Trip");
		// performClick returns true only when the button has a click handler, here the widget's
		// pending intent, which records the service start that runService takes.
		assertTrue(widget.findViewById(R.id.refreshser).performClick());
		runService(widget);
		assertEquals(Integer.toString(pending + 1), text(widget, R.id.allcnt));
	}

	@Test
	public void employeeWidgetShowsOwnFiguresAndSignedOutWidgetSaysSo() {
		signIn("E002");
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(ReceiverForSW.class, R.layout.activity_sams_widget);
		View widget = shadowOf(awm).getViewFor(id);
		assertTrue(widget.findViewById(R.id.refreshser).performClick());
		runService(widget);
		assertTrue(text(widget, R.id.updatedon).startsWith("Updated on "));
		Data d = server.data();
		assertEquals("Asha Rao", text(widget, R.id.headername));
		assertTrue(text(widget, R.id.today).contains(Data.time(d.day("E002", d.today).in)));
		int mine = d.leavesOf("E002", Data.PENDING).size();
		assertEquals("Your " + mine + " Application(s) are yet be approved", text(widget, R.id.penapp));
		assertEquals(View.GONE, widget.findViewById(R.id.teamab).getVisibility());

		// With IsStaySignedIN set to false, the next fetch must report the widget as not
		// configured in the yday field.
		GV.SaveBooleanPreference(GV.IsStaySignedIN, false);
		assertTrue(widget.findViewById(R.id.refreshser).performClick());
		runService(widget);
		assertEquals("Widget not configured", text(widget, R.id.yday));
	}

	@Test
	public void widgetKeepsTheFiguresItWasGivenAndShowsTheSavedOnesOffline() {
		signIn("M001");
		GV.SaveBooleanPreference(GV.IsStaySignedIN, true);
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(ReceiverForSW.class, R.layout.activity_sams_widget);
		shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true); // a launcher shows each full update alone
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Read once before the loop, so every pass, the offline ones included, must show the count
		// from the online pass.
		String pending = Integer.toString(server.data().pendingApprovals("M001").size());
		Queue<Runnable> tasks = queueTasks(); // each fetch runs to its end before the widget is read
		for (String how : new String[] { "online", "no connection", "service down" }) {
			if (how.equals("no connection"))
				shadowOf(cm).setActiveNetworkInfo(null);
			if (how.equals("service down")) {
				// The network is restored so that only the stopped server makes this pass fail.
				shadowOf(cm).setActiveNetworkInfo(network);
				server.stop();
			}
			Robolectric.buildService(ServiceForSW.class, new Intent(app, ServiceForSW.class)).create().startCommand(0, 1);
			// The first pass skips this check because nothing has been shown yet; later passes
			// must still show the previous pass's name.
			if (!how.equals("online")) // the figures stay while the fetch runs
				assertEquals(how, "Ravi Menon", text(shadowOf(awm).getViewFor(id), R.id.headername));
			runTasks(tasks);
			waitUntil(() -> true);
			View widget = shadowOf(awm).getViewFor(id);
			// The progress view must be hidden again once the fetch ends, whether it succeeded or
			// failed.
			assertEquals(how, View.INVISIBLE, widget.findViewById(R.id.widserpb).getVisibility());
			assertEquals(how, "Ravi Menon", text(widget, R.id.headername));
			assertEquals(how, pending, text(widget, R.id.allcnt));
		}
	}

	/**
	 * Runs the ServiceForSW start the widget's pending intent asked for, as the system would, until
	 * its fetch has ended (the progress view it shows during the fetch is hidden again).
	 */
	private void runService(View widget) {
		Intent start = shadowOf(app).getNextStartedService();
		assertNotNull("ServiceForSW not started", start);
		assertEquals(ServiceForSW.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1 after onCreate, as the system would
		// for a first start.
		Robolectric.buildService(ServiceForSW.class, start).create().startCommand(0, 1);
		// Any state other than VISIBLE counts as ended, so GONE and INVISIBLE both end the wait.
		waitUntil(() -> widget.findViewById(R.id.widserpb).getVisibility() != View.VISIBLE);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
