/*
 * Keeps at most one partial wake lock in a shared static field. acquire first releases any lock
 * still held, so repeated calls don't stack locks. release only releases a lock that is held, and
 * always clears the field.
 */
package com.selsania.sams.elite.main.ap;

import android.content.Context;
import android.os.PowerManager;

/** Holds a wake lock while a pushed message is handled. */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SAMS:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
