package com.evvalor.androideye.analytics;

/**
 * Events of the fragment tab shell and of the recordings migration screens; each name string is
 * the identifier trackers receive.
 */
public class AnalyticsCategory {
    /** A tab of a tabbed fragment was selected, with its tab id as "Filter Selected". */
    public static final AnalyticsEvent GALLERY_TABS = new AnalyticsEvent("Gallery Tabs",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** An explore search was run, with its text as "Name". */
    public static final AnalyticsEvent SEARCH = new AnalyticsEvent("Explore Search",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** The user answered the migration prompt, with the answer as "Choice". */
    public static final AnalyticsEvent MIGRATION_PROMPT = new AnalyticsEvent("Migration Prompt",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** The user chose what to do after a migration, as "After migration choice". */
    public static final AnalyticsEvent MIGRATION_COMPLETE = new AnalyticsEvent(
            "Migration Complete", Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
