package com.evvalor.androideye.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

/**
 * Shown instead of the delete prompt while a critique made from the recording is queued for export.
 */
public class ExportingSourceErrorFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(ResourceIds.delete_exporting_title)
                .setMessage(ResourceIds.delete_exporting_source_message).setPositiveButton(ResourceIds.button_ok, null).create();
    }
}
