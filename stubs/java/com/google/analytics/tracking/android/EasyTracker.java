/*
 * Plain stand-in for Google Analytics v2's EasyTracker (served by no registry; an analytics
 * service is not rebuilt). Written from the app's calls: it keeps the context and the started
 * activities, hands out one Tracker that keeps its hits, and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();

    /** The context given by setContext or activityStart. */
    public Context context;
    /** Activities started and not yet stopped, in start order. */
    public final List<Activity> activities = new ArrayList<Activity>();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void activityStart(Activity activity) {
        context = activity;
        activities.add(activity);
    }

    public synchronized void activityStop(Activity activity) {
        activities.remove(activity);
    }
}
