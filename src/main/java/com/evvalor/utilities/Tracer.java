package com.evvalor.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers: queueing work on the main thread, joining a worker with a time limit, and a
 * trace line naming the calling method and thread.
 */
public class Tracer {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Queues the runnable on the main thread. It always runs later, never inside this call, even
	 * when called from the main thread.
	 */
	public static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Waits up to timeoutMs for the thread to end. A null thread returns at once; an interrupt does
	 * not cut the wait short and is passed on to the caller's thread afterwards.
	 */
	public static void join(Thread thread, long timeoutMs) {
		if (thread == null)
			return;
		boolean interrupted = false;
		long deadline = System.currentTimeMillis() + timeoutMs;
		long remaining = timeoutMs;
		while (thread.isAlive() && remaining > 0) {
			try {
				thread.join(remaining);
			} catch (InterruptedException e) {
				interrupted = true;
			}
			remaining = deadline - System.currentTimeMillis();
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}

	/**
	 * Logs the calling method, its line and the current thread.
	 */
	public static void trace() {
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		DebugLog.log(Tracer.class, "%s.%s:%d [%s]", caller.getClassName(), caller.getMethodName(),
				caller.getLineNumber(), Thread.currentThread().getName());
	}
}
