package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selsania.sams.elite.main.ap.java.GetPreferenceValues;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import attendance.AttendanceServer;

/**
 * Starts the stand-in server on a free port for each test, points the app's ServiceURL setting at
 * it, and drives the app the way Android would: started activities are followed by hand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected AttendanceServer server;
	protected Application app;
	protected GetPreferenceValues GV;

	@Before
	public void startServer() throws Exception {
		server = AttendanceServer.start(0);
		app = RuntimeEnvironment.getApplication();
		GV = new GetPreferenceValues(app);
		GV.SaveStringPreference(GV.ServiceURL, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; the app's network calls run on other threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Queues the app's background tasks until runTasks runs them. */
	public static Queue<Runnable> queueTasks() {
		Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	/** Runs the task on a worker thread of its own and waits for its end, leaving what it posts to the main looper. */
	public static void runOnWorker(Runnable task) {
		Thread worker = new Thread(task);
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the queued tasks one at a time, each on a worker thread. */
	public static void runTasks(Queue<Runnable> tasks) {
		for (Runnable t; (t = tasks.poll()) != null;)
			runOnWorker(t);
	}

	/** Runs the main looper and the queued tasks until the condition holds. */
	public static void awaitTasks(Queue<Runnable> tasks, BooleanSupplier condition) {
		waitUntil(() -> {
			runTasks(tasks);
			return condition.getAsBoolean();
		});
	}

	/** Lets the main looper's clock run on, as the splash's delay needs. */
	public static void passTime(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity the app started last, of the given class, created and resumed. */
	public <T extends Activity> T follow(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Saves the login of the given seed user as SAMSLogin does after a successful Login. */
	public void signIn(String code) {
		attendance.Data.Person p = server.data().person(code);
		GV.SaveStringPreference(GV.PersonCode, p.code);
		GV.SaveStringPreference(GV.PersonName, p.name);
		GV.SaveStringPreference(GV.UserType, p.type);
		GV.SaveBooleanPreference(GV.IsLoginSuccess, true);
	}

	/** Creates and resumes an activity as its caller would start it. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/** Clicks the view and checks the activity it started; gives the started intent. */
	public Intent assertOpens(Activity a, int id, Class<? extends Activity> target) {
		View v = a.findViewById(id);
		assertNotNull(v);
		assertTrue(a.getResources().getResourceEntryName(id) + " clickable", v.performClick());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(a.getResources().getResourceEntryName(id) + " started nothing", started);
		assertEquals(target.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The text the view of that id shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the date field and sets that date in the picker it opens. */
	public static void pickDate(View field, LocalDate date) {
		field.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !picker.isShowing());
	}

	/** Pulls the view down from its top by a finger's 200dp drag. */
	public static void pull(View v) {
		float dp = v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 5 + 50 * dp, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 5 + 100 * dp, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 5 + 200 * dp, 0));
	}

	/** Starts the app as the launcher does, and lets the splash pass. */
	public Activity launch() {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity", main);
		Activity splash = Robolectric.buildActivity(SolusSplash.class, main).setup().get();
		assertEquals(SolusSplash.class.getName(), main.getComponent().getClassName());
		passTime(1000);
		return splash;
	}
}
