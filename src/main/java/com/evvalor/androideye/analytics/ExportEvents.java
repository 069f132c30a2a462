package com.evvalor.androideye.analytics;

/**
 * Export events go to flurryTracker only, so easyTrackerTracker never records them or their
 * timings.
 */
public class ExportEvents {
	
    public final static AnalyticsEvent export = new AnalyticsEvent("Export", Analytics.flurryTracker);

    public final static AnalyticsEvent critiqueConversion = new AnalyticsEvent(
            "CritiqueConversionTask", Analytics.flurryTracker);

    /**
     * Kept separate from critiqueConversion so the two conversion kinds are counted apart.
     */
    public final static AnalyticsEvent footageConversion = new AnalyticsEvent(
            "FootageConversionTask", Analytics.flurryTracker);
    
    /**
     * Event type that is triggered when the user attempts the export
     * conversion again after a failure.
     */
    public final static AnalyticsEvent exportRetry = new AnalyticsEvent("Export Retry", Analytics.flurryTracker);

    /** Tracks the user's encoder settings. */
    public final static AnalyticsEvent encoderSettings = new AnalyticsEvent("Encoder Settings", Analytics.flurryTracker);
}
