/*
 * A card-style row that inflates its layout into itself and keeps the child views in a
 * StaffPickViews. setVideoItem fills those views from a VideoItem. A featured item, one whose
 * additional-information map is non-empty, shows the overlay with its featured title and
 * description and uses the thumbnail URL. Any other item uses the poster URL and shows its title,
 * or its formatted share date if it has none.
 */
package com.evvalor.androideye.explore;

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

/**
 * A list item representing a Staff Pick video.
 */
public class StaffPickRow extends RelativeLayout{

	VideoItem videoItem;
	StaffPickViews views;
	
	public StaffPickRow(Context context) {
		super(context);
		
		View root = inflate(context, LayoutRes.explore_staffpick_row, this);
		
		views = new StaffPickViews();
		views.thumbnail = (FetchableImageView) root.findViewById(ViewIds.thumb);
		views.overlay = root.findViewById(ViewIds.featuredOverlayLayout);
		views.description = (TextView) root.findViewById(ViewIds.featuredDescription);
		views.title = (TextView) root.findViewById(ViewIds.featuredTitle);
		
		// 12 dp is converted to pixels and used as padding on all four sides.
		int padding = DisplayUtils.dpToPx(getContext(), 12.0F);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(DrawableIds.explore_card_border);
	}

	public void setVideoItem(VideoItem videoItem) {
		this.videoItem = videoItem;
		
		// A null or empty title counts as missing.
		boolean hasTitle = videoItem.Title != null && (!videoItem.Title.isEmpty());
		String thumbnailUrl = videoItem.PosterUrl;
		
		HashMap<String, String> featuredData = videoItem.getAdditionalInformationMap();
		
		// The featured branch replaces the poster URL with the thumbnail URL.
		if (!featuredData.isEmpty()) {
			thumbnailUrl = videoItem.ThumbnailUrl;

			views.overlay.setVisibility(View.VISIBLE);
			views.title.setText(featuredData.get("featured_title"));
			views.description.setText(featuredData.get("featured_description"));
		} else {
			// Untitled items show their share date, formatted by TimestampFormatter.
			String title = hasTitle ? videoItem.Title : TimestampFormatter.formatTimestamp(videoItem.getShareDateAsUnixTimestamp());
			views.title.setText(title);
		}
		
		// The overlay background follows IsReview in both branches.
		if (videoItem.IsReview) {
			views.overlay.setBackgroundResource(DrawableIds.collection_analysis_title_background);
		} else {
			views.overlay.setBackgroundResource(DrawableIds.collection_footage_title_background);
		}

		// Passes the chosen URL to the thumbnail view, with a dark-gray ColorDrawable and a
		// ThumbnailUnavailableDrawable.
		views.thumbnail.a(thumbnailUrl, true,
				new ColorDrawable(getResources().getColor(android.R.color.darker_gray)),
				new ThumbnailUnavailableDrawable(getContext()));
	}
	
	/**
	 * Returns the item last passed to setVideoItem, or null before the first call.
	 */
	public VideoItem getRecording(){
		return videoItem;
	}
}
