/*
 * Progress dialog fragment that ExploreImportClickListener hands to ExploreVideoImportTask; it
 * builds a ProgressDialog titled for the cloud import, running from 0 to a maximum of 100, which a
 * touch outside the dialog does not dismiss.
 */
package com.evvalor.androideye.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.evvalor.utilities.ProgressDialogFragment;

class DiagnosticsFragment$1$1 extends ProgressDialogFragment
{
    final ExploreImportClickListener clickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(com.evvalor.androideye.ResourceIds.diagnostics_import_cloud_title);

        // The style value 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that shows the numeric
        // progress.
        progressDialog.setProgressStyle(1);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    DiagnosticsFragment$1$1(ExploreImportClickListener listener)
    {
        super();
        clickListener = listener;
    }
}
