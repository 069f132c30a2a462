/*
 * Lays out a row of video thumbnails, one child per item, that opens playback of an item when its
 * thumbnail is tapped. bindVideoItems either reuses the current children or rebuilds them all,
 * then bindRow fills each one with title, thumbnail, tag and click handler. The source string
 * given at construction is passed on to the playback launch, and getVideoItems returns the last
 * list bound.
 */
package com.evvalor.androideye.explore;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DisplayUtils;

import java.util.List;

/**
 * This is a series of thumbnails in the "minor row" of the explore carousels.
 */
public class ExploreGalleryMinorRow extends LinearLayout {

  private List<VideoItem> videoItems;
  /**
   * Passed unchanged to RemotePlaybackActivity.launch from every row's click handler.
   */
  String source;

  public ExploreGalleryMinorRow(Context context, String source) {
    super(context);
    this.source = source;

    int padding = DisplayUtils.dpToPx(getContext(), 4.0F);
    setPadding(padding, padding, padding, padding);
  }

  public void bindVideoItems(final Activity activity, List<VideoItem> videoItems) {
    this.videoItems = videoItems;

    // Reuse existing views only when the child count matches, otherwise re-create all views.
    boolean recreate = getChildCount() == videoItems.size();

    // When the counts differ, every old child is dropped and new rows are inflated; an empty list
    // with existing children clears the row, and an empty list with no children does nothing.
    if (!recreate) {
      removeAllViews();
    }

    for (int i = 0; i < videoItems.size(); i++) {
      final VideoItem item = videoItems.get(i);

      RelativeLayout row;
      if (recreate) {
        row = (RelativeLayout) getChildAt(i);
      } else {
        // Inflated with no parent, so layout params must be set by hand before adding.
        row = (RelativeLayout) inflate(getContext(), LayoutRes.explore_gallery_minor_item, null);
        // Weight 1 on every row splits the spare width equally among the thumbnails; reused rows
        // keep the params they were given when first added.
        row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
      }

      bindRow(activity, row, item);
    }
  }

  public void bindRow(final Activity activity, RelativeLayout row, final VideoItem item) {
    TextView text = (TextView)row.findViewById(ViewIds.text);
    FetchableImageView imageView = (FetchableImageView)row.findViewById(ViewIds.thumb);

    String textToShow = Strings.isNullOrEmpty(item.Title)
            ? TimestampFormatter.formatTimestamp(item.getShareDateAsUnixTimestamp())
            : item.Title;
    text.setText(textToShow);
    // The thumbnail URL is stored as a keyed tag on the image view so other code can read it back
    // from the view.
    imageView.setTag(ViewIds.imageview_url, item.ThumbnailUrl);

    if (item.IsReview) {
      text.setBackgroundResource(DrawableIds.collection_analysis_title_background);
    }
    else {
      text.setBackgroundResource(DrawableIds.collection_footage_title_background);
    }

    imageView.a(item.PosterUrl, true, new ColorDrawable(getResources().getColor(android.R.color.darker_gray)), new ThumbnailUnavailableDrawable(getContext()));

    // A new listener replaces any earlier one, so a reused row opens the item it was just bound
    // to; the final item and activity are captured by the closure.
    row.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        RemotePlaybackActivity.launch(activity, GalleryTabActivity.class, new ParcelableVideoItem(item), source);
      }

    });
  }

  public List<VideoItem> getVideoItems(){
    return this.videoItems;
  }
}
