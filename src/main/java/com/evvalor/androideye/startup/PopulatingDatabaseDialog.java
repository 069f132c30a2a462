/*
 * A horizontal progress dialog for the database populate step. It uses a fixed 0–100 scale that
 * starts at zero, matching the phase percentages DatabasePopulator publishes, and a touch outside
 * the dialog does not close it.
 */
package com.evvalor.androideye.startup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.TaskDialogFragment;

public class PopulatingDatabaseDialog extends TaskDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(ResourceIds.startup_populating_database);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.setProgress(0);
        pd.setCanceledOnTouchOutside(false);

        return pd;
    }
}
