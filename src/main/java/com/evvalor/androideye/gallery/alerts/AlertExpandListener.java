/*
 * Callback reporting that an alert row was expanded or collapsed.
 */
package com.evvalor.androideye.gallery.alerts;

public interface AlertExpandListener {
    void onExpandedChanged(final AlertViewHolder alertViewHolder, boolean expanded);
}
