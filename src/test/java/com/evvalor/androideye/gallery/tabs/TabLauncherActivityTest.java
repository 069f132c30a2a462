/*
 * Exercises the fragment shell and its launcher through deep links. open() resolves a browsable
 * VIEW intent to the activity the package manager picks, routes it and returns the screen left
 * showing. launch() instead builds TabLauncherActivity directly, asserts that it finishes and
 * returns the intent it started. content() reads the fragment in the shell's content area. Several
 * tests call Host.cloud() before opening the shell, and the videos test reuses the grid helpers
 * from GalleryActivityTest.
 */
package com.evvalor.androideye.gallery.tabs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.ActionMode;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.TextView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.explore.ExploreTabFragment;
import com.evvalor.androideye.explore.handset.LeaderboardFragment;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.alerts.Alert;
import com.evvalor.androideye.gallery.alerts.DetailAlert;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.utilities.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evvalor.androideye.gallery.GalleryActivityTest.actionMode;
import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static com.evvalor.androideye.gallery.GalleryActivityTest.grid;
import static com.evvalor.androideye.gallery.GalleryActivityTest.longPress;
import static com.evvalor.androideye.gallery.GalleryActivityTest.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fragment shell, opened by its deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLauncherActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the VIEW intent of link as a browser would; returns the screen left showing. */
	public static Activity open(String link) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app. CATEGORY_BROWSABLE makes the intent match the
		// way a browser would send the link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
				.setPackage(app.getPackageName());
		// The resolved activity name turns the intent into an explicit one before Host.route
		// receives it.
		String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
		return Host.route(view.setClassName(app, target));
	}

	/** The fragment in the shell's content area. */
	public static Fragment content(Activity shell) {
		// The activity is cast to FragmentGalleryTabs, so passing any other kind of activity
		// throws ClassCastException.
		return ((FragmentGalleryTabs) shell).getSupportFragmentManager().findFragmentById(ViewIds.fragment_content);
	}

	@Test
	public void exploreLinkOpensItsFilterTabWithOnboardingAndTheRecordButton() throws Exception {
		Host.cloud();
		// filter=leaderboard selects the leaderboard tab among the explore filters and shows a
		// LeaderboardFragment in the child content.
		Activity shell = open("androideye://explore?filter=leaderboard");

		assertTrue(((Checkable) shell.findViewById(ViewIds.tabButtonExplore)).isChecked());
		assertFalse(((Checkable) shell.findViewById(ViewIds.tabButtonVideos)).isChecked());
		ExploreTabFragment explore = (ExploreTabFragment) content(shell);
		FragmentTabHost filters = (FragmentTabHost) explore.getView().findViewById(ViewIds.explore_tabhost);
		assertEquals(app.getString(ResourceIds.explore_leaderboard_tab), filters.getCurrentTabTag());
		assertTrue(explore.getChildFragmentManager().findFragmentById(ViewIds.realtabcontent) instanceof LeaderboardFragment);
		// First run: the shell's onboarding points at its tabs.
		assertTrue(shell.getFragmentManager().findFragmentByTag("onboarding") instanceof OnboardingFragment);

		// The record button on the shell starts FootageRecorderActivity.
		shell.findViewById(ViewIds.recordButton).performClick();
		assertEquals(FootageRecorderActivity.class.getName(),
				shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksWithoutAKnownFilterOpenLatestAndOtherHostsOpenNothing() throws Exception {
		String latest = app.getString(ResourceIds.explore_latest_tab);
		// A link without a filter falls back to the latest tab and carries no search term.
		Intent next = launch("androideye://explore");
		assertEquals("com.evvalor.androideye.gallery.tabs.tab.explore",
				next.getStringExtra("com.evvalor.androideye.gallery.tabs.extras.startTab"));
		assertEquals(latest, next.getStringExtra("explore_start_tab"));
		assertNull(next.getStringExtra("explore_search_term"));

		// For this link the start tab is still latest, while the search term is passed through
		// unchanged.
		next = launch("androideye://explore?filter=popular&search=golf");
		assertEquals(latest, next.getStringExtra("explore_start_tab"));
		assertEquals("golf", next.getStringExtra("explore_search_term"));

		// The store item "tool.timer" is expanded into the full item id in store_item. An empty
		// item value adds no extra at all.
		next = launch("androideye://store?item=tool.timer");
		assertEquals("com.evvalor.androideye.gallery.tabs.tab.shared",
				next.getStringExtra("com.evvalor.androideye.gallery.tabs.extras.startTab"));
		assertEquals("com.evvalor.coachseye.tool.timer", next.getStringExtra("store_item"));
		assertFalse(launch("androideye://store?item=").hasExtra("store_item"));

		// The gallery host starts nothing, so launch returns null.
		assertNull(launch("androideye://gallery?filter=latest"));
	}

	@Test
	public void badgeCountsNewAlertsAndTheFourthLaunchAsksForARating() throws Exception {
		Host.cloud();
		// Two push alerts with times 1 and 2 are inserted unviewed, so the shell's badge shows
		// "2".
		for (long time = 1; time <= 2; time++) {
			DetailAlert alert = new DetailAlert();
			alert.alertText = "Message " + time;
			alert.alertType = Alert.Type.push_no_action;
			alert.deliveryTime = time;
			alert.insert(app);
		}
		// With a launch count of 4 and a rating timestamp one second in the past, the shell shows
		// the rateApp fragment.
		PreferenceStore.putLong(app, "AppPreferences", "launchCount", 4L);
		PreferenceStore.putLong(app, "AppPreferences", "rateAppTimestamp", System.currentTimeMillis() - 1000L);
		Activity shell = open("androideye://explore?filter=latest");

		assertEquals("2", ((TextView) shell.findViewById(ViewIds.tabBadge)).getText().toString());
		assertTrue(shell.getFragmentManager().findFragmentByTag("rateApp") != null);
	}

	@Test
	public void selectAllInTheVideosTabSelectsEveryRecording() throws Exception {
		Host.cloud();
		// The recordings are reset first so that the three footage items are the only ones, and
		// select all then reports 3.
		Host.freshRecordings();
		footage("First");
		footage("Second");
		footage("Third");
		Activity shell = open("androideye://explore");
		// The test reaches the videos tab by clicking its tab button and settles before reading
		// the grid.
		shell.findViewById(ViewIds.tabButtonVideos).performClick();
		Host.settle();
		GridView grid = grid(shell);
		// A long press on item 0 starts the action mode, and its select-all action is then
		// performed by title.
		longPress(grid, 0);
		ActionMode mode = actionMode(grid);
		perform(mode, app.getString(ResourceIds.gallery_item_action_select_all));
		assertEquals("3 selected", mode.getTitle().toString());
	}

	/** Builds TabLauncherActivity on link; returns the intent it started, or null. */
	private Intent launch(String link) {
		Activity launcher = Robolectric.buildActivity(TabLauncherActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		assertTrue(launcher.isFinishing());
		// Returns null when nothing was started, which is what the gallery-host case asserts.
		return shadowOf(launcher).getNextStartedActivity();
	}
}
