/*
 * Builds plain AlertDialogs and AlertDialogFragments with fixed button labels. It also owns
 * dialogCallbacks, the static map through which ConfirmDialogFragment keeps its Runnables per
 * fragment id. None of these dialogs can be cancelled by back or an outside touch, and
 * createAlertFragment adds an OK action that finishes the activity.
 */
package com.evvalor.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;

import com.evvalor.androideye.ResourceIds;

import java.util.HashMap;

public class DialogUtils {
	/**
	 * Keyed by Fragment.getId(); entries are added in ConfirmDialogFragment.onAttach and removed
	 * on cancel or dismiss.
	 */
	static SparseArray<HashMap<String, Runnable>> dialogCallbacks = new SparseArray<HashMap<String, Runnable>>();
	
	public static AlertDialog buildConfirmDialog(Activity context, String title, String message, Runnable onYes, Runnable onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			   .setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(ResourceIds.button_yes, new PositiveRunnableClickListener(onYes))
			   .setNegativeButton(ResourceIds.button_no, new NegativeRunnableClickListener(onNo));

		AlertDialog dialog = builder.create();
	
		return dialog;
	}
	
	public static AlertDialog buildOkDialog(Activity context, String title, String message, Runnable onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
			   .setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton(ResourceIds.button_ok, new OptionalRunnableClickListener(onOk));

		AlertDialog dialog = builder.create();
		
		return dialog;
	}
	
	@TargetApi(11)
	public static AlertDialogFragment createAlertFragment(final Activity context, String title, String message) {
		AlertDialogFragment dialog = createNonCancelableAlertFragment(context, title, message);
		dialog.setOkAction(new Runnable() { @Override public void run() { context.finish();}});
		return dialog;
	}

	@TargetApi(11)
	public static AlertDialogFragment createNonCancelableAlertFragment(final Activity context, String title, String message) {
		AlertDialogFragment dialog = AlertDialogFragment.newAlertInstance(title, message);
		dialog.setCancelable(false);
		return dialog;
	}

}
