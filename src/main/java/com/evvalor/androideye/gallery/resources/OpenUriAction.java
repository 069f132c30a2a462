/*
 * Runnable behind a resource option that logs a viewed-resource analytics event under its title,
 * then has the owning activity open the URI with an implicit view intent.
 */
package com.evvalor.androideye.gallery.resources;

import android.net.Uri;

import com.evvalor.androideye.analytics.Analytics;

class OpenUriAction implements Runnable {
    final ResourcesActivity activity;
    Uri uri;
    String title;

    OpenUriAction(ResourcesActivity activity, String title, Uri uri) {
        this.activity = activity;
        this.title = title;
        this.uri = uri;
    }

    @Override
    public void run() {
        Analytics.logEvent(Analytics.viewedResource, "Resouce Name", title);
        activity.openUri(uri);
    }
}
