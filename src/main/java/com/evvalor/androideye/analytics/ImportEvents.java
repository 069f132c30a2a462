package com.evvalor.androideye.analytics;

/**
 * importVideo and importStarted reach both trackers; the other import events go to flurryTracker
 * only.
 */
public class ImportEvents {
	
    /**
     * Also sent to easyTrackerTracker, unlike the retry and failure events.
     */
    public final static AnalyticsEvent importVideo = new AnalyticsEvent("Import Video", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /**
     * Event type that is triggered when the user attempts the import
     * conversion again after a failure.
     */
    public final static AnalyticsEvent importRetry = new AnalyticsEvent("Import Retry", Analytics.flurryTracker);

    /** Tracks an import failure. */
    public final static AnalyticsEvent importFailed = new AnalyticsEvent("Import Failed", Analytics.flurryTracker);

    public final static AnalyticsEvent importStarted = new AnalyticsEvent("Import Started", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** Tracks the user's decoder settings. */
    public final static AnalyticsEvent decoderSettings = new AnalyticsEvent("Decoder Settings", Analytics.flurryTracker);
}
