/*
 * Progress dialog for sample generation, with a horizontal bar whose maximum is the step count
 * passed to newInstance. A Cancel button cancels the attached task and closes the dialog.
 */
package com.evvalor.androideye.data;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.TaskDialogFragment;

public class GenerationProgressDialog extends TaskDialogFragment implements DialogInterface.OnClickListener {
  public static GenerationProgressDialog newInstance(int numberOfSteps) {
    final GenerationProgressDialog frag = new GenerationProgressDialog();
    Bundle args = new Bundle();
    // Kept in the fragment arguments so onCreateDialog can read it back when the dialog is
    // rebuilt.
    args.putInt("NUMBER_OF_RECORDINGS", numberOfSteps);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // Only the negative (Cancel) button does anything.
    if (id == Dialog.BUTTON_NEGATIVE) {
      cancelTask(true);
      this.dismiss();
    }

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final int numberOfRecordings = getArguments().getInt("NUMBER_OF_RECORDINGS");
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setTitle(ResourceIds.resources_generating_videos);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMax(numberOfRecordings);
    dialog.setProgress(0);
    // A stray touch outside the dialog won't close it; Cancel must be pressed.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(ResourceIds.button_cancel), this);
    return dialog;
  }
}
