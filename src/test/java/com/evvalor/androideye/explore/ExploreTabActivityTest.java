/*
 * Exercises the explore screen reached from the home tab host, on phones and on extra-large
 * landscape tablets. openExplore routes to the home screen and clicks tab 1 to reach
 * ExploreTabActivity. fiveVideos seeds the cloud server with five videos, the first three marked
 * as staff picks, and thumbnailsShown walks a view tree counting fetched thumbnails. The tests
 * check row counts, paging, pull-to-refresh, offline messaging and the tablet see-all screens.
 */
package com.evvalor.androideye.explore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTabActivityTest {

	/** Opens the home screen and taps its explore tab; returns the explore screen. */
	public static ExploreTabActivity openExplore() throws Exception {
		GalleryTabActivity home = (GalleryTabActivity) Host.route(
				new Intent(RuntimeEnvironment.getApplication(), GalleryTabActivity.class));
		home.getTabWidget().getChildTabViewAt(1).performClick();
		Host.settle();
		// The explore screen is the activity the local activity manager runs for the tab just
		// clicked.
		return (ExploreTabActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/** Five public videos, the first three of them staff picks. */
	static CloudServer fiveVideos() throws Exception {
		CloudServer cloud = Host.cloud();
		for (int i = 0; i < 5; i++) {
			// i < 3 marks videos 0 to 2 as staff picks, so staff picks has three videos and the
			// other lists five.
			cloud.addVideo("video " + i, Arrays.asList("golf"), 47.6, -122.3, i < 3, true, new byte[] { 1 });
		}
		return cloud;
	}

	/** The number of thumbnails under view that show a fetched picture. */
	static int thumbnailsShown(View view) {
		// A view counts as 1 only if it is a FetchableImageView already showing a BitmapDrawable.
		// Groups add up the counts of all their descendants.
		int shown = view instanceof FetchableImageView
				&& ((FetchableImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown += thumbnailsShown(((ViewGroup) view).getChildAt(i));
			}
		}
		return shown;
	}

	@Test
	public void phoneTabsListTheServersVideos() throws Exception {
		fiveVideos();
		ExploreTabActivity explore = openExplore();
		// Staff picks: one row each; leaderboard: the top three, then rows of two; latest: rows of two.
		int[] rows = { 3, 4, 3 };
		for (int tab = 0; tab < 3; tab++) {
			explore.tabHost.getTabWidget().getChildAt(tab).performClick();
			Host.settle();
			ListFragment list = (ListFragment) explore.getSupportFragmentManager()
					.findFragmentByTag(explore.tabHost.getCurrentTabTag());
			assertEquals(rows[tab], list.getListAdapter().getCount());
			assertTrue(thumbnailsShown(list.getView()) > 0);
		}
	}

	/** Scrolling to the end of the staff picks loads the next page; a pull brings the newest. */
	@Test
	public void phoneListLoadsMoreAtItsEndAndRefreshesOnAPull() throws Exception {
		CloudServer cloud = Host.cloud();
		// 31 picks is one more than the first page of 30, so scrolling to the end must load
		// exactly one more.
		for (int i = 0; i < 31; i++) {
			cloud.addVideo("pick " + i, Arrays.asList("golf"), 47.6, -122.3, true, true, new byte[] { 1 });
		}
		ExploreTabActivity explore = openExplore();
		ListFragment picks = (ListFragment) explore.getSupportFragmentManager()
				.findFragmentByTag(explore.getString(ResourceIds.explore_staffpicks_tab));
		ListView list = picks.getListView();
		assertEquals(30, picks.getListAdapter().getCount());
		list.setSelection(list.getCount() - 1);
		Host.settle();
		assertEquals(31, picks.getListAdapter().getCount());

		cloud.addVideo("newest", Arrays.asList("golf"), 47.6, -122.3, true, true, new byte[] { 1 });
		list.setSelection(0);
		Host.settle();
		long now = SystemClock.uptimeMillis();
		// The list's grandparent is the view that receives the pull gesture.
		View pull = (View) list.getParent().getParent();
		// A drag from y 20 down to y 400, then a release, makes the pull that refreshes the list.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 400, 0));
		Host.settle();
		assertEquals(32, picks.getListAdapter().getCount());
		// After the refresh the newly added video is listed first.
		assertEquals("newest", ((VideoItem) picks.getListAdapter().getItem(0)).Title);
	}

	@Test
	public void offlineTheListAndTheBannerSayWhy() throws Exception {
		fiveVideos();
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ExploreTabActivity explore = openExplore();
		ListFragment picks = (ListFragment) explore.getSupportFragmentManager()
				.findFragmentByTag(explore.getString(ResourceIds.explore_staffpicks_tab));
		assertEquals(0, picks.getListAdapter().getCount());
		TextView empty = (TextView) picks.getListView().getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(explore.getString(ResourceIds.explore_videos_unavailable), empty.getText().toString());

		// The connectivity broadcast makes the screen re-check the network and show its
		// need-network overlay.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.settle();
		assertEquals(View.VISIBLE, explore.findViewById(ViewIds.mapNeedNetworkOverlay).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletStripsAndTheirSeeAllScreens() throws Exception {
		fiveVideos();
		ExploreTabActivity explore = openExplore();
		String[] strips = { "staffPicks", "leaderboard", "latest" };
		int[] lists = { ViewIds.staffPicksListView, ViewIds.leaderboardListView, ViewIds.latestGridView };
		int[] seeAll = { ViewIds.staffPicksSeeAllText, ViewIds.leaderboardSeeAllText, ViewIds.latestSeeAllText };
		// Staff picks shows 3 videos and the other strips 5. Each list and grid adds one loading
		// placeholder, hence videos[i] + 1.
		int[] videos = { 3, 5, 5 };
		for (int i = 0; i < 3; i++) {
			View strip = explore.getSupportFragmentManager().findFragmentByTag(strips[i]).getView();
			// Each list ends with its loading placeholder.
			assertEquals(videos[i] + 1, ((AdapterView<?>) strip.findViewById(lists[i])).getAdapter().getCount());
			strip.findViewById(seeAll[i]).performClick();
			Activity all = Host.route(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			GridView grid = (GridView) all.findViewById(ViewIds.videoGrid);
			assertEquals(videos[i] + 1, grid.getAdapter().getCount());
			assertTrue(thumbnailsShown(grid) > 0);
			// Tapping the first cell must start RemotePlaybackActivity.
			grid.getChildAt(0).performClick();
			assertEquals(RemotePlaybackActivity.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
