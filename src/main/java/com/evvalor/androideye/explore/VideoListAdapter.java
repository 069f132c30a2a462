package com.evvalor.androideye.explore;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of videos whose last position always shows the shared loading placeholder.
 */
public class VideoListAdapter extends BaseAdapter {

	/** Local data storage. */
	List<VideoItem> items;
	
	/** The click listener to call on a user click. */
	VideoClickListener listener;
	
	/**
	 * -1 means no limit. A new value takes effect only at the next setItems call.
	 */
	int maxCount = -1;
	
	/** Whether the placeholder view is shown. */
	boolean placeholderVisible;

	/** A View to act as a placeholder while more items are being loaded. */
	View placeholderView;

	public VideoListAdapter(VideoClickListener listener, boolean showPlaceholder){
		this.listener = listener;
		placeholderView = LayoutInflater.from(AndroidEyeApplication.getContext())
				.inflate(LayoutRes.explore_loading_placeholder_item, null);
		this.placeholderVisible = showPlaceholder;
		items = new ArrayList<VideoItem>();
		
	}
	
	public void setItems(List<VideoItem> items){
		// A capped list is a subList view of the caller's list. For example, 30 items with
		// maxCount 10 keeps the first 10.
		if(maxCount == -1)
			this.items = items;
		else 
			this.items = items.subList(0, Math.min(items.size(), maxCount));
		
		notifyDataSetChanged();
	}
	
	public void setMaxCount(int count){
		this.maxCount = count;
	}
	
	public void loadMore() {
		// Do nothing - default behavior is to do nothing, but subclasses may override.
	}
	
	public ArrayList<ParcelableVideoItem> toParcelableItems() {
		ArrayList<ParcelableVideoItem> parcelableItems = new ArrayList<ParcelableVideoItem>();
		for (VideoItem item: items) {
			parcelableItems.add(new ParcelableVideoItem(item));
		}
		return parcelableItems;
	}

	@Override
	public int getCount() {
		// One extra position at the end holds the placeholder; an empty list shows none.
		return items.size() == 0 ? 0 : items.size() + 1;
	}

	public VideoItem getVideoItem(int position) {
		// Asks for more once fewer than 9 items remain. For example, with 40 items, position 32
		// leaves 8 and triggers it. It fires on every such access, so loadMore can run many times.
		if (items.size() - position < 9) {
			loadMore();
		}
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getVideoItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean lastRow = (position == getCount() - 1);

		// The last row shows the placeholder; other rows get a latest item.
		if (lastRow) {
			// The same placeholderView instance is returned every time the last position is drawn.
			convertView = placeholderView;
			setPlaceholderVisible(placeholderVisible);
		} else {
			// Recycled views that are not RelativeLayout, such as the placeholder, are discarded
			// and a fresh item layout is inflated.
			if(convertView == null 
					|| !(convertView instanceof RelativeLayout)){
				// Create a new view.
				convertView = LayoutInflater.from(AndroidEyeApplication.getContext())
					.inflate(LayoutRes.explore_latest_item, null);
			}					
			bindView(convertView, getVideoItem(position));
		}

		return convertView;
	}
	
	/**
	 * Fills the given item view with the video's title and thumbnail and sets its click listener.
	 */
	private void bindView(View convertView, final VideoItem item){
		TextView textview = (TextView) convertView.findViewById(ViewIds.text);
		FetchableImageView thumbnails = (FetchableImageView)convertView.findViewById(ViewIds.thumb);
		
		boolean hasTitle = item.Title != null && (!item.Title.isEmpty());
		String title = hasTitle ? item.Title : TimestampFormatter.formatTimestamp(item.getShareDateAsUnixTimestamp());
		textview.setText(title);				
		thumbnails.setTag(ViewIds.imageview_url, item.ThumbnailUrl);
		if (item.IsReview) {
			textview.setBackgroundResource(DrawableIds.collection_analysis_title_background);
		} else {
			textview.setBackgroundResource(DrawableIds.collection_footage_title_background);
		}
		thumbnails.a(item.ThumbnailUrl, true, 
				new ColorDrawable(convertView.getResources().getColor(android.R.color.darker_gray)),
					new ThumbnailUnavailableDrawable(convertView.getContext()));
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A new ParcelableVideoItem is built on each click.
				listener.onVideoClick(new ParcelableVideoItem(item));
			}
		});
	}

	public void setPlaceholderVisible(boolean visible) {
		placeholderVisible = visible;
		// INVISIBLE rather than GONE keeps the placeholder's space in the list.
		ViewUtils.setVisibility(placeholderView, visible ? View.VISIBLE : View.INVISIBLE);
	}
	
		
}
