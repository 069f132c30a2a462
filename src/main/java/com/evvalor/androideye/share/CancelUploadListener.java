/*
 * Handles the "never mind" button of the upload-failed dialog by turning the saved upload string
 * back into an upload and cancelling its pending retry alarm and notification. It then closes the
 * dialog and the host activity. If the string cannot be deserialized, only a stack trace is
 * printed and the dialog and activity are left open.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvalor.android.cloudsdk.common.Notifications;
import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.cloudsdk.storage.upload.Upload;

import java.io.IOException;

class CancelUploadListener implements DialogInterface.OnClickListener {
	final UploadFailedDialog dialog;
	final String serializedUpload;
	final Activity activity;

	CancelUploadListener(UploadFailedDialog uploadFailedDialog, String serializedUpload, Activity activity) {
		this.dialog = uploadFailedDialog;
		this.serializedUpload = serializedUpload;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Upload upload = Upload.deserialize(serializedUpload);
			Intent toCancel = CloudUploadIntents.getRetryUploadIntent(activity,
				new CloudCredentials(this.dialog.getActivity()), upload);

			// The upload id is the request code here, as in UploadRetryHelper, so
			// AlarmManager.cancel below can match an alarm whose intent is equal by filterEquals.
			PendingIntent pendingRetryIntent = PendingIntent.getBroadcast(activity, upload._id, toCancel,
				PendingIntent.FLAG_ONE_SHOT);

			// Drop the scheduled retry and its notification
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingRetryIntent);

			// The same upload id serves as the notification id.
			Notifications.cancel(activity, upload._id);

			// This is the DialogInterface parameter, which shadows the field; the fragment field
			// is reached only through this.dialog above.
			dialog.dismiss();
			activity.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
