/*
 * Confirmation dialog shown by DetailActivity when it is opened with the cancel-export action.
 * Choosing continue only finishes the hosting activity. Choosing stop calls
 * EncoderQueueManager.bindConverterService and then finishes the activity. Dismissing the dialog
 * without a choice switches the activity's intent action to ACTION_VIEW.
 */
package com.evvalor.androideye.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.encoder.EncoderQueueManager;
import com.evvalor.utilities.DebugLog;

public class CancelExportDialog extends DialogFragment {
	public CancelExportDialog() {
		super();
	}

	public static CancelExportDialog newInstance() {
		return new CancelExportDialog();
	}

	private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DebugLog.debug(CancelExportDialog.this, "Continue Export");
			CancelExportDialog.this.getActivity().finish();
		}
	};

	private DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DebugLog.debug(CancelExportDialog.this, "Stopping Export");
			// The application context is passed rather than the activity, since the activity is
			// finished on the next line.
			EncoderQueueManager.bindConverterService(CancelExportDialog.this.getActivity().getApplicationContext());
			CancelExportDialog.this.getActivity().finish();

		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		DebugLog.debug(this, "Clearing EXTRA_CANCEL_CONVERSION");
		// DetailActivity.handleCancelExportIntent runs on every onResume and reopens this dialog
		// while the action is CANCEL_EXPORT, so resetting it stops a dismissed dialog from
		// returning.
		getActivity().getIntent().setAction(Intent.ACTION_VIEW);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(ResourceIds.cancel_export_title).setMessage(ResourceIds.cancel_export_message)
				.setNegativeButton(ResourceIds.cancel_export_continue, continueListener).setPositiveButton(ResourceIds.cancel_export_stop, stopListener).create();
	}
}
