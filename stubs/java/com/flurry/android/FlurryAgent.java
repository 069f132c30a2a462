/*
 * Plain stand-in for the Flurry Analytics agent (served by no registry; an analytics service is
 * not rebuilt). Written from the app's calls: it keeps the events it is given, so a test can see
 * what was logged, and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {
    /** Each logged event, as its name followed by its parameters, in logging order. */
    public static final List<String> events = new ArrayList<String>();
    /** Names of timed events that were started and not yet ended. */
    public static final Set<String> timedEvents = new HashSet<String>();

    private FlurryAgent() {
    }

    /** Sessions are not sent anywhere, so there is nothing to open or close. */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId + " " + parameters);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters,
            boolean timed) {
        logEvent(eventId, parameters);
        if (timed) {
            timedEvents.add(eventId);
        }
    }

    public static synchronized void endTimedEvent(String eventId) {
        timedEvents.remove(eventId);
    }
}
