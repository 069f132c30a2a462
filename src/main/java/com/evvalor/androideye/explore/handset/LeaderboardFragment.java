/*
 * Shows the most-viewed videos as a leaderboard; after the top three, rows hold two items in
 * portrait and three in landscape, with the count fixed at construction. The LeaderboardAdapter
 * gets items on each load and from saved instance state under VIDEO_ITEMS. Every load ends the
 * refresh indicator.
 */
package com.evvalor.androideye.explore.handset;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardFragment extends LazyRefreshableFragment {
	int columns;

	public LeaderboardFragment() {

		if (DeviceUtils.isLandscape(AndroidEyeApplication.getContext())) {
			columns = 3;
		} else {
			columns = 2;
		}
		// Made in the constructor so that onCreate can restore saved items into it and
		// onViewCreated can check its count.
		this.adapter = new LeaderboardAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LeaderboardAdapter adapter = (LeaderboardAdapter) this.adapter;
		if (savedInstanceState != null) {
			List<VideoItem> items = new ArrayList<VideoItem>();
			for (Parcelable parcelable : savedInstanceState
					.getParcelableArrayList("VIDEO_ITEMS")) {
				items.add(((ParcelableVideoItem) parcelable).getVideoItem());
			}
			adapter.setItems(items);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("VIDEO_ITEMS",
				((LeaderboardAdapter) adapter).getParcelableItems());
	}

	@Override
	TextView createHeader() {
		return super.createHeaderText(getString(ResourceIds
				.explore_leaderboard_tab));
	}

	@Override
	TextView createFooter() {
		return super
				.createFooterText(getString(ResourceIds.explore_load_more));
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> items) {
		super.onItemsLoaded(items);
		((LeaderboardAdapter) adapter).setItems(items);
		listView.onRefreshComplete();
	}

	@Override
	void clearItems() {
		((LeaderboardAdapter) adapter).clear();
	}

	@Override
	String getSourceName() {
		return "Leaderboard";
	}

	@Override
	Endpoint getEndpoint() {
		return Endpoint.MOST_VIEWED;
	}
}
