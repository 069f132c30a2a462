package com.evvalor.androideye.analytics;

/**
 * Statistics screen events; both go to flurryTracker only.
 */
public class StatisticsEvents {
	
    /** Tracks view and interaction via statistics view screen. */
    public final static AnalyticsEvent videoStatistics = new AnalyticsEvent("Video Statistics", Analytics.flurryTracker);
    public final static AnalyticsEvent tagStatistics = new AnalyticsEvent("Tag Statistics", Analytics.flurryTracker);
}
