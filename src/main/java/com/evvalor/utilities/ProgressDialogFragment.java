package com.evvalor.utilities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * The dialog a DialogAsyncTask shows while it runs: by default an indeterminate ProgressDialog;
 * subclasses build their own (for example one with a 0..100 bar) in onCreateDialog.
 */
public class ProgressDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
