/*
 * Shows an indeterminate progress dialog while an upload starts and registers its result receiver
 * with the host ShareActivity each time the fragment starts. Cancelling the dialog asks the
 * activity to reset its upload receiver.
 */
package com.evvalor.androideye.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.evvalor.androideye.ResourceIds;

public class UploadProgressDialog extends DialogFragment {

	/**
	 * A new receiver is made for each fragment instance. The Handler is bound to the thread that
	 * creates the fragment, so results are delivered there.
	 */
	ResultReceiver resultReceiver = new UploadResultReceiver(this, new Handler());

	public static UploadProgressDialog newInstance() {
		return new UploadProgressDialog();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		ShareActivity activity = (ShareActivity) getActivity();
		activity.resetUploadReceiver();
	}

	@Override
	public void onStart() {
		super.onStart();
		ShareActivity activity = (ShareActivity) getActivity();
		// This runs on every start, so the host activity may be handed the same receiver more than
		// once.
		activity.addUploadListener(resultReceiver);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(ResourceIds.cloud_upload_initializing));
		// This blocks only outside taps; the back key can still cancel and trigger onCancel.
		progressDialog.setCanceledOnTouchOutside(false);

		return progressDialog;
	}

}
