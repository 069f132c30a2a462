/*
 * Reloads the alerts list on every cloud upload broadcast it receives by restarting the activity's
 * loader 0; the intent's contents are not read.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertUploadReceiver extends BroadcastReceiver {
    private final AlertActivity activity;

    AlertUploadReceiver(final AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.getLoaderManager().restartLoader(0, null, activity);
    }
}
