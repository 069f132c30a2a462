/*
 * Shows featured videos as a horizontal strip on the explore screen, backed by
 * StaffPicksSmallAdapter and the fetcher from ExploreSmallFragment. Items are saved to and
 * restored from the instance state under VIDEO_ITEMS. Fetch callbacks pass each result to the
 * adapter and toggle the placeholder row and the first-load progress bar. Tapping a video opens
 * remote playback; the see-all text logs an analytics event and opens StaffPicksActivity.
 */
package com.evvalor.androideye.explore.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.ViewUtils;
import com.evvalor.widget.HorizontalListView;

import java.util.ArrayList;

public class StaffPicksSmallFragment extends ExploreSmallFragment
{
	private HorizontalListView listView;
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Creating the adapter in onCreate lets restored items reach it before onCreateView
		// attaches it to the strip.
		this.adapter = new StaffPicksSmallAdapter(this);
		
		if (savedInstanceState != null)
		{
			ArrayList<VideoItem> items = new ArrayList<VideoItem>();
			for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS"))
			{
				ParcelableVideoItem pvi = (ParcelableVideoItem) p;
				items.add(pvi.getVideoItem());
			}
			((StaffPicksSmallAdapter) this.adapter).setItems(items);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("VIDEO_ITEMS", ((StaffPicksSmallAdapter) this.adapter).getParcelableItems());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutRes.explore_staffpicks, null);
		this.listView = (HorizontalListView) rootView.findViewById(ViewIds.staffPicksListView);

		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions at or past the item count have no video behind them, so taps there are
				// ignored. With 10 items, positions 0 to 9 open playback and position 10 does
				// nothing.
				if (position >= ((StaffPicksSmallAdapter) adapter).getParcelableItems().size())
				{
					return;
				}
				// The tapped row is marked selected before playback launches.
				view.setSelected(true);
				RemotePlaybackActivity.launch(getActivity(), GalleryTabActivity.class, new ParcelableVideoItem(((StaffPicksSmallAdapter) adapter).getItemAt(position)), "Staff Picks");
			}
		});
		rootView.findViewById(ViewIds.staffPicksSeeAllText).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_staffpicks_tab));
				startActivity(new Intent(getActivity(), StaffPicksActivity.class));
			}
		});
		if (savedInstanceState != null)
		{	
			// The restored items already sit in the adapter, so the first-load spinner is hidden
			// at once.
			ViewUtils.setChildVisibility(rootView, ViewIds.staffPicksProgressBar, View.GONE);
			ArrayList<VideoItem> videoItemList = new ArrayList<VideoItem>();
			for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS"))
			{
				ParcelableVideoItem pvi = (ParcelableVideoItem) p;
				videoItemList.add(pvi.getVideoItem());
			}
		}
		return rootView;
	}

	@Override
	public void onFetchStarted()
	{
		// loadingView is the placeholder row, shown while a page is being fetched.
		ViewUtils.setVisibility(loadingView, View.VISIBLE);
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> result)
	{
		((StaffPicksSmallAdapter) this.adapter).setItems(result);
		// Once a result arrives, the placeholder is hidden but keeps its space, and the first-load
		// progress bar is removed.
		ViewUtils.setVisibility(loadingView, View.INVISIBLE);
		ViewUtils.setChildVisibility(getView(), ViewIds.staffPicksProgressBar, View.GONE);
	}

	@Override
	public String getSourceName()
	{
		return "StaffPicks";
	}
	
	@Override
	public Endpoint getEndpoint()
	{
		// This strip and StaffPicksActivity both read the featured-content endpoint.
		return Endpoint.FEATURED_CONTENT;
	}
}
