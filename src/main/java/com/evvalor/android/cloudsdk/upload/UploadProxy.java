package com.evvalor.android.cloudsdk.upload;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.content.LocalBroadcastManager;

import com.google.common.base.Throwables;
import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.TaskCanceledException;
import com.evvalor.cloudsdk.storage.upload.SimpleProgressListener;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.cloudsdk.storage.upload.UploadTask;

/**
 * Helper class which listens to an upload task, holds a wake lock while it
 * runs, and broadcasts its start, progress, completion and failure locally.
 */
public class UploadProxy extends SimpleProgressListener {
    private Context mContext;
    private WakeLock mWakeLock;

    /**
     * Default constructor
     * 
     * @param context
     */
    public UploadProxy(Context context, Upload upload, UploadTask task) {
        // Copy the context
        mContext = context;

        // Add as a listener
        task.addListener(this);

        // Get the wake lock
        mWakeLock = this.acquireWakeLock();
    }

    /**
     * Create a new reference to the wake lock
     * 
     * @return the acquired wake lock
     */
    private WakeLock acquireWakeLock() {
        Logging.emit(this, "Acquiring WakeLock");
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        WakeLock w = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockForUpload");
        w.acquire();
        return w;
    }

    /**
     * Release a reference to the wake lock
     */
    private void releaseWakeLock(WakeLock wakelock) {
        Logging.emit(this, "Releasing WakeLock");
        if (mWakeLock != null) {
            wakelock.release();
        }
    }

    @Override
    public void onStart(Upload initializedUpload) {
        // Create the intent
        Intent intent = new Intent();
        intent.setAction("com.evvalor.android.cloudsdk.action.UPLOAD_STARTED");

        // If there was an initialized upload, add it to the intent
        if (initializedUpload != null) {
            intent.putExtra("INITIALIZED_UPLOAD", initializedUpload.serialize());
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onProgress(Upload initializedUpload, float progress) {
        Intent intent;
        // Construct the intent
        intent = new Intent();
        intent.setAction("com.evvalor.android.cloudsdk.action.UPLOAD_PROGRESS");

        // If there was an initialized upload, add it to the intent
        if (initializedUpload != null) {
            intent.putExtra("INITIALIZED_UPLOAD", initializedUpload.serialize());
        }

        // Get the current progress
        intent.putExtra("CURRENT_PROGRESS", progress);

        // Send the broadcast
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onComplete(Upload initializedUpload) {

        releaseWakeLock(mWakeLock);

        // Construct the intent
        Intent intent = new Intent();
        intent.setAction("com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED");

        // If there was an initialized upload, add it
        if (initializedUpload != null) {
            intent.putExtra("INITIALIZED_UPLOAD", initializedUpload.serialize());
        }

        // Send the broadcast
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onFailure(Upload initializedUpload, Throwable throwable) {

        // the upload failed. Release the wakelock
        releaseWakeLock(mWakeLock);

        // Debug logging
        if (throwable != null) {
            throwable.printStackTrace();
        }

        // Determine the type of failure
        Intent intent = new Intent();
        if (throwable instanceof TaskCanceledException) {
            intent.setAction("com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED");
        }
        else {
            intent.setAction("com.evvalor.android.cloudsdk.action.UPLOAD_FAILED");
        }

        // Set the failure reason and stack trace
        if (throwable != null) {
            intent.putExtra("FAILURE_REASON", throwable.getClass().getName());
            intent.putExtra("FAILURE_TRACE", Throwables.getStackTraceAsString(throwable));
        }

        // If there was an initialized upload, add it
        if (initializedUpload != null) {
            intent.putExtra("INITIALIZED_UPLOAD", initializedUpload.serialize());
        }

        // Send the broadcast
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
};
