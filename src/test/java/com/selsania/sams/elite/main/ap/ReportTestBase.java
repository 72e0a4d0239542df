package com.selsania.sams.elite.main.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import attendance.Data;

/** Helpers of the report and team screens' tests: date pickers, list rows, long presses, the action dialog. */
public abstract class ReportTestBase extends AppTestBase {

	protected Data data() {
		return server.data();
	}

	protected LocalDate today() {
		return server.data().today;
	}

	/** The app's background tasks, each run when the test lets it. */
	private Queue<Runnable> tasks;

	@Before
	public void holdTasks() {
		tasks = queueTasks();
	}

	/**
	 * Runs the main looper until the condition holds, running the app's background tasks one at a time,
	 * each on its own thread and only once the main looper has run what the one before posted, as a slow
	 * network would, so each answer is shown before the next one is fetched.
	 */
	protected void await(BooleanSupplier condition) {
		waitUntil(() -> {
			if (condition.getAsBoolean())
				return true;
			Runnable task = tasks.poll();
			if (task != null)
				runOnWorker(task);
			return false;
		});
	}

	/** Presses the screen's Generate button and awaits the condition. */
	protected void generate(Activity screen, BooleanSupplier until) {
		screen.findViewById(R.id.btnGenrate).performClick();
		await(until);
	}

	/** The loading view is gone. */
	protected static BooleanSupplier gone(View progress) {
		return () -> progress.getVisibility() != View.VISIBLE;
	}

	/** The texts of each row the list shows, a row's TextViews joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)));
		return rows;
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString().trim() : "";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty())
					b.append(b.length() > 0 ? " | " : "").append(t);
			}
		return b.toString();
	}

	/** Asserts one row per day, in order, each showing its date (and, for team lists, the person's name). */
	protected static void assertDays(List<Data.Day> days, ListView list, boolean withName) {
		List<String> rows = rows(list);
		assertEquals("rows " + rows, days.size(), rows.size());
		for (int i = 0; i < days.size(); i++) {
			Data.Day d = days.get(i);
			String row = rows.get(i);
			assertTrue(d.person.name + " " + Data.date(d.date) + " in " + row, row.contains(Data.date(d.date)) && (!withName || row.contains(d.person.name)));
		}
	}

	/** Long-presses the row at that position as a finger would, on the row's view. */
	protected static void longPress(ListView list, int position) {
		list.setSelection(position);
		waitUntil(() -> position >= list.getFirstVisiblePosition() && position - list.getFirstVisiblePosition() < list.getChildCount());
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the showing list dialog. */
	protected static void chooseAction(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a list dialog shows", dialog != null && dialog.isShowing());
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts one row per punch, in order, each with the person's name, date and time, and IN or OUT. */
	protected static void assertPunches(List<Data.Punch> punches, ListView list) {
		List<String> rows = rows(list);
		assertEquals("rows " + rows, punches.size(), rows.size());
		for (int i = 0; i < punches.size(); i++) {
			Data.Punch p = punches.get(i);
			String when = Data.date(p.time.toLocalDate()) + " " + Data.time(p.time.toLocalTime());
			assertTrue(p.person.name + " " + when + " in " + rows.get(i),
					rows.get(i).contains(p.person.name) && rows.get(i).contains(when) && rows.get(i).contains(p.in ? ": IN" : ": OUT"));
		}
	}

	/** The activity the app asked to start last (not created). */
	protected Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** From here on runs each background task at once on its own thread, so the test sees the screen before the UI thread takes the answer. */
	protected static void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(AppTestBase::runOnWorker);
	}

	/** Recreates the screen while the date field's picker shows, as a rotation does, sets the date in the picker it restores, and gives the field's text. */
	protected String pickDateAcrossRecreate(Class<? extends Activity> screen, int field, LocalDate date) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
		controller.get().findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue("the picker shows again", picker.isShowing());
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text(controller.get(), field).trim();
	}
}
