package com.evvalor.androideye.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

/**
 * Shown instead of the delete prompt while the recording itself is queued for export.
 */
public class ExportingErrorFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(ResourceIds.delete_exporting_title)
                .setMessage(ResourceIds.delete_exporting_message).setPositiveButton(ResourceIds.button_ok, null).create();
    }
}
