/*
 * Backs the Staff Picks grid with a list of video items plus one loading cell after them. The
 * activity supplies items through setItems. As the grid asks for cells near the end, getItemAt
 * calls the activity's loadMore unless its fetcher is already loading, and hides the activity's
 * spinner once the end of the list is reached. Video cells pass clicks to the VideoClickListener
 * as parcelable items.
 */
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

/*
This class is adaptor for the grid in Staff Picks activity.
 */

class StaffPicksActivityAdapter extends BaseAdapter
{
	private List<VideoItem> items;
    VideoClickListener selector;
    final StaffPicksActivity activity;

	public StaffPicksActivityAdapter(final StaffPicksActivity activity, final VideoClickListener selector)
    {
        super();
        this.activity = activity;
        this.selector = selector;
		items = new ArrayList<VideoItem>();
	}

	public void setItems(final List<VideoItem> items)
    {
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
        // An empty list shows nothing, not even the loading cell. Otherwise one extra slot is
        // added, so 20 items give a count of 21, and position 20 is the placeholder.
        if (items.size() == 0)
            return 0;
		return items.size() + 1;
	}

	public VideoItem getItemAt(final int position)
    {
        // Prefetch when fewer than 9 items lie past this position: with 20 items, position 12
        // leaves 8 and calls loadMore, while position 11 leaves 9 and does not.
        if (items.size() - position < 9)
        {
            if (!activity.fetcher.isLoading())
            {
                try
                {
                    activity.loadMore();
                }
                catch(EndOfListException end)
                {
                    // disable spinner
                    activity.setLoading(false);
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
        final boolean isLastItem = position == getCount() - 1;

        final View view;
        if (isLastItem)
        {
            // The placeholder is inflated once and kept on the activity, so every call for the
            // last slot returns the same view.
            if (activity.contentView == null)
            {
                activity.contentView = LayoutInflater.from(activity).inflate(LayoutRes.explore_loading_placeholder_item, null);
            }
            view = activity.contentView;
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
                 cell = new StaffPickItem(activity.getApplicationContext());
            }
            cell.setVideoItem(item);
            view = cell;
            // A new listener is set each time the cell is bound, so a recycled cell reports the
            // item it now shows rather than its earlier one.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selector.onVideoClick(new ParcelableVideoItem(item));
                }
            });
        }
        return view;
	}
}
