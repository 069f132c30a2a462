/*
 * Runs the given action, if any, and only then dismisses the dialog.
 */
package com.evvalor.utilities;

import android.content.DialogInterface;

final class NegativeRunnableClickListener implements DialogInterface.OnClickListener {
	final Runnable action;
	NegativeRunnableClickListener(Runnable action) {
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
