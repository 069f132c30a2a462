/*
 * Fills a vertical grid of staff-pick videos for a fragment, with one loading cell after the
 * items. The fragment pushes lists through setItems, and getItemAt asks the fragment to load more
 * as the grid nears the end, ignoring the end-of-list signal. getParcelableItems wraps each
 * current item as a ParcelableVideoItem in a new list. Cells here get no click listener.
 */
package com.evvalor.androideye.explore.tablet;

import android.content.Context;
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

/**
 * This adapter is used to fill vertical grid
 * for videos, and Channels
 */
class StaffPicksSmallAdapter extends BaseAdapter
{
	private List<VideoItem> items = new ArrayList<VideoItem>();
	final StaffPicksSmallFragment fragment;

	public StaffPicksSmallAdapter(final StaffPicksSmallFragment fragment)
    {
    	this.fragment = fragment;
	}

	public void setItems(final List<VideoItem> items)
    {
		// A list that is empty or the same size as the current one is ignored. A replacement of
		// equal length with different videos is therefore not shown, while growing from 10 to 20
		// items is applied.
		if (items.size() == this.items.size() || items.size() <= 0) {
            return;
        }
		this.items = items;
		notifyDataSetChanged();
	}
    
    public ArrayList<ParcelableVideoItem> getParcelableItems()
    {
    	final ArrayList<ParcelableVideoItem> result = new ArrayList<ParcelableVideoItem>();
    	for (final VideoItem item : items)
    	{
        	result.add(new ParcelableVideoItem(item));
    	}
        return result;
    }

	@Override
	public int getCount()
    {
        if (items.size() == 0)
            return 0;
		return items.size() + 1;
	}

	public VideoItem getItemAt(final int position)
    {
        // Fewer than 3 items left past the position triggers loadMore: with 10 items, position 8
        // leaves 2 and loads, while position 7 leaves 3 and does not.
        if (items.size() - position < 3)
        {
            if (!fragment.fetcher.isLoading())
            {
                try
                {
                    fragment.loadMore();
                }
                catch(EndOfListException end)
                {
                    // no more items to load
                }
            }
        }
		final VideoItem item = items.get(position);
		return item;
	}

	@Override
	public Object getItem(int index)
    {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int position)
    {
		return 0;
	}

	@Override
	public View getView(int position, View recycled, ViewGroup parent)
    {
        final Context context = fragment.getActivity().getApplicationContext();
        final boolean isLastItem = position == getCount() - 1;

        final View view;
        if (isLastItem)
        {
            // The loading view is inflated once and kept on the fragment, so later calls for the
            // last slot reuse it.
            if (fragment.loadingView == null)
            {
                fragment.loadingView = LayoutInflater.from(fragment.getActivity()).inflate(LayoutRes.explore_loading_placeholder_item, null);
            }
            view = fragment.loadingView;
        }
        else
        {
            final VideoItem item = getItemAt(position);
            final StaffPickItem cell;
            if (recycled != null && recycled instanceof StaffPickItem)
            {
                cell = (StaffPickItem) recycled;
            }
            else
            {
                cell = new StaffPickItem(context);
            }
            cell.setVideoItem(item);
            view = cell;
        }
		return view;
	}
}
