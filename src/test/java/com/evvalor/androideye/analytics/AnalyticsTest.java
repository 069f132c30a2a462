/*
 * Drives the app under Robolectric and checks what reaches the analytics libraries: the event and
 * timed-event collections on FlurryAgent, the hit strings on the EasyTracker tracker, and the
 * breadcrumbs list inside Crittercism, which is read by reflection. These collections are static
 * and outlive a single test, so each one is cleared before use. A test opens the gallery home
 * through open(), moves through tabs or activities, and then lets queued work run with
 * Host.settle() or the main looper before it asserts. timing() matches Google Analytics timing
 * hits by pattern because the duration in each hit varies.
 */
package com.evvalor.androideye.analytics;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.explore.ExploreTabActivity;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.crittercism.app.Crittercism;
import com.evvalor.androideye.startup.StartupActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the trackers are told while the program runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken once per test instance from the tracker; quietTrackers empties it so that each test
	 * sees only its own hits.
	 */
	private final List<String> hits = EasyTracker.getTracker().hits;

	@Before
	public void quietTrackers() {
		// These are static collections, so events left by an earlier test would otherwise satisfy
		// the contains checks below.
		FlurryAgent.events.clear();
		FlurryAgent.timedEvents.clear();
		hits.clear();
	}

	@Test
	public void recordingAVideoLogsItsEvents() throws Exception {
		// Two cameras are registered, back-facing at id 0 and front-facing at id 1; the Record
		// Footage event below expects the back-facing one.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Block count for 1000 MiB: the number of blocks in one MiB, 1024 * 1024 / BLOCK_SIZE,
		// multiplied by 1000.
		int blocks = 1000 * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		// Registers twice that as the total, with that amount free and available, so the storage
		// root reports about 2000 MiB in all and 1000 MiB free.
		ShadowStatFs.registerStats(FileUtilities.getStorageRoot(), blocks * 2, blocks, blocks);
		Host.freshRecordings();
		GalleryTabActivity home = open();
		((ViewGroup) home.getTabWidget().getChildTabViewAt(2)).getChildAt(0).performClick();
		// The tab click only records an intent, so the recorder is built from that intent and run
		// to the resumed state with setup().
		ActivityController<FootageRecorderActivity> recorder = Robolectric.buildActivity(FootageRecorderActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		Host.settle();
		// Entering the recorder opens a timed Flurry event that stays open while the screen is
		// shown.
		assertTrue(FlurryAgent.timedEvents.contains("Entered Footage Recorder"));

		// onRecord is called directly with the record button as its view argument.
		recorder.get().onRecord(recorder.get().findViewById(com.evvalor.androideye.ViewIds.recordButton));
		Host.settle();
		// The event string carries its parameters: the camera facing and whether the grid is used.
		assertTrue(FlurryAgent.events.contains("Record Footage {Camera=Back Facing, Uses Grid=false}"));
		// Leaving the recorder ends the recording, and with it the timed event.
		recorder.pause().stop();
		Host.settle();
		// Once the recorder stops, the timed event is no longer open.
		assertFalse(FlurryAgent.timedEvents.contains("Record Footage"));
		// The Google Analytics event hit has null for both its label and its value.
		assertTrue(hits.contains("event Application Action/Recorded Footage/null/null"));
		// Record Footage is timed with the camera as its label, while the recorder visit is timed
		// with a null label.
		assertTrue(timing("Record Footage", "Back Facing"));
		assertTrue(timing("Entered Footage Recorder", "null"));
		// "Recorded Footage" goes to Google Analytics alone.
		for (String event : FlurryAgent.events) {
			assertFalse(event, event.startsWith("Recorded Footage"));
		}
	}

	@Test
	public void anExploreVisitIsTimedUntilTwoSecondsAfterExploreIsLeft() throws Exception {
		Host.cloud();
		// workflowLogger is a static field, so it is read with a null instance after being made
		// accessible.
		Field logger = ExploreTabActivity.class.getDeclaredField("workflowLogger");
		logger.setAccessible(true);
		TimedWorkflowLogger workflow = (TimedWorkflowLogger) logger.get(null);
		// The logger lives as long as the process; here each test has an application of its own.
		workflow.activities.clear();
		GalleryTabActivity home = open();

		// Tab 1 is Explore, and showing it starts the timed visit.
		home.getTabHost().setCurrentTab(1);
		Host.settle();
		assertTrue(FlurryAgent.timedEvents.contains("Explore Visited"));
		// While Explore is shown, the logger is registered with the application.
		assertTrue(AndroidEyeApplication.getInstance().isRegistered(workflow));
		home.getTabHost().setCurrentTab(0);
		// At 1900 ms after Explore is left the event is still open; at 2100 ms, after the next
		// idle, it has closed. The delay therefore lies between those two values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(FlurryAgent.timedEvents.contains("Explore Visited"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(FlurryAgent.timedEvents.contains("Explore Visited"));
		assertTrue(timing("Explore Visited", "null"));
		// When the event closes, the logger is unregistered again.
		assertFalse(AndroidEyeApplication.getInstance().isRegistered(workflow));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aReleaseBuildLeavesItsStartupStepsWithCrashReporting() throws Exception {
		// The breadcrumbs list is a static field, so it is read with a null instance and emptied
		// before each route.
		Field field = Crittercism.class.getDeclaredField("breadcrumbs");
		field.setAccessible(true);
		List<String> breadcrumbs = (List<String>) field.get(null);
		breadcrumbs.clear();
		// The application starts out without the debuggable flag, so startup leaves its steps as
		// breadcrumbs.
		Host.route(new Intent(app, StartupActivity.class));
		assertTrue(breadcrumbs.contains("DatabasePopulator:findFootage()"));

		// A debuggable build keeps its log on the device.
		breadcrumbs.clear();
		// The flag is set on the same ApplicationInfo object that the second route reads.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Host.route(new Intent(app, StartupActivity.class));
		assertTrue(breadcrumbs.isEmpty());
	}

	/** The home screen of a returning user, on its videos tab. */
	private GalleryTabActivity open() throws Exception {
		OnboardingPrefs.setGalleryOnboardingCompleted();
		return (GalleryTabActivity) Host.route(GalleryTabActivity.createIntent(app));
	}

	/** Whether Google Analytics got a timing of the event with the label. */
	private boolean timing(String event, String label) {
		for (String hit : hits) {
			// \d+ matches the duration in milliseconds. The event and label are placed into the
			// pattern unescaped, so a regex character in them would change the match. For example,
			// "timing Application Action/2003/Explore Visited/null" matches the event "Explore
			// Visited" with the label "null".
			if (hit.matches("timing Application Action/\\d+/" + event + "/" + label)) {
				return true;
			}
		}
		// Returns false when no hit matched, and also when hits is empty.
		return false;
	}

	private static void camera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = 90;
		// Each id gets a CameraInfo with the given facing and an orientation of 90.
		ShadowCamera.addCameraInfo(id, info);
	}
}
