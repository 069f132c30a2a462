package com.evvalor.androideye.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

/**
 * Tells the user that sharing is not offered on this Android version (Recording.share shows it on
 * API 11 to 13).
 */
public class CannotShareDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(ResourceIds.sharing_unavailable_title)
                .setMessage(ResourceIds.sharing_unavailable_message)
                .setPositiveButton(ResourceIds.sharing_unavailable_positive_button, null).create();
    }
}
