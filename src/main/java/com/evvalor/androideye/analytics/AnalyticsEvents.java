package com.evvalor.androideye.analytics;

/**
 * Store events.
 */
public class AnalyticsEvents {
    /** The store onboarding animation ran to its end. */
    public static final AnalyticsEvent STORE_ONBOARDING_FINISHED = new AnalyticsEvent(
            "Store Onboarding Finished", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** The store was shown; timed while it stays shown. */
    public static final AnalyticsEvent STORE_VIEW = new AnalyticsEvent("Store View",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** A featured app's details were shown, with its "App Name". */
    public static final AnalyticsEvent FEATURED_APP_VIEW = new AnalyticsEvent("Featured App View",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** The user opened a featured app's learn-more link, with its "App Name". */
    public static final AnalyticsEvent FEATURED_APP_LEARN_MORE = new AnalyticsEvent(
            "Featured App Learn More", Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
