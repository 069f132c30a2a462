/*
 * Tag editing and filtering events, each sent to both Flurry and EasyTracker through the tracker
 * instances held by Analytics.
 */
package com.evvalor.androideye.analytics;

public class TagEvents {
	
    public final static AnalyticsEvent tagAdded = new AnalyticsEvent("Tag Added to Video",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
    
    public final static AnalyticsEvent tagRemoved = new AnalyticsEvent("Tag Removed from Video",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
    
    public final static AnalyticsEvent tagEdited = new AnalyticsEvent("Tag Edited for Video",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
    
    /**
     * A separate name from tagEdited, so edits to a collection are counted apart from single-video
     * edits.
     */
    public final static AnalyticsEvent tagEditedCollection = new AnalyticsEvent(
    		"Tag Edited for Video Collection",
    		Analytics.flurryTracker, Analytics.easyTrackerTracker);
    
    public final static AnalyticsEvent tagUsedForFilter = new AnalyticsEvent("Tag Used for Filter",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
    
    /**
     * Reported under its own name, separate from tagRemoved.
     */
    public final static AnalyticsEvent tagManuallyDeleted = new AnalyticsEvent(
    		"Tag Manually Deleted",
            Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
