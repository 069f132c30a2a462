package com.evvalor.androideye.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the alerts when any of the four registered upload actions is broadcast.
 */
class AlertsFragment$2 extends BroadcastReceiver
{
    final AlertsFragment fragment;

    AlertsFragment$2(AlertsFragment alertsfragment)
    {
        super();
        fragment = alertsfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Every upload event restarts loader 0 with no arguments, which selects the unfiltered
        // query.
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
