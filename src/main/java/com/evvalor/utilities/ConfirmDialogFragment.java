/*
 * Shows a non-cancelable two-button confirm dialog. Its texts travel in the arguments Bundle, and
 * its two Runnables are mirrored in the static DialogUtils.dialogCallbacks map under the
 * fragment's id. onAttach either stores the current Runnables there or, if an entry already
 * exists, copies them back into the fields. onCancel and onDismiss remove the entry, and the click
 * listeners read the fields at click time.
 */
package com.evvalor.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.HashMap;

@TargetApi(11)
public class ConfirmDialogFragment extends DialogFragment {
	
	Runnable positiveAction;
	Runnable negativeAction;
	
	public static ConfirmDialogFragment newConfirmInstance(String title, String message, String posCaption, String negCaption, Runnable posAction, Runnable negAction) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		
		// Supply title & message arguments to the fragment
		Bundle args = new Bundle();
	    args.putString("EXTRA_ALERT_TITLE", title);
	    args.putString("EXTRA_ALERT_MESSAGE", message);
	    args.putString("EXTRA_ALERT_POSITIVE_CAPTION", posCaption);
	    args.putString("EXTRA_ALERT_NEGATIVE_CAPTION", negCaption);
	    dialog.setArguments(args);
	    
		dialog.setPositiveAction(posAction);
		dialog.setNegativeAction(negAction);
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The first attach for an id saves the fields, and a later attach with the same id, such
		// as an instance made without the setters, gets them restored. Two fragments sharing an id
		// share one entry.
		HashMap<String, Runnable> callbacks = DialogUtils.dialogCallbacks.get(getId());
		if (callbacks == null) {
			callbacks = new HashMap<String, Runnable>();
			
			callbacks.put("POSITIVE_RUNNABLE", positiveAction);
			callbacks.put("NEGATIVE_RUNNABLE", negativeAction);
			
			DialogUtils.dialogCallbacks.put(getId(), callbacks);
		} else {
			positiveAction = callbacks.get("POSITIVE_RUNNABLE");
			negativeAction = callbacks.get("NEGATIVE_RUNNABLE");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		Activity context = getActivity();
		String title = getArguments().getString("EXTRA_ALERT_TITLE");
		String message = getArguments().getString("EXTRA_ALERT_MESSAGE");
		String posCaption = getArguments().getString("EXTRA_ALERT_POSITIVE_CAPTION");
		String negCaption = getArguments().getString("EXTRA_ALERT_NEGATIVE_CAPTION");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			   .setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(posCaption, new ConfirmPositiveClickListener(this))
			   .setNegativeButton(negCaption, new ConfirmNegativeClickListener(this));

		AlertDialog dialog = builder.create();
		
		// Create the AlertDialog object and return it
		return dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		// Removing twice across cancel and dismiss does no harm, since SparseArray.remove ignores
		// a missing key.
		DialogUtils.dialogCallbacks.remove(getId());
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// Clearing the entry lets the next fragment with this id store its own Runnables instead
		// of inheriting these.
		DialogUtils.dialogCallbacks.remove(getId());
	}
	
	public void setPositiveAction(Runnable positiveAction) {
		this.positiveAction = positiveAction;
	}
	
	public void setNegativeAction(Runnable negativeAction) {
		this.negativeAction = negativeAction;
	}
}
