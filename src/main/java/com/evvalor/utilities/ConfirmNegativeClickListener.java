/*
 * Handles the negative button of ConfirmDialogFragment: it dismisses the dialog first, then runs
 * the fragment's negativeAction if one is set.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

class ConfirmNegativeClickListener implements android.content.DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	ConfirmNegativeClickListener(ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.negativeAction != null) {
			fragment.negativeAction.run();
		}
	}
}
