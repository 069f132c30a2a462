/*
 * Restarts the owning AlertsFragment's alerts loader on any broadcast it receives; the fragment
 * registers it for the upload started, succeeded, failed and canceled actions.
 */
package com.evvalor.androideye.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertsUploadReceiver extends BroadcastReceiver
{
    final AlertsFragment fragment;

    AlertsUploadReceiver(AlertsFragment alertsFragment)
    {
        super();
        fragment = alertsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The loader restarts with the filter text in force.
        fragment.restartAlertsLoader();
    }
}
