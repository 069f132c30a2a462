/*
 * Central registry and dispatcher for analytics. Static AnalyticsEvent fields bind a reported name
 * to the trackers that receive it, and logEvent, startTimedEvent and endTimedEvent pass each call
 * on to exactly those trackers. startSession and endSession forward lifecycle calls to the two
 * shared tracker instances, and startSession also decides whether events are echoed to the debug
 * log. Timed events are started and ended by name. A local timer under the same name only feeds
 * the duration printed in that echo. distributionDetails builds name/value pairs ready to pass to
 * logEvent.
 */
package com.evvalor.androideye.analytics;

import android.content.Context;
import android.content.Intent;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.utilities.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import proguard.annotation.KeepName;

/**
 * A manager class for Analytic event tracking, allows for tracker replacement.
 */
@KeepName
public class Analytics {
    /**
     * Gates only the local debug echo in logInternal, not what trackers receive. It starts true,
     * so events logged before startSession are echoed; startSession then sets it to whether the
     * application is debuggable.
     */
    private static boolean enabled = true;
    /**
     * Local timers keyed by event name, kept alongside the trackers' own timing; endTimedEvent
     * reads one back only to print its duration.
     */
    private static final EventTimers timedEvents = new EventTimers();

    /*
     * Available tracker types. Individual analytic events choose which of these
     * trackers they are sent to.
     */
    static final AnalyticsTracker flurryTracker = new FlurryTracker();
    /**
     * Both trackers must stay above every event field, because static fields initialize in source
     * order and an event declared earlier would capture null trackers. They are package-private so
     * the other event classes in this package reuse these same two instances.
     */
    static final AnalyticsTracker easyTrackerTracker = new EasyTrackerTracker();

    // onboarding
    public final static AnalyticsEvent onboardingClosed = new AnalyticsEvent("Onboarding Closed",
            flurryTracker, easyTrackerTracker);

    // startup modal / help
    public final static AnalyticsEvent startupHelpPageViewed = new AnalyticsEvent(
            "Startup Help Page Viewed", flurryTracker);

    // critique recording
    public final static AnalyticsEvent recordFootage = new AnalyticsEvent("Record Footage",
            flurryTracker, easyTrackerTracker);
    /**
     * Sent to EasyTracker alone, unlike the neighbouring recording events; Flurry does not receive
     * it.
     */
    public final static AnalyticsEvent recordedFootage = new AnalyticsEvent("Recorded Footage",
            easyTrackerTracker);
    public final static AnalyticsEvent recordedCritique = new AnalyticsEvent("Recorded Critique",
            flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent enteredCritiqueRecorder = new AnalyticsEvent(
            "Entered Critique Recorder", flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent recordCritique = new AnalyticsEvent("Record Critique",
            flurryTracker, easyTrackerTracker);

    // critique playback
    public final static AnalyticsEvent viewCritiquePlayback = new AnalyticsEvent(
            "View Critique Playback", flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent viewFootagePlayback = new AnalyticsEvent(
            "View Footage Playback", flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent deleteFootage = new AnalyticsEvent("Delete Footage",
            flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent deleteCritique = new AnalyticsEvent("Delete Critique",
            flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent distributeVideo = new AnalyticsEvent("Distribute Video",
            flurryTracker, easyTrackerTracker);
    /**
     * Flurry-only events like this one never reach EasyTracker, whichever Analytics method is used
     * with them.
     */
    public final static AnalyticsEvent distributeApplication = new AnalyticsEvent(
            "Distribute Application", flurryTracker);

    // entering recorder
    public final static AnalyticsEvent enteredFootageRecorder = new AnalyticsEvent(
            "Entered Footage Recorder", flurryTracker, easyTrackerTracker);

    // critique and gallery navigation
    public final static AnalyticsEvent critiqueratorLongPress = new AnalyticsEvent(
            "Critiquerator Long Press", flurryTracker);

    public final static AnalyticsEvent galleryLongPress = new AnalyticsEvent("Gallery Long Press",
            flurryTracker);

    // rename video
    public final static AnalyticsEvent renameVideo = new AnalyticsEvent("Rename Video",
            flurryTracker);

    public final static AnalyticsEvent toolChangesFrom = new AnalyticsEvent("Tool Changes From",
            flurryTracker);

    public final static AnalyticsEvent footageRecordStats = new AnalyticsEvent(
            "Footage Record Stats", flurryTracker);

    public final static AnalyticsEvent distributeVideoResult = new AnalyticsEvent(
            "Distribute Video Result", flurryTracker, easyTrackerTracker);

    public final static AnalyticsEvent viewedResource = new AnalyticsEvent("Viewed Resource",
            flurryTracker);

    public final static AnalyticsEvent followedAlertAction = new AnalyticsEvent(
            "Followed Alert Action", flurryTracker);

    public final static AnalyticsEvent dismissedAlert = new AnalyticsEvent("Dismissed Alert",
            flurryTracker);
    public final static AnalyticsEvent exploreUserRefreshedLocations = new AnalyticsEvent(
            "Explore User Refreshed Locations", flurryTracker, easyTrackerTracker);
    public final static AnalyticsEvent exploreUserCenteredOnLocation = new AnalyticsEvent(
            "Explore User Centered On Location", flurryTracker, easyTrackerTracker);

    // remote gallery
    public final static AnalyticsEvent remoteGalleryItemTapped = new AnalyticsEvent(
            "Remote Gallery Item Tapped", flurryTracker, easyTrackerTracker);
    public static final AnalyticsEvent remoteOpenVideoUrl = new AnalyticsEvent(
            "Remote Open Video URL", flurryTracker, easyTrackerTracker);

    // rating
    public static final AnalyticsEvent askedToRateApp = new AnalyticsEvent("Asked To Rate App",
            flurryTracker, easyTrackerTracker);

    // registration
    public static final AnalyticsEvent signedUpForTscAccount = new AnalyticsEvent(
            "Signed Up For TSC Account", flurryTracker, easyTrackerTracker);

    // zoom
    public static final AnalyticsEvent zoom = new AnalyticsEvent("Zoom", flurryTracker,
            easyTrackerTracker);

    // fragment tab shell
    public static final AnalyticsEvent GALLERY_SHOWN = new AnalyticsEvent("Gallery Shown",
            flurryTracker, easyTrackerTracker);
    public static final AnalyticsEvent MAP_OPENED = new AnalyticsEvent("Map Opened",
            flurryTracker, easyTrackerTracker);
    public static final AnalyticsEvent MAP_CLOSED = new AnalyticsEvent("Map Closed",
            flurryTracker, easyTrackerTracker);

    /**
     * Start an analytics session.
     *
     * @param context The context to start tracking.
     */
    public static void startSession(Context context) {
        // Both tracker sessions open before the flag is set, so sessions start whatever the build
        // type.
        flurryTracker.startSession(context);
        easyTrackerTracker.startSession(context);

        // From here on the debug echo follows the build: debuggable builds print events, others
        // stay silent.
        enabled = AndroidEyeApplication.isDebuggable(context);
    }

    /**
     * End an analytics session.
     *
     * @param context The context to stop tracking.
     */
    public static void endSession(Context context) {
        // Only the trackers are told; the debug flag and any running local timers are left as they
        // are.
        flurryTracker.endSession(context);
        easyTrackerTracker.endSession(context);
    }

    /**
     * Attempt to track an Analytic event to all trackers originally requested.
     *
     * @param event The event to track, corresponds to a field in the Analytic class.
     * @param properties An array of properties in the form Name1, Value1, Name2, Value2, ...
     */
    public static void logEvent(AnalyticsEvent event, String... properties) {
        // The event reaches the trackers listed at its construction, in that order, and the
        // properties pass through as the same alternating name/value array.
        for (AnalyticsTracker tracker : event.trackers) {
            tracker.logEvent(event.name, properties);
        }

        // Echoed only after every tracker has been called.
        logInternal("Analytics Event", event, properties);
    }

    /**
     * Attempt to track an Analytic event to all trackers originally requested.
     *
     * @param event The event to track, corresponds to a field in the Analytic class.
     * @param properties An array of properties in the form Name1, Value1, Name2, Value2, ...
     */
    public static void logEvent(AnalyticsEvent event, Collection<String> properties) {
        // Copies the collection into an array in iteration order, so a List built as name, value,
        // name, value keeps its pairing; a null collection throws here.
        logEvent(event, properties.toArray(new String[properties.size()]));
    }

    /**
     * Builds two name/value pairs describing where a share intent points. An explicit component is
     * flattened and categorized: a flattened name containing mail maps to Email. Without a
     * component, the data URI scheme, such as mailto, fills both values. The intent must carry a
     * component or a data URI, otherwise getData() returns null and this throws.
     */
    public static Collection<String> distributionDetails(Intent intent) {
        ArrayList<String> eventDetails = new ArrayList<String>();
        if (intent.getComponent() != null) {
            eventDetails.add("Location of Distribution Category");
            eventDetails.add(DestinationCategories.categorize(
                    intent.getComponent().flattenToString()));
            eventDetails.add("Location of Distribution");
            eventDetails.add(intent.getComponent().flattenToString());
        } else {
            String scheme = intent.getData().getScheme();
            eventDetails.add("Location of Distribution Category");
            eventDetails.add(scheme);
            eventDetails.add("Location of Distribution");
            eventDetails.add(scheme);
        }

        return eventDetails;
    }

    /**
     * Starts the event on each of its trackers with the properties, then starts a local timer
     * under the same name.
     */
    public static void startTimedEvent(AnalyticsEvent event, String... properties) {
        for (AnalyticsTracker tracker : event.trackers) {
            tracker.startTimedEvent(event.name, properties);
        }

        // The local timer stores no properties; it exists only so endTimedEvent can print a
        // duration.
        timedEvents.start(event.name, new String[0]);

        logInternal("Analytics Timed Event Start", event, properties);
    }

    /**
     * Trackers are told to end by name even when no start was recorded, and each tracker handles
     * that case itself.
     */
    public static void endTimedEvent(AnalyticsEvent event) {
        for (AnalyticsTracker tracker : event.trackers) {
            tracker.endTimedEvent(event.name);
        }

        Timer timer = timedEvents.stop(event.name);
        // A null timer means no matching local start, so nothing is echoed. The duration is
        // treated as milliseconds, so 2500 prints as 2.5s.
        if (timer != null) {
            logInternal("Analytics Timed Event Stop", event, "Duration",
                    String.format(Locale.US, "%.1fs", (timer.getDuration() / 1000f)));
        }
    }

    /**
     * Map a boolean value to the traditional "yes" or "no" values used
     * for Analytics logging.
     */
    public static String yesNo(boolean value) {
        return value ? "yes" : "no";
    }

    /**
     * Prints the label and event name, then one line per name/value pair. Properties must come in
     * pairs: with an odd count, the last properties[i + 1] lies past the array end and throws.
     */
    private static void logInternal(String label, AnalyticsEvent event, String... properties) {
        if (enabled) {
            DebugLog.info(Analytics.class, "%s: %s", label, event.name);
            for (int i = 0; i < properties.length; i += 2) {
                DebugLog.info(Analytics.class, "+ %s = %s", properties[i], properties[i + 1]);
            }
        }
    }
}
