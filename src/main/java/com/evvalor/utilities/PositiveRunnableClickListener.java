/*
 * Runs the given action, if any, before dismissing the dialog, in the same order as
 * NegativeRunnableClickListener.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

final class PositiveRunnableClickListener implements DialogInterface.OnClickListener {
	final Runnable action;
	PositiveRunnableClickListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action != null) {
			action.run();
		}
		dialog.dismiss();
	}
}
