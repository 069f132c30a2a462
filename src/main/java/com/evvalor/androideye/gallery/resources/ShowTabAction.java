/*
 * Runnable that logs an analytics event under its tab name, then pushes its NavigationItem onto
 * the activity's navigation view. Constructing it also registers that item in the activity's
 * itemsById, keyed by id, so selectItem can push the same page later.
 */
package com.evvalor.androideye.gallery.resources;

import com.evvalor.androideye.analytics.Analytics;

class ShowTabAction implements Runnable {
    final ResourcesActivity activity;
    NavigationItem item;
    String tabName;

    ShowTabAction(ResourcesActivity activity, String tabName, int id,
            int stringResId) {
        this.activity = activity;
        this.tabName = tabName;
        this.item = new NavigationItem(id, activity.getString(stringResId));

        // Registration happens at construction, not on run, so an id becomes selectable as soon as
        // its option is built.
        activity.itemsById.append(id, item);
    }

    @Override
    public void run() {
        Analytics.logEvent(Analytics.viewedResource, "Resouce Name", tabName);
        activity.navigationView.pushPage(item);
    }
}
