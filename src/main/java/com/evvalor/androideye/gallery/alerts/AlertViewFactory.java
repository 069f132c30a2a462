/*
 * Builds a share or detail view holder around one row view; Alert.createViewHolder takes this
 * factory as its argument.
 */
package com.evvalor.androideye.gallery.alerts;

import android.view.View;

public class AlertViewFactory {

    private View view;

    public AlertViewFactory(final View view) {
        this.view = view;
    }

    public AlertViewHolder createShareHolder(final ShareAlert shareAlert) {
        return new ShareAlertViewHolder(view, shareAlert);
    }

    public AlertViewHolder createGenericHolder(final DetailAlert item) {
        return new DetailAlertViewHolder(view, item);
    }
}
