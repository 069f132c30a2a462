/*
 * A dialog fragment that wraps a RotationSelectionView for one footage recording. The recording is
 * stored only as an id in its arguments and fetched again from RecordingManager whenever needed. A
 * nonzero choice rotates the footage and closes the dialog, while zero or cancel just closes it.
 * Each dismissal releases the selection view.
 */
package com.evvalor.androideye.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;

public class RotationDialog extends DialogFragment implements DialogInterface.OnClickListener,
        RotationListener {

    RotationSelectionView rotationView;

    public static RotationDialog newInstance(Recording recording) {
        RotationDialog dialog = new RotationDialog();
        Bundle args = new Bundle();
        args.putLong("recordingId", recording.getId());
        dialog.setArguments(args);
        return dialog;
    }

    private Footage getFootage() {
        // The cast requires the recording behind this id to be Footage.
        return (Footage) RecordingManager.getInstance().getRecording(
                getArguments().getLong("recordingId"));
    }

    @Override
    public void onRotationSelected(int rot) {
        // Zero means no rotation, so the footage is left untouched.
        if (rot != 0)
            getFootage().rotate(getActivity(), rot);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // rotationView is created in onCreateDialog and released before the fragment finishes
        // dismissing.
        rotationView.release();
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rotationView = new RotationSelectionView(getActivity(), null, getFootage());
        rotationView.setListener(this);
        builder.setView(rotationView);
        builder.setNegativeButton(ResourceIds.button_cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_NEGATIVE ) {
            dismiss();
        }
    }
}
