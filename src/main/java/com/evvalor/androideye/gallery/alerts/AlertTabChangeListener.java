/*
 * Tracks whether the alerts tab is current. Selecting it installs the activity as the action menu
 * provider and shows the progress bar if nothing has loaded yet. Leaving it after it was selected
 * marks every alert viewed through the provider.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.evvalor.androideye.gallery.GalleryTabActivity;

class AlertTabChangeListener implements TabHost.OnTabChangeListener {
    final AlertActivity activity;

    private boolean wasSelected;

    AlertTabChangeListener(final AlertActivity activity) {
        this.activity = activity;
        this.wasSelected = false;
    }

    @Override
    public void onTabChanged(final String tabId) {
        // Tab change events fire for every tab; compare against this tab's id.
        final Bundle extras = activity.getIntent().getExtras();
        // This tab's id is read from the activity's launch extras under _tab_id.
        if (tabId.equals(extras.getString("_tab_id"))) {
            wasSelected = true;
            GalleryTabActivity.getInstance().setActionMenuProvider(activity);
            if (activity.alertAdapter == null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        } else if (wasSelected) {
            wasSelected = false;
            final ContentValues values = new ContentValues();
            values.put("ViewedState", 2);
            // A null selection updates all rows; the provider's change notice then restarts the
            // loader if the activity is resumed.
            activity.getContentResolver()
                .update(AlertContentProvider.getAlertsUri(), values, null, null);
        }
    }
}
