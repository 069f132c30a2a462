/*
 * Open, save and share events for the side by side critique screen, each sent to both Flurry and
 * EasyTracker.
 */
package com.evvalor.androideye.analytics;

public class SideBySideEvents {
	
    // side by side critique screen
    public final static AnalyticsEvent sideBySideOpen = new AnalyticsEvent(
            "Side By Side Critique - Open", Analytics.flurryTracker,
            Analytics.easyTrackerTracker);
    /**
     * Names follow the screen name, a dash and the action.
     */
    public final static AnalyticsEvent sideBySideSave = new AnalyticsEvent(
            "Side By Side Critique - Save", Analytics.flurryTracker,
            Analytics.easyTrackerTracker);
    public final static AnalyticsEvent sideBySideShare = new AnalyticsEvent(
            "Side By Side Critique - Share", Analytics.flurryTracker,
            Analytics.easyTrackerTracker);
}
