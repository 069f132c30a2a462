package com.evvalor.androideye.analytics;

/**
 * Events of the recordings migration screens.
 */
public class AnalyticsCategory2 {
    /** The user answered the migration prompt, with the answer as "Choice". */
    public static final AnalyticsEvent MIGRATION_PROMPT = new AnalyticsEvent("Migration Prompt",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /** The user chose what to do after a migration, as "After migration choice". */
    public static final AnalyticsEvent MIGRATION_COMPLETE = new AnalyticsEvent(
            "Migration Complete", Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
