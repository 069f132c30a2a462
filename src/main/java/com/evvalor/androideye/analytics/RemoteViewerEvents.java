/*
 * Events for the remote video viewer and the actions taken from it, each sent to both Flurry and
 * EasyTracker.
 */
package com.evvalor.androideye.analytics;

public class RemoteViewerEvents {
	
    public static final AnalyticsEvent remoteVideoViewer = new AnalyticsEvent(
            "Remote Video Viewer", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    /**
     * The action names share the viewer's name as a prefix and are sent exactly as written, so
     * renaming one changes what both trackers report.
     */
    public static final AnalyticsEvent copiedUrl = new AnalyticsEvent(
            "Remote Video Viewer: Copied URL", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent importedVideo = new AnalyticsEvent(
            "Remote Video Viewer: Imported Video", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent openedInBrowser = new AnalyticsEvent(
            "Remote Video Viewer: Opened in Browser", Analytics.flurryTracker, Analytics.easyTrackerTracker);

    public static final AnalyticsEvent sharedLink = new AnalyticsEvent(
            "Remote Video Viewer: Shared Link", Analytics.flurryTracker, Analytics.easyTrackerTracker);
}
