/*
 * Shows the most-viewed videos as a horizontal strip on the explore screen, backed by
 * LeaderboardSmallAdapter and the fetcher from ExploreSmallFragment. Items are saved to and
 * restored from the instance state under the key VIDEO_ITEMS. Fetch callbacks push each result
 * into the adapter and toggle the placeholder row and the first-load progress bar. Tapping a video
 * opens remote playback; tapping the see-all text opens LeaderboardActivity.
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

public class LeaderboardSmallFragment extends ExploreSmallFragment
{
	private HorizontalListView listView;
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter exists before onCreateView attaches it to the list, and restored items go
		// straight into it. Because setItems ignores an empty list, an empty saved list leaves the
		// adapter empty.
		this.adapter = new LeaderboardSmallAdapter(this);
		if (savedInstanceState != null)
		{
			ArrayList<VideoItem> items = new ArrayList<VideoItem>();
			for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS"))
			{
				ParcelableVideoItem pvi = (ParcelableVideoItem) p;
				items.add(pvi.getVideoItem());
			}
			((LeaderboardSmallAdapter) this.adapter).setItems(items);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("VIDEO_ITEMS", ((LeaderboardSmallAdapter) this.adapter).toParcelableList());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(LayoutRes.explore_leaderboard, null);
		this.listView = (HorizontalListView) rootView.findViewById(ViewIds.leaderboardListView);

		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The trailing placeholder row has no item behind it.
				if (view == loadingView)
				{
					return;
				}
				// Besides returning the tapped video, getItemAt may start loading the next page
				// when the position is near the end of the list.
				RemotePlaybackActivity.launch(getActivity(), GalleryTabActivity.class, new ParcelableVideoItem(((LeaderboardSmallAdapter) adapter).getItemAt(position)), "Leaderboard");
			}
		});
		rootView.findViewById(ViewIds.leaderboardSeeAllText).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_leaderboard_tab));
				startActivity(new Intent(getActivity(), LeaderboardActivity.class));
			}
		});
		// With saved state, the items were already restored in onCreate, so the first-load spinner
		// is hidden straight away.
		if (savedInstanceState != null)
		{
			ViewUtils.setChildVisibility(rootView, ViewIds.leaderboardProgressBar, View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void onFetchStarted()
	{
		// loadingView is the placeholder row that the adapter inflates and stores here; it is
		// shown while a page is being fetched.
		ViewUtils.setVisibility(loadingView, View.VISIBLE);
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> result)
	{
		((LeaderboardSmallAdapter) this.adapter).setItems(result);
		// After a page arrives, the placeholder is hidden and the first-load progress bar is
		// removed. INVISIBLE keeps the placeholder's space in the strip.
		ViewUtils.setVisibility(loadingView, View.INVISIBLE);
		ViewUtils.setChildVisibility(getView(), ViewIds.leaderboardProgressBar, View.GONE);
	}

	@Override
	public String getSourceName()
	{
		return "Leaderboard";
	}
	
	@Override
	public Endpoint getEndpoint()
	{
		return Endpoint.MOST_VIEWED;
	}
}
