/*
 * Renders one video as a card whose height is half its width, showing the video's title and
 * thumbnail and an optional medallion badge. The constructor inflates the card layout into this
 * view and caches its title, thumbnail and badge children, which setVideoItem and the medallion
 * methods then update. setVideoItem stores the item so getRecording can return whatever was last
 * bound, or null before any bind.
 */
package com.evvalor.androideye.explore;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DisplayUtils;

/**
 * This is a thumbnail in an explore carousel.
 */
public class ExploreGalleryMajorRow extends RelativeLayout {

  /**
   * Drawable ids that callers can pass to showMedallion to pick which medallion the badge shows.
   */
  public static final int goldLabel = DrawableIds.leaderboard_gold_label;
  public static final int silverLabel = DrawableIds.leaderboard_silver_label;
  public static final int bronzeLabel = DrawableIds.leaderboard_bronze_label;

  /**
   * Holds the child views looked up once in the constructor, so later binds and medallion changes
   * don't search the hierarchy again.
   */
  static class ViewHolder {
    TextView title;
    FetchableImageView thumbnail;
    ImageView badge;
  }

  ViewHolder viewHolder;
  VideoItem videoItem;

  public ExploreGalleryMajorRow(Context context) {
    super(context);
    View view = inflate(context, LayoutRes.explore_gallery_major_item, this);
    viewHolder = new ViewHolder();
    viewHolder.title = (TextView)view.findViewById(ViewIds.text);
    viewHolder.thumbnail = (FetchableImageView)view.findViewById(ViewIds.thumb);
    viewHolder.badge = (ImageView)view.findViewById(ViewIds.medallionOverlay);

    // Padding is given in density-independent units, so the 12dp inset is the same physical size
    // on every screen density.
    int padding = DisplayUtils.dpToPx(getContext(), 12.0F);
    setPadding(padding, padding, padding, padding);

    setGravity(Gravity.CENTER_HORIZONTAL);
    setBackgroundResource(DrawableIds.explore_card_border);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    /*
     * Make this view have a 2:1 width to height ratio and have all of its
     * children match that.
     */
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Whatever mode the parent sent, width becomes exact and height is forced to half of it, e.g.
    // a 600px width gives a 300px height.
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    // The parent measure pass runs with the same exact specs, so the RelativeLayout lays out its
    // children inside the 2:1 box.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void showMedallion(int resId) {
    // The medallion drawable is applied as the badge's background rather than its image content.
    viewHolder.badge.setBackgroundResource(resId);
    viewHolder.badge.setVisibility(VISIBLE);
  }

  public void hideMedallion() {
    // INVISIBLE rather than GONE keeps the badge's space in the layout, so hiding it doesn't shift
    // the other children.
    viewHolder.badge.setVisibility(INVISIBLE);
  }

  public void setVideoItem(VideoItem video) {
    videoItem = video;

    // A null or empty title falls back to the formatted share timestamp, so the label never shows
    // blank text.
    boolean hasTitle = video.Title != null && !video.Title.isEmpty();
    viewHolder.title.setText(hasTitle ? video.Title : TimestampFormatter.formatTimestamp(video.getShareDateAsUnixTimestamp()));

    // Review items and plain footage get different title backgrounds.
    if (videoItem.IsReview) {
      viewHolder.title.setBackgroundResource(DrawableIds.collection_analysis_title_background);
    }
    else {
      viewHolder.title.setBackgroundResource(DrawableIds.collection_footage_title_background);
    }

    viewHolder.thumbnail.a(video.PosterUrl, true, new ColorDrawable(getResources().getColor(android.R.color.darker_gray)),
        new ThumbnailUnavailableDrawable(getContext()));
  }

  public VideoItem getRecording() {
    return videoItem;
  }
}
