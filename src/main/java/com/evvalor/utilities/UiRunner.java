package com.evvalor.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UiRunner {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs the runnable now when called on the main thread, otherwise queues it there.
	 */
	public static void run(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
