package com.evvalor.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

/**
 * A watchdog alarm: the PendingIntent fires when the interval passes without a reschedule. Work
 * that reports progress reschedules it each time, and cancels it when done, so the intent fires
 * only if the work stalls or its process dies.
 */
public class KeepAliveAlarm {
	private final AlarmManager alarmManager;
	private final PendingIntent intent;

	public KeepAliveAlarm(Context context, PendingIntent intent, long intervalMs) {
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.intent = intent;
		reschedule(intervalMs);
	}

	/**
	 * Moves the alarm to intervalMs from now, replacing the earlier time.
	 */
	public void reschedule(long intervalMs) {
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMs, intent);
	}

	public void cancel() {
		alarmManager.cancel(intent);
	}
}
