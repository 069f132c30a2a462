/*
 * Base for tasks that query videos for the map. onPreExecute tells the listener a query has
 * started, progress values go out as batches and the final result as the full list, and both are
 * skipped once the task is cancelled. Cancelling also cancels every child task kept in tasks.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.AsyncTask;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class ClusterTaskBase extends AsyncTask {
    protected List<AsyncTask<?, ?, ?>> tasks;
    protected ClusterTaskListener listener;
    /**
     * Created with zero permits, so a subclass that acquires it blocks until a child releases it.
     */
    protected Semaphore semaphore;

    public ClusterTaskBase(ClusterTaskListener listener) {
        this.listener = listener;
        semaphore = new Semaphore(0);
        tasks = new ArrayList<AsyncTask<?, ?, ?>>();
    }

    protected void deliverBatch(List<ParcelableVideoItem>... results) {
        // Only the first list of a progress update is delivered.
        if (!isCancelled()) listener.onBatchReady(results[0]);
    }

    protected void deliverResults(List<ParcelableVideoItem> results) {
        if (!isCancelled()) listener.onResultsReady(results);
    }

    @Override
    protected void onPostExecute(Object unused) {
        deliverResults((List<ParcelableVideoItem>)unused);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        deliverBatch((List[])values);
    }

    @Override
    protected void onPreExecute() {
        listener.onVideoQueryStarted();
    }

    @Override
    protected void onCancelled() {
        for (AsyncTask<?, ?, ?> task : tasks)
            task.cancel(true);
    }
}
