/*
 * Asks the user whether to retry a failed cloud upload. The serialized upload is stored in the
 * fragment arguments and handed to both button listeners: Retry resumes the upload, and Never mind
 * cancels its scheduled retry. Cancelling the dialog in other ways closes the host activity.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

public class UploadFailedDialog extends DialogFragment {

	/**
	 * Creates the dialog for the given serialized upload.
	 */
	public static UploadFailedDialog newInstance(String upload) {
		UploadFailedDialog dialog = new UploadFailedDialog();
		Bundle args = new Bundle();
		args.putString("EXTRA_INITIALIZED_UPLOAD", upload);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		// Each listener deserializes this same string on its own when clicked.
		String serializedUpload = getArguments().getString("EXTRA_INITIALIZED_UPLOAD");

		return new AlertDialog.Builder(activity)
			.setTitle(ResourceIds.cloud_upload_failed_title)
			.setMessage(ResourceIds.cloud_upload_failed_message)
			.setNegativeButton(ResourceIds.cloud_failed_nevermind, new CancelUploadListener(this, serializedUpload, activity))
			.setPositiveButton(ResourceIds.cloud_upload_failed_retry, new RetryUploadListener(this, serializedUpload, activity))
			.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
		getActivity().finish();
	}
}
