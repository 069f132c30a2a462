package com.evvalor.utilities;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Starts AsyncTasks, either the plain way or on a given executor.
 */
public class TaskRunner {
	/** The shared thread pool; tasks started on it run in parallel with each other. */
	public static final Executor DEFAULT_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

	/** Starts the task on AsyncTask's default (serial) executor. */
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.execute(params);
	}

	@SafeVarargs
	public static <P> void execute(Executor executor, AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(executor, params);
	}
}
