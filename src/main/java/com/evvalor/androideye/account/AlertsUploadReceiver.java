package com.evvalor.androideye.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the alerts when any of the four registered upload actions is broadcast.
 */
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
        // The existing loader reloads with the query it was created with; only if none exists is the unfiltered loader created.
        if (fragment.getLoaderManager().getLoader(0) != null)
        {
            fragment.getLoaderManager().getLoader(0).onContentChanged();
        }
        else
        {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
