/*
 * Handles the retry button of the upload-failed dialog by deserializing the saved upload and
 * handing it to UploadRetryHelper.resumeUpload.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.evvalor.cloudsdk.storage.upload.Upload;

import java.io.IOException;

class RetryUploadListener implements DialogInterface.OnClickListener {
	final UploadFailedDialog dialog;
	final String serializedUpload;
	final Activity activity;

	RetryUploadListener(UploadFailedDialog uploadFailedDialog, String serializedUpload, Activity activity) {
		dialog = uploadFailedDialog;
		this.serializedUpload = serializedUpload;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Upload upload = Upload.deserialize(serializedUpload);
			UploadRetryHelper.resumeUpload(activity, upload);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This runs even when deserialization failed, so the host activity always closes. It is
		// reached through the fragment field, not the DialogInterface parameter.
		this.dialog.getActivity().finish();
	}
}
