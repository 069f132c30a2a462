/*
 * Confirms deleting several recordings at once. newInstance stores the selected list and a
 * dependent count in the fragment arguments, where they survive the fragment being recreated.
 * onCreateDialog builds the message from them, and a positive click starts the list's deletion
 * with progress on the host activity before closing.
 */
package com.evvalor.androideye.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.RecordingList;

public class DeleteRecordingsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static DeleteRecordingsDialog newInstance(RecordingList selected, int dependentCount) {
        DeleteRecordingsDialog dialog = new DeleteRecordingsDialog();
        Bundle args = new Bundle();
        args.putSerializable("recordings", selected);
        args.putInt("dependentCount", dependentCount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Deletion starts while the fragment is still attached, since dismiss() follows it.
            getRecordings().deleteWithProgress(getActivity());
            dismiss();
            break;
        default:
            break;
        }
    }

    private RecordingList getRecordings() {
        return (RecordingList) getArguments().getSerializable("recordings");
    }

    private int getDependentCount() {
        return getArguments().getInt("dependentCount");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = String.format(getString(ResourceIds.gallery_item_delete_message_multi), getRecordings().size());
        int dependentCount = getDependentCount();

        // The warning is added only for a positive count; for example, 5 selected with 2
        // dependents gives the multi-item message for 5 followed by the warning for 2.
        if (dependentCount > 0) {
            message += String.format(getString(ResourceIds.gallery_item_delete_message_warn_critiques_multi),
                    dependentCount);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIds.gallery_item_delete_title);
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.button_delete, this);
        // Cancel has no listener, so pressing it only closes the dialog.
        builder.setNegativeButton(ResourceIds.button_cancel, null);
        return builder.create();
    }
}
