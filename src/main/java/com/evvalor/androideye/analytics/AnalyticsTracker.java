package com.evvalor.androideye.analytics;

import android.content.Context;

/**
 * {@link AnalyticsTracker} is a tracker abstraction that allows for the creation of
 * per-event based specific trackers.
 * <p/>
 * The {@link com.evvalor.androideye.analytics.Analytics} class holds static
 * {@link com.evvalor.androideye.analytics.AnalyticsEvent}s that specify which trackers
 * should pick up that particular event type.
 */
public interface AnalyticsTracker {
    /**
     * Properties arrive flattened as name, value, name, value, and the identifier is the event
     * name.
     */
    void logEvent(String identifier, String... properties);

    void startTimedEvent(String identifier, String... properties);

    /**
     * The identifier must match the one given to startTimedEvent.
     */
    void endTimedEvent(String identifier);

    void startSession(Context context);

    void endSession(Context context);
}
