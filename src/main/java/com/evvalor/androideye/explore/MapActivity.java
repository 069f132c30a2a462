/*
 * Shows the map layout under an action bar whose home button closes the screen, and routes each
 * tapped cluster to another screen. A single video opens the file detail screen if it is local, or
 * remote playback if not. Larger clusters open the local or the remote gallery. Map update start
 * and finish are logged as analytics events.
 */
package com.evvalor.androideye.explore;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.cloud.maps.ClusterViewListener;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.gallery.LocalVideoListActivity;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;

/**
 * A map activity that will navigate to a new activity when a user clicks one of the annotations/clusters on the map.
 */
public class MapActivity extends FragmentActivity implements ClusterViewListener {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		
		// This will enable: DISPLAY_HOME_AS_UP, DISPLAY_SHOW_HOME, DISPLAY_SHOW_TITLE
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		setTitle(ResourceIds.explore_map_tab);
		
		setContentView(LayoutRes.map);
	}

	@Override
	public void onClusterReady (Cluster cluster) {
		// The cluster size is logged as a string under "Video Count".
		Analytics.logEvent(ExploreEvents.explorePinDetailsChosen, "Video Count", "" + cluster.size());
		
		// A single video opens directly; larger clusters open a list.
		if (cluster.size() == 1) {
			ParcelableVideoItem videoItem = cluster.getHeadVideoItem();
			boolean isLocalVideo = videoItem.getIsLocalVideo();
			
			if (isLocalVideo) {
				// video is a local file
				DetailActivity.startForFile(this, videoItem.getContentUrl());
			} else {
				RemotePlaybackActivity.launch(this, MapActivity.class, videoItem, "Map");	
			}
		} else {
			// Only the head item is checked, so the whole cluster is treated as local or remote
			// according to its first video.
			if (cluster.getHeadVideoItem().getIsLocalVideo()) {
				LocalVideoListActivity.start(this, cluster);
			} else {
				RemoteGalleryActivity.start(this, MapActivity.class, cluster);
			}
		}
	}

	@Override
	public void onUpdateStarted() {
		Analytics.logEvent(Analytics.exploreUserRefreshedLocations);
	}

	@Override
	public void onUpdateFinished() {
		Analytics.logEvent(Analytics.exploreUserCenteredOnLocation);
	}
	
	/**
	 * The home button closes the activity; returning true for every item means no menu item
	 * reaches the superclass handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
        return true;
	}
}
