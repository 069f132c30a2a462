/*
 * Builds one staff-pick card. The constructor inflates the card layout into this RelativeLayout
 * and caches its child views in a StaffPickViewHolder, and setVideoItem fills those views from a
 * VideoItem. Featured items with extra information show an overlay with their featured title and
 * description. Other items show their title or, if they have none, a formatted share timestamp.
 */
package com.evvalor.androideye.explore.tablet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DisplayUtils;

import java.util.HashMap;

public class StaffPickItem extends RelativeLayout
{
	VideoItem videoItem;
	StaffPickViewHolder holder;
	
	public StaffPickItem(Context context)
	{
		super(context);
		
		View v = inflate(context, LayoutRes.explore_staffpick_item, this);
		
		holder = new StaffPickViewHolder();
		holder.thumbnail = (FetchableImageView) v.findViewById(ViewIds.thumb);
		holder.overlay = v.findViewById(ViewIds.featuredOverlayLayout);
		holder.description = (TextView) v.findViewById(ViewIds.featuredDescription);
		holder.title = (TextView) v.findViewById(ViewIds.featuredTitle);
		
		// Twelve density-independent pixels are converted to pixels, so the card padding keeps the
		// same physical size at every screen density.
		int pad = DisplayUtils.dpToPx(getContext(), 12.0F);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(DrawableIds.explore_card_selector);
	}
	
	public void setVideoItem(VideoItem videoItem)
	{
		this.videoItem = videoItem;
		boolean hasTitle = videoItem.Title != null && !videoItem.Title.isEmpty();
		String thumbUrl = this.videoItem.ThumbnailUrl;
		//populate data
		HashMap<String, String> map = videoItem.getAdditionalInformationMap();
		// A non-empty additional information map marks a featured item, and its featured_title and
		// featured_description entries fill the overlay in place of the plain title.
		if (!map.isEmpty())
		{
			thumbUrl = this.videoItem.ThumbnailUrl;
			holder.overlay.setVisibility(View.VISIBLE);
			holder.title.setText(map.get("featured_title"));
			holder.description.setText(map.get("featured_description"));
		}
		else
		{
			// For example, an item whose Title is null or empty shows its share date, formatted
			// from the Unix timestamp, as its title.
			holder.title.setText(hasTitle ? videoItem.Title : TimestampFormatter.formatTimestamp(videoItem.getShareDateAsUnixTimestamp()));
		}

		// Review items and footage items get different overlay backgrounds.
		if (videoItem.IsReview)
		{
			holder.overlay.setBackgroundResource(DrawableIds.collection_analysis_title_background);	
		}
		else
		{
			holder.overlay.setBackgroundResource(DrawableIds.collection_footage_title_background);
		}

		holder.thumbnail.a(thumbUrl,
				true,
				new ColorDrawable(getResources().getColor(android.R.color.darker_gray)),
				new ThumbnailUnavailableDrawable(getContext()));
	}
	
	/**
	 * @return the Recording associated with this collection item
	 */
	public VideoItem getRecording()
	{
		return videoItem;
	}
}
