/*
 * When installed as a thread's uncaught-exception handler, writes the exception's stack trace
 * through AppendLog and then starts the given activity class from the application context.
 */
package com.selsania.sams.elite.main.ap.java;

import android.app.Activity;
import android.content.Intent;

/** Logs an uncaught exception through AppendLog and starts the given activity again. */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Activity myContext;
	private final Class<?> myActivityClass;

	public MyExceptionHandler(Activity context, Class<?> c) {
		myContext = context;
		myActivityClass = c;
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		new AppendLog(myContext.getApplicationContext()).ErrorLog(android.util.Log.getStackTraceString(exception));
		Intent intent = new Intent(myContext.getApplicationContext(), myActivityClass);
		// Starting from a non-activity context requires NEW_TASK. CLEAR_TASK removes the task's
		// existing activities, so the started one becomes its root.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myContext.getApplicationContext().startActivity(intent);
	}
}
