/*
 * Restarts the activity's loader 0 whenever the observed alerts URI reports a change, whatever the
 * selfChange flag, so the list reloads from the provider.
 */
package com.evvalor.androideye.gallery.alerts;

import android.database.ContentObserver;
import android.os.Handler;

class AlertChangeObserver extends ContentObserver {
    final AlertActivity activity;

    AlertChangeObserver(final AlertActivity activity, final Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(final boolean selfChange) {
        activity.getLoaderManager().restartLoader(0, null, activity);
    }
}
