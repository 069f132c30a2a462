/*
 * Reloads the alerts list whenever the observed alert content changes, by having the owning
 * AlertsFragment restart its loader from the callback posted through the given handler.
 */
package com.evvalor.androideye.account;

import android.database.ContentObserver;
import android.os.Handler;

class AlertsContentObserver extends ContentObserver
{
    final AlertsFragment fragment;

    AlertsContentObserver(AlertsFragment alertsFragment, Handler handler)
    {
        super(handler);
        fragment = alertsFragment;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // The loader restarts with the filter text in force.
        fragment.restartAlertsLoader();
    }
}
