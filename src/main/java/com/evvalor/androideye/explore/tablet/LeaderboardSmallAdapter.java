/*
 * Supplies a horizontal strip of top-ranked videos for the small leaderboard fragment, with one
 * loading placeholder row after the last item. Reading an item near the end asks the fragment to
 * load the next page through its fetcher, and the fragment later hands the new list back through
 * setItems. The placeholder view is stored on the fragment, so the fragment can show or hide it
 * while a fetch runs.
 */
package com.evvalor.androideye.explore.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.List;

class LeaderboardSmallAdapter extends BaseAdapter
{
	private List<VideoItem> items = new ArrayList<VideoItem>();
	final LeaderboardSmallFragment fragment;

	public LeaderboardSmallAdapter(LeaderboardSmallFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void setItems(List<VideoItem> items)
	{
		// Only a non-empty list whose size differs from the current one is taken. An empty list,
		// or a list of the same size, is ignored and the old rows stay.
		if (items.size() != this.items.size() && items.size() > 0)
		{
			this.items = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * @return the items contained within this Adapter as a List of ParcelableVideoItem objects
	 *         (used for Parcelable based persistence across life cycle events)
	 */
	public ArrayList<ParcelableVideoItem> toParcelableList()
	{
		ArrayList<ParcelableVideoItem> parcelables = new ArrayList<ParcelableVideoItem>();
		for (VideoItem item : items)
			parcelables.add(new ParcelableVideoItem(item));
		return parcelables;
	}
	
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

	public VideoItem getItemAt(int position)
	{
		// fetch the next page when getting close to the end of the list
		if (items.size() - position < 3)
		{
			if (!fragment.fetcher.isLoading())
			{
				try
				{
					fragment.loadMore();
				}
				catch (EndOfListException e)
				{
					
				}
			}
		}
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		// The last position is the placeholder, and it must be handled before getItemAt, since
		// items.get(items.size()) would be out of range. One inflated view is kept on the fragment
		// and returned each time.
		if (position == getCount() - 1)
		{
			if (fragment.loadingView == null)
			{
				LayoutInflater vi = LayoutInflater.from(fragment.getActivity());
				fragment.loadingView = vi.inflate(LayoutRes.explore_loading_placeholder_item, null);
			}
			return fragment.loadingView;
		}

		final VideoItem item = getItemAt(position);

		if (convertView != null && convertView instanceof LeaderboardItem)
		{
			LeaderboardItem leaderboardItem = (LeaderboardItem) convertView;
			leaderboardItem.setVideoItem(item);
			v = leaderboardItem;
		}
		else
		{
			v = createItemView(item);
		}
		
		// Unlike the full-page adapter, no click listener is set here; taps are handled by the
		// fragment's item click listener.
		bindRank(position, (LeaderboardItem) v);
		return v;
	}

	/**
	 * Every position sets the medallion state, so a recycled view from the top three loses its
	 * medallion when it is reused lower in the list.
	 */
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
		LeaderboardItem leaderboardItem = new LeaderboardItem(fragment.getActivity().getApplicationContext());
		leaderboardItem.setVideoItem(item);
		return leaderboardItem;
	}
}
