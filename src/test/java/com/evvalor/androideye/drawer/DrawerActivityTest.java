/*
 * Drives the navigation-drawer screen under Robolectric. The single test builds the activity on a
 * device that reports a camera, then picks each labelled drawer entry through choose. choose opens
 * the drawer, finds the entry with a matching label in the left drawer list and clicks it. content
 * then reads whichever fragment sits in the content frame. Host.settle runs after every step, so
 * queued main-thread work has finished before the fragment manager or the started-activity queue
 * is read.
 */
package com.evvalor.androideye.drawer;

import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.account.AlertsFragment;
import com.evvalor.androideye.account.ResourceListFragments$Help;
import com.evvalor.androideye.account.ResourceListFragments$MainMenu;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.explore.handset.LeaderboardFragment;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.GalleryFragment;
import com.evvalor.androideye.gallery.GalleryFragmentOriginals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen with a navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void drawerItemsOpenTheScreensTheyName() throws Exception {
		Host.cloud();
		// A device with a camera: the drawer offers recording.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// setup() takes the activity through create, start and resume, so the first content
		// fragment is already attached when the gallery check runs.
		DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, DrawerActivity.createIntent(app)).setup().get();
		Host.settle();
		assertTrue(content(drawer) instanceof GalleryFragment);

		// Each row pairs a drawer label with the fragment class expected in the content frame. The
		// label is also the assertion message, so a failure names the entry.
		Object[][] items = { { "Footage", GalleryFragmentOriginals.class }, { "Leaderboard", LeaderboardFragment.class },
				{ "Map", ClusteringMapFragment.class }, { "Alerts", AlertsFragment.class },
				{ "Resources", ResourceListFragments$MainMenu.class } };
		for (Object[] item : items) {
			choose(drawer, (String) item[0]);
			assertEquals((String) item[0], item[1], content(drawer).getClass());
			// Every drawer choice must close the drawer again, not just swap the content.
			assertFalse(drawer.drawerLayout.isDrawerOpen(Gravity.START));
		}
		// Help, chosen in the resources list, goes on the back stack.
		ListView resources = ((ResourceListFragments$MainMenu) content(drawer)).getListView();
		// Position 0 of the resources list is the Help entry. No view is needed for the click, so
		// null and id 0 are passed.
		resources.performItemClick(null, 0, 0);
		Host.settle();
		assertTrue(content(drawer) instanceof ResourceListFragments$Help);
		// The count is exactly one, so the five drawer choices before it left no back stack
		// entries of their own.
		assertEquals(1, drawer.getSupportFragmentManager().getBackStackEntryCount());

		// Record starts an activity rather than swapping a fragment, so the result is read from
		// the queue of started activities.
		choose(drawer, "Record");
		assertEquals(FootageRecorderActivity.class.getName(),
				shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the drawer and taps the entry with that label. */
	private static void choose(DrawerActivity drawer, String label) throws Exception {
		// The drawer is opened and settled first so its list is attached and populated before its
		// items are read.
		DrawerLayout layout = (DrawerLayout) drawer.findViewById(ViewIds.drawer_layout);
		layout.openDrawer(Gravity.START);
		Host.settle();
		ListView list = (ListView) drawer.findViewById(ViewIds.left_drawer);
		for (int i = 0; i < list.getCount(); i++) {
			DrawerItem item = (DrawerItem) list.getItemAtPosition(i);
			// Null items and entries with other labels are skipped, and the first match is
			// clicked.
			if (item != null && label.equals(item.label)) {
				list.performItemClick(list, i, i);
				Host.settle();
				return;
			}
		}
		// If no entry matches, the test fails with the missing label instead of silently doing
		// nothing.
		throw new AssertionError("No drawer entry " + label);
	}

	private static Fragment content(DrawerActivity drawer) {
		// Returns the fragment occupying fragmentFrame, or null if nothing has been placed there
		// yet.
		return drawer.getSupportFragmentManager().findFragmentById(ViewIds.fragmentFrame);
	}
}
