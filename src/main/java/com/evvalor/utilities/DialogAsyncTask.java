package com.evvalor.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * An AsyncTask with a ProgressDialogFragment. The subclass calls showDialog (typically from
 * onPreExecute); progress values from publishProgress go to the dialog when it is a ProgressDialog,
 * and the dialog is dismissed when the task finishes or is cancelled.
 */
public abstract class DialogAsyncTask<Params, Result> extends AsyncTask<Params, Integer, Result> {
	protected final Activity activity;
	protected final ProgressDialogFragment dialog;
	protected final String dialogTag;
	private boolean dialogShown;

	public DialogAsyncTask(Activity activity, ProgressDialogFragment dialog, String dialogTag) {
		this.activity = activity;
		this.dialog = dialog;
		this.dialogTag = dialogTag;
	}

	protected void showDialog() {
		dialog.show(activity.getFragmentManager(), dialogTag);
		dialogShown = true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialog.getDialog() instanceof ProgressDialog) {
			((ProgressDialog) dialog.getDialog()).setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		dismissDialog();
	}

	@Override
	protected void onCancelled(Result result) {
		dismissDialog();
	}

	private void dismissDialog() {
		// The task may end after the activity saved its state.
		if (dialogShown) {
			dialog.dismissAllowingStateLoss();
			dialogShown = false;
		}
	}
}
