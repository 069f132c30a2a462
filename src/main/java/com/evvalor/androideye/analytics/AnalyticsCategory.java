package com.evvalor.androideye.analytics;

/**
 * Events of the fragment tab shell; each name string is the identifier trackers receive.
 */
public class AnalyticsCategory {
    /** A tab of a tabbed fragment was selected, with its tab id as "Filter Selected". */
    public static final AnalyticsEvent GALLERY_TABS = new AnalyticsEvent("Gallery Tabs",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** An explore search was run, with its text as "Name". */
    public static final AnalyticsEvent SEARCH = new AnalyticsEvent("Explore Search",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
