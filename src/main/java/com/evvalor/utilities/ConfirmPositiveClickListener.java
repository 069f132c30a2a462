/*
 * Handles the positive button of ConfirmDialogFragment: it dismisses the dialog first, then runs
 * the fragment's positiveAction if one is set.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

class ConfirmPositiveClickListener implements android.content.DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	ConfirmPositiveClickListener(ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.positiveAction != null) {
			fragment.positiveAction.run();
		}
	}
}
