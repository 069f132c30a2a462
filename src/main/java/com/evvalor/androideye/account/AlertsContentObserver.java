package com.evvalor.androideye.account;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the alerts whenever anything under the alerts content URI changes.
 */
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
