/*
 * Handles the OK button of AlertDialogFragment: it dismisses the dialog first, then runs the
 * fragment's okAction if one is set.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

class AlertOkClickListener implements android.content.DialogInterface.OnClickListener {
	final AlertDialogFragment fragment;

	AlertOkClickListener(AlertDialogFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.okAction != null) {
			fragment.okAction.run();
		}
	}
}
