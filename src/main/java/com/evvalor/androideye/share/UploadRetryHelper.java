/*
 * Restarts a failed upload right away. It cancels any alarm-scheduled retry for the upload, resets
 * the retry count and saves the updated upload state on its recording. It then hands a
 * finish-upload intent to a wakeful service and clears the failure notification.
 */
package com.evvalor.androideye.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evvalor.android.cloudsdk.common.Notifications;
import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.storage.upload.Upload;

public class UploadRetryHelper {

	/**
	 * Cancels any scheduled retry, resets the retry count and hands the upload over to be finished.
	 */
	public static void resumeUpload(Context context, Upload upload) {
		CloudCredentials credentials = new CloudCredentials(context);
		Intent retryIntent = CloudUploadIntents.getRetryUploadIntent(context, credentials, upload);
		// This PendingIntent is built with the same upload id and intent as the one used in
		// CancelUploadListener, so cancel matches an equal alarm.
		PendingIntent pendingRetryIntent = PendingIntent.getBroadcast(context, upload._id, retryIntent,
			PendingIntent.FLAG_ONE_SHOT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingRetryIntent);

		// The reset count is written into the "upload_state" metadata that LoadUploadStateTask
		// later parses. The upload id is used as the recording id, so a recording with that id
		// must exist or this chain throws.
		upload.retryCount = 0;
		RecordingManager.getInstance()
			.getRecording(upload._id)
			.setMetadata("upload_state", upload.serialize());

		Intent finishIntent = CloudUploadIntents.getFinishUploadIntent(context, credentials, upload);
		// sendWakefulWork keeps the device awake until the service picks up the work.
		WakefulIntentService.sendWakefulWork(context, finishIntent);
		Notifications.cancel(context, upload._id);
	}
}
