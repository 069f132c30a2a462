/*
 * Shows a horizontal progress dialog for compositing, running from 0 to 100 and starting at 0,
 * that touches outside do not close; its Cancel button asks the task to cancel through
 * TaskDialogFragment and then closes the dialog.
 */
package com.evvalor.androideye.c;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.TaskDialogFragment;

public class CompositingProgressFragment extends TaskDialogFragment implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button is the only one given this listener; cancelTask(true) runs before
        // dismiss().
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            cancelTask(true);
            dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(ResourceIds.compositing_critique);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        String cancel = getString(ResourceIds.button_cancel);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, cancel, this);
        return progressDialog;
    }
}
