/*
 * Plain stand-in for Google Analytics v2's EasyTracker (served by no registry; an analytics
 * service is not rebuilt). Written from the app's calls: it hands out one Tracker that keeps its
 * hits, and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Sessions are not sent anywhere, so the context and the activity starts and stops are not
     * kept.
     */
    public void setContext(Context context) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
