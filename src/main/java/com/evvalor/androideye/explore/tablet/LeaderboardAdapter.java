package com.evvalor.androideye.explore.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-page leaderboard adapter. The last row is a loading placeholder, the first three rows get
 * medallions, and reading items drives paging. It serves either a LeaderboardActivity or a
 * LeaderboardLargeFragment; the other one is null.
 */
public class LeaderboardAdapter extends BaseAdapter
{
	private List<VideoItem> items;
	final LeaderboardActivity activity;
	final LeaderboardLargeFragment fragment;
	VideoClickListener listener;

	public LeaderboardAdapter(LeaderboardActivity activity, VideoClickListener listener)
	{
		this.activity = activity;
		this.fragment = null;
		this.listener = listener;
		this.items = new ArrayList<VideoItem>();
	}

	public LeaderboardAdapter(LeaderboardLargeFragment fragment, VideoClickListener listener)
	{
		this.activity = null;
		this.fragment = fragment;
		this.listener = listener;
		this.items = new ArrayList<VideoItem>();
	}
	
	/**
	 * Sets the items within the adapter
	 *
	 * @param items a list of VideoItem objects
	 */
	public void setItems(List<VideoItem> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * @return the items contained within this Adapter as a List of ParcelableVideoItem objects
	 */
	public ArrayList<ParcelableVideoItem> toParcelableList()
	{
		ArrayList<ParcelableVideoItem> parcelables = new ArrayList<ParcelableVideoItem>();
		for (VideoItem item : items)
			parcelables.add(new ParcelableVideoItem(item));
		return parcelables;
	}
	
	/**
	 * An empty list shows no rows, not even the placeholder. For example, 20 items give 21 rows,
	 * and row 20 is the placeholder.
	 */
	@Override
	public int getCount()
	{
		// one extra row for the loading placeholder
		return items.size() == 0 ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Reading an item within 9 of the end loads the next page unless a fetch is running. For
	 * example, with 30 items, position 22 triggers it (30 - 22 = 8). End of list switches loading
	 * off.
	 */
	public VideoItem getItemAt(int position)
	{
		// fetch the next page when getting close to the end of the list
		boolean fetching = activity != null ? activity.fetcher.isLoading() : fragment.videoFetcher.isLoading();
		if (items.size() - position < 9 && !fetching)
		{
			try
			{
				if (activity != null)
					activity.loadMore();
				else
					fragment.loadMore();
			} 
			catch (final EndOfListException e)
			{
				if (activity != null)
					activity.setLoading(false);
				else
					fragment.setLoadingState(false);
			}
		}
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The placeholder check comes before getItemAt, because position items.size() is out of
		// range. One placeholder view is kept on the activity, or the fragment, and reused.
		if (position == getCount() - 1)
		{
			if (activity == null)
			{
				if (fragment.progressView == null)
				{
					fragment.progressView = LayoutInflater.from(fragment.getActivity())
						.inflate(LayoutRes.explore_loading_placeholder_item, null);
				}
				return fragment.progressView;
			}
			if (activity.progressView == null)
			{
				LayoutInflater vi = LayoutInflater.from(activity);
				activity.progressView = vi.inflate(LayoutRes.explore_loading_placeholder_item, null);
			}
			return activity.progressView;
		}

		final VideoItem item = getItemAt(position);
		LeaderboardItem leaderboardItem = null;
		if (convertView != null && convertView instanceof LeaderboardItem)
		{
			leaderboardItem = (LeaderboardItem) convertView;
			leaderboardItem.setVideoItem(item);
		}
		else
		{
			leaderboardItem = createItemView(item);
		}
		
		// The listener is set on every bind because a recycled view still holds the previous
		// item's listener.
		leaderboardItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onVideoClick(new ParcelableVideoItem(item));
			}
		});
		
		// Rank is rebound every time because recycled views keep the old medallion. Rows past 2
		// hide it.
		bindRank(position, leaderboardItem);
		return leaderboardItem;
	}

	private void bindRank(int position, LeaderboardItem item)
	{
		switch (position)
		{
		case 0:
			item.showMedallion(LeaderboardItem.GOLD_LABEL);
			break;
		case 1:
			item.showMedallion(LeaderboardItem.SILVER_LABEL);
			break;
		case 2:
			item.showMedallion(LeaderboardItem.BRONZE_LABEL);
			break;
		default:
			item.hideMedallion();
			break;
		}
	}
	
	private LeaderboardItem createItemView(VideoItem item)
	{
		LeaderboardItem leaderboardItem = new LeaderboardItem(activity != null
			? activity.getApplicationContext() : fragment.getActivity().getApplicationContext());
		leaderboardItem.setVideoItem(item);
		return leaderboardItem;
	}
}
