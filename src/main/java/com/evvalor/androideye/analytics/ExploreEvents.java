/*
 * Events for the explore screen, each sent to both Flurry and EasyTracker through the tracker
 * instances held by Analytics.
 */
package com.evvalor.androideye.analytics;

public class ExploreEvents {
	
    /** Basic event definition for every time a user visits the explore screen. */
    public final static AnalyticsEvent exploreVisited = new AnalyticsEvent("Explore Visited",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /**
     * Reading Analytics.flurryTracker here triggers Analytics class initialization, so the shared
     * trackers exist before these events capture them.
     */
    public final static AnalyticsEvent exploreFilterSelected = new AnalyticsEvent(
            "Explore Filter Selected", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public final static AnalyticsEvent explorePinDetailsChosen = new AnalyticsEvent(
            "Explore Pin Details Choosen", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /**
     * The string is the identifier both trackers report, so changing it changes the reported name.
     */
    public static final AnalyticsEvent exploreWatchedVideo = new AnalyticsEvent("Explore Watched a Video", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent exploreWatchedVideoUnique = new AnalyticsEvent("Explore Watched a Video Unique", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent exploreLikedVideo = new AnalyticsEvent("Explore Liked Video", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent exploreLikedVideoUnique = new AnalyticsEvent("Explore Liked Video Unique", Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
