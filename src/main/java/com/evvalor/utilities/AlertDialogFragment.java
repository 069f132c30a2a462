/*
 * Shows a one-button, non-cancelable alert. The title and message travel in the fragment's
 * arguments Bundle and are read back in onCreateDialog. The action for OK is held in a plain field
 * that AlertOkClickListener reads when OK is pressed.
 */
package com.evvalor.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

@TargetApi(11)
public class AlertDialogFragment extends DialogFragment {
	/**
	 * Read by AlertOkClickListener at click time, and null means OK only dismisses. Unlike the
	 * title and message, it is not put in the arguments Bundle.
	 */
	Runnable okAction;
	
	public static AlertDialogFragment newAlertInstance(String title, String message) {
		AlertDialogFragment f = new AlertDialogFragment();
		
		// Supply title & message arguments to the fragment
		Bundle args = new Bundle();
	    args.putString("EXTRA_ALERT_TITLE", title);
	    args.putString("EXTRA_ALERT_MESSAGE", message);
	    f.setArguments(args);
	    
		f.setOkAction(null);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		Activity context = getActivity();
		String title = getArguments().getString("EXTRA_ALERT_TITLE");
		String message = getArguments().getString("EXTRA_ALERT_MESSAGE");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			   .setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(ResourceIds.button_ok, new AlertOkClickListener(this));

		AlertDialog dialog = builder.create();
		
		// Create the AlertDialog object and return it
		return dialog;
	}

	public void setOkAction(Runnable okAction) {
		this.okAction = okAction;
	}
}
