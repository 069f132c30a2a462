/*
 * Shows the public endpoint's videos in rows of two items in portrait or three in landscape, with
 * the count picked once at construction. Loaded items go to the LatestAdapter and are saved to
 * instance state under VIDEO_ITEMS as parcelables. onCreate puts them back, and each load ends the
 * pull-to-refresh indicator.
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

public class LatestFragment extends LazyRefreshableFragment {
	int columns;

	public LatestFragment() {
		if (DeviceUtils.isLandscape(AndroidEyeApplication.getContext())) {
			columns = 3;
		} else {
			columns = 2;
		}
		// The adapter is made in the constructor, before onCreate, so that onCreate can restore
		// saved items into it and onViewCreated can check its count.
		this.adapter = new LatestAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the items written by onSaveInstanceState; a fresh start leaves the list empty
		// until the first load.
		if (savedInstanceState != null) {
			List<VideoItem> items = new ArrayList<VideoItem>();
			for (Parcelable parcelable : savedInstanceState
					.getParcelableArrayList("VIDEO_ITEMS")) {
				items.add(((ParcelableVideoItem) parcelable).getVideoItem());
			}
			((LatestAdapter) this.adapter).setItems(items);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("VIDEO_ITEMS",
				((LatestAdapter) adapter).getParcelableItems());
	}

	@Override
	TextView createHeaderText(String text) {
		return super.createHeaderText(getString(ResourceIds
				.explore_latest_tab));
	}

	@Override
	TextView createFooterText(String text) {
		return super.createFooterText(getString(ResourceIds
				.explore_load_more));
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> items) {
		super.onItemsLoaded(items);
		((LatestAdapter) adapter).setItems(items);
		listView.onRefreshComplete();
	}

	@Override
	void clearItems() {
		((LatestAdapter) adapter).clear();
	}

	@Override
	String getSourceName() {
		return "Latest";
	}

	@Override
	Endpoint getEndpoint() {
		return Endpoint.PUBLIC;
	}
}
