package com.evvalor.androideye.account;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the alerts whenever anything under the alerts content URI changes.
 */
class AlertsFragment$1 extends ContentObserver
{
    final AlertsFragment fragment;

    AlertsFragment$1(AlertsFragment alertsfragment, Handler handler)
    {
        super(handler);
        fragment = alertsfragment;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // No arguments are passed here, so the unfiltered loader is created.
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
