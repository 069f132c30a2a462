/*
 * Click handler that dismisses the dialog when it has no action and otherwise only runs the
 * action, leaving dismissal to it.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

final class OptionalRunnableClickListener implements DialogInterface.OnClickListener {
	final Runnable action;
	OptionalRunnableClickListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action == null) {
			dialog.dismiss();
		} else {
			action.run();
		}
	}
}
