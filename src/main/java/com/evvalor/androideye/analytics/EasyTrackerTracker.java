/*
 * Sends events and timings to EasyTracker under the category Application Action, reducing each
 * property list to a single label.
 */
package com.evvalor.androideye.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class EasyTrackerTracker implements AnalyticsTracker {
    private EventTimers timedEvents = new EventTimers();

    @Override
    public void startSession(Context context) {
        // An Activity gets full activity start tracking; any other context only supplies
        // EasyTracker's context.
        if (context instanceof Activity) {
            EasyTracker.getInstance().activityStart((Activity)context);
        } else {
            EasyTracker.getInstance().setContext(context);
        }
    }

    @Override
    public void endSession(Context context) {
        // Non-Activity contexts have nothing to stop.
        if (context instanceof Activity) {
            EasyTracker.getInstance().activityStop((Activity)context);
        }
    }

    @Override
    public void logEvent(String identifier, String... properties) {
        // Only the first value survives as the label, so ("Source", "gallery", "Mode", "edit")
        // reports gallery and drops the rest.
        String label = labelOf(properties);
        EasyTracker.getTracker().trackEvent("Application Action", identifier, label, null);
    }

    @Override
    public void startTimedEvent(String identifier, String... properties) {
        // The properties are stored with the timer so the label can be rebuilt when the event
        // ends.
        timedEvents.start(identifier, properties);
    }

    @Override
    public void endTimedEvent(String identifier) {
        Timer timer = timedEvents.stop(identifier);
        // Ending a name with no running timer reports nothing.
        if (timer != null) {
            String label = labelOf(timer.getTags());
            EasyTracker.getTracker().trackTiming("Application Action", timer.getDuration(), identifier, label);
        }
    }

    private static String labelOf(String[] properties) {
        // Index 1 is the first value of the first pair; with fewer than two entries there is no
        // label.
        return (properties.length > 1) ? properties[1] : null;
    }
}
