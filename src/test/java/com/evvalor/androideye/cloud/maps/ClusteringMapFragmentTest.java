/*
 * Runs with ShadowGooglePlayServicesUtil so the map tab can appear, then tests
 * ClusteringMapFragment and GridClusterBuilder. The screen tests fill a CloudServer and open
 * Explore, then wait in mapReady(). Next they tap each marker in markerCache at its projected
 * screen point and check which activity the resulting intent names. The last two tests call
 * GridClusterBuilder.buildClusters directly, passing a Bundle with LAT_SPAN and LON_SPAN, and
 * check the clusters it returns.
 */
package com.evvalor.androideye.cloud.maps;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.explore.ExploreTabActivity;
import com.evvalor.androideye.explore.ExploreTabActivityTest;
import com.evvalor.androideye.explore.MapActivity;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.CloudServer;
import stubs.gms.ShadowGooglePlayServicesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On a device with Google Play services, which shows the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServicesUtil.class)
public class ClusteringMapFragmentTest {

	/**
	 * 101 videos within about a metre of each other (three pages of nearby videos) make one marker,
	 * which opens the gallery of the cluster; a video far off makes its own, which opens the viewer.
	 */
	@Test
	public void mapTabClustersNearbyVideos() throws Exception {
		CloudServer cloud = Host.cloud();
		for (int i = 0; i < 101; i++) {
			// Latitudes rise by 1e-7 degrees per video, so all 101 lie within 1e-5 degrees, about
			// 1.1 m, of each other.
			cloud.addVideo("here " + i, Arrays.asList("golf"), 39.5 + i * 1e-7, -98.35, false, true, new byte[] { 1 });
		}
		// This video is several degrees away from the others, so it forms a cluster of its own.
		cloud.addVideo("there", Arrays.asList("golf"), 33.0, -90.0, false, true, new byte[] { 1 });
		ExploreTabActivity explore = ExploreTabActivityTest.openExplore();
		((ViewGroup) explore.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		mapReady();
		ClusteringMapFragment map = (ClusteringMapFragment) explore.getSupportFragmentManager()
				.findFragmentByTag(explore.getString(ResourceIds.explore_map_tab));
		// All 102 videos are visible, but they make only two markers.
		assertEquals(102, map.getVisibleItems().size());
		assertEquals(2, map.markerCache.size());

		// The cluster sizes are collected without relying on markerCache order and are compared as
		// a set at the end.
		List<Integer> sizes = new ArrayList<Integer>();
		for (int i = 0; i < map.markerCache.size(); i++) {
			ClusterMarker marker = map.markerCache.valueAt(i);
			sizes.add(marker.getCluster().size());
			tap(map, marker);
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// A marker holding one video opens playback directly, while the cluster opens a
			// gallery of its 101 videos.
			if (marker.getCluster().size() == 1) {
				assertEquals(RemotePlaybackActivity.class.getName(), opened.getComponent().getClassName());
			} else {
				assertEquals(RemoteGalleryActivity.class.getName(), opened.getComponent().getClassName());
				GridView gallery = (GridView) Host.route(opened).findViewById(ViewIds.gridView);
				assertEquals(101, gallery.getAdapter().getCount());
				// Tapping the first cell of the cluster's gallery opens playback.
				gallery.performItemClick(gallery.getChildAt(0), 0, 0);
				assertEquals(RemotePlaybackActivity.class.getName(),
						shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			}
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 101)), new HashSet<Integer>(sizes));
	}

	/** On a tablet the explore screen's map opens MapActivity, whose marker opens the viewer. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletMapLinkOpensTheMapScreen() throws Exception {
		Host.cloud().addVideo("here", Arrays.asList("golf"), 39.5, -98.35, false, true, new byte[] { 1 });
		ExploreTabActivity explore = ExploreTabActivityTest.openExplore();
		explore.findViewById(ViewIds.map).performClick();
		MapActivity screen = (MapActivity) Host.route(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		mapReady();
		ClusteringMapFragment map = (ClusteringMapFragment) screen.getSupportFragmentManager().findFragmentById(ViewIds.mapFragment);
		assertEquals(1, map.markerCache.size());
		tap(map, map.markerCache.valueAt(0));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RemotePlaybackActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(MapActivity.class, opened.getSerializableExtra("com.evvalor.androideye.remote.parent-activity"));
	}

	/** Lets the time pass in which the map is laid out and polled, and its videos arrive. */
	private static void mapReady() throws Exception {
		Host.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Host.settle();
	}

	/** A tap on the marker's picture, as a finger gives it. */
	private static void tap(ClusteringMapFragment map, ClusterMarker marker) throws Exception {
		// The marker's LatLng is turned into a screen point through the map's projection.
		Point point = map.getMap().getProjection().toScreenLocation(marker.getMarker().getPosition());
		long now = SystemClock.uptimeMillis();
		// The touch falls 4 px above the projected position, on the marker's picture.
		map.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
		// The finger lifts 50 ms later at the same point, so the gesture is a tap, not a drag.
		map.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
		Host.settle();
	}

	/** Videos in one grid cell share a cluster centred on their mean; a cell away is another. */
	@Test
	public void clustersBucketVideosByGridCell() {
		Set<ParcelableVideoItem> videos = new HashSet<ParcelableVideoItem>();
		// a and b are 1e-5 degrees apart, c is 1.5 degrees north of them, and d has no position.
		videos.add(video("a", 39.5, -98.35));
		videos.add(video("b", 39.50001, -98.35));
		videos.add(video("c", 41.0, -98.35));
		videos.add(video("d", null, null));
		Bundle spans = new Bundle();
		spans.putDouble("LAT_SPAN", 40);
		spans.putDouble("LON_SPAN", 40);
		LongSparseArray<Cluster> clusters = new GridClusterBuilder().buildClusters(videos, -1, spans);
		// There are two clusters, one holding a and b and one holding c; d adds none.
		assertEquals(2, clusters.size());
		for (int i = 0; i < clusters.size(); i++) {
			Cluster cluster = clusters.valueAt(i);
			if (cluster.size() == 2) {
				// The centre is the mean latitude: (39.5 + 39.50001) / 2 = 39.500005.
				assertEquals(39.500005, cluster.getCenterOfMassLat(), 1e-6);
			} else {
				assertEquals(41.0, cluster.getCenterOfMassLat(), 1e-6);
			}
		}
	}

	/** With cells that don't divide 360 (spans of 28: 7-degree cells), a row's last column is not the next row's first. */
	@Test
	public void partialLastColumnStaysInItsRow() {
		Set<ParcelableVideoItem> videos = new HashSet<ParcelableVideoItem>();
		// Longitude 178 lies 358 degrees east of -180, past 51 whole 7-degree columns (357
		// degrees), so east falls in the partial last column. West, at -179, is 1 degree in, so it
		// falls in the first column, at a latitude 5 degrees higher.
		videos.add(video("east", 0.0, 178.0));
		videos.add(video("west", 5.0, -179.0));
		Bundle spans = new Bundle();
		spans.putDouble("LAT_SPAN", 28);
		spans.putDouble("LON_SPAN", 28);
		// The two points keep separate cell keys, so there are two clusters, not one.
		assertEquals(2, new GridClusterBuilder().buildClusters(videos, -1, spans).size());
	}

	private static ParcelableVideoItem video(String id, Double lat, Double lon) {
		VideoItem item = new VideoItem();
		// Latitude and Longitude are boxed Doubles, so a null value stands for a video with no
		// position.
		item.Id = id;
		item.Latitude = lat;
		item.Longitude = lon;
		return new ParcelableVideoItem(item);
	}
}
