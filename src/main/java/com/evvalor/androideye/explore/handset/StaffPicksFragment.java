/*
 * Shows the featured-content videos one per row through a StaffPicksAdapter made at construction.
 * Items arrive from each load and from saved instance state under VIDEO_ITEMS, and are saved back
 * as parcelables.
 */
package com.evvalor.androideye.explore.handset;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class StaffPicksFragment extends LazyRefreshableFragment {
	public StaffPicksFragment() {
		this.adapter = new StaffPicksAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaffPicksAdapter adapter = (StaffPicksAdapter) this.adapter;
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
				((StaffPicksAdapter) adapter).getParcelableItems());
	}

	@Override
	TextView createHeaderText(String string) {
		return super.createHeaderText(getString(ResourceIds
				.explore_staffpicks_tab));
	}

	@Override
	TextView createFooterText(String string) {
		return super
				.createFooterText(getString(ResourceIds.explore_load_more));
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> items) {
		((StaffPicksAdapter) adapter).setItems(items);
		listView.onRefreshComplete();
		super.onItemsLoaded(items);
	}

	@Override
	void clearItems() {
		((StaffPicksAdapter) adapter).clear();
	}

	@Override
	String getSourceName() {
		return "StaffPicks";
	}

	@Override
	Endpoint getEndpoint() {
		return Endpoint.FEATURED_CONTENT;
	}
}
