/*
 * Builds a confirmation dialog whose OK button deletes all rows at the alerts URI through the
 * content resolver, while Cancel only closes it.
 */
package com.evvalor.androideye.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;

/**
 * Asks before deleting every alert; the alert list reloads through the provider's change
 * notification.
 */
public class DismissAllAlertsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel has a null listener, so pressing it just dismisses the dialog and nothing is
        // deleted.
        return new AlertDialog.Builder(getActivity())
                .setMessage(ResourceIds.dismiss_all_alerts_message)
                .setNegativeButton(ResourceIds.button_cancel, null)
                .setPositiveButton(ResourceIds.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null selection and null arguments make the delete cover the whole
                        // alerts URI. The activity is looked up when OK is pressed, so the
                        // fragment must still be attached then.
                        getActivity().getContentResolver().delete(
                                AlertContentProvider.getAlertsUri(), null, null);
                    }
                })
                .create();
    }
}
