/*
 * Pairs a reported event name with its trackers; only this package can construct one.
 */
package com.evvalor.androideye.analytics;

public final class AnalyticsEvent {

    public final String name;
    public final AnalyticsTracker[] trackers;

    AnalyticsEvent(String name, AnalyticsTracker... trackers) {
        this.name = name;
        this.trackers = trackers;
    }
}
