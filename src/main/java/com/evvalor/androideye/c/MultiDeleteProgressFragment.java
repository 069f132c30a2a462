/*
 * Supplies the horizontal progress dialog shown while several recordings are deleted. It has no
 * buttons, and setCancelable(false) keeps the back key from closing it, so it stays until it is
 * dismissed in code.
 */
package com.evvalor.androideye.c;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.TaskDialogFragment;

public class MultiDeleteProgressFragment extends TaskDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(ResourceIds.gallery_multi_delete_title);
        dialog.setMessage(getString(ResourceIds.gallery_multi_delete_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        return dialog;
    }
}
