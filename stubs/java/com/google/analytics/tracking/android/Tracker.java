/*
 * Plain stand-in for Google Analytics v2's Tracker (served by no registry; an analytics service is
 * not rebuilt). Written from the app's calls: it keeps each hit it is given, so a test can see what
 * was tracked, and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    /** Each hit as "event category/action/label/value" or "timing category/interval/name/label". */
    public final List<String> hits = new ArrayList<String>();

    Tracker() {
    }

    public synchronized void trackEvent(String category, String action, String label, Long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized void trackTiming(String category, long intervalInMilliseconds, String name,
            String label) {
        hits.add("timing " + category + "/" + intervalInMilliseconds + "/" + name + "/" + label);
    }
}
