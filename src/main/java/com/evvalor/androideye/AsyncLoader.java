package com.evvalor.androideye;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs jobs in the background and hands each result to its job on the main thread, unless the
 * loader was cancelled first.
 */
public class AsyncLoader {
    /**
     * A job: load runs in the background, onLoaded on the main thread with its result.
     */
    public interface Job<T> {
        T load();

        void onLoaded(T result);
    }

    private final List<AsyncTask<Void, Void, ?>> tasks = new ArrayList<AsyncTask<Void, Void, ?>>();

    public <T> void load(final Job<T> job) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return job.load();
            }

            @Override
            protected void onPostExecute(T result) {
                tasks.remove(this);
                job.onLoaded(result);
            }
        };
        tasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels every job not yet handed its result.
     */
    public void cancel() {
        for (AsyncTask<Void, Void, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
