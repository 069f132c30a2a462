/*
 * Card view for one leaderboard entry. The constructor inflates the layout into this view and
 * caches the child views in a LeaderboardItemHolder. setVideoItem fills the title, its background
 * and the thumbnail from a VideoItem. Callers pass one of the gold, silver or bronze label
 * drawables to showMedallion, or call hideMedallion. getRecording returns the last item set.
 */
package com.evvalor.androideye.explore.tablet;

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
import com.evvalor.androideye.data.ThumbnailUnavailableDrawable;
import com.evvalor.androideye.data.TimestampFormatter;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DisplayUtils;

/** This view displays the leaderboard video item. */
public class LeaderboardItem extends RelativeLayout {
  public static final int GOLD_LABEL = DrawableIds.leaderboard_gold_label;
  public static final int SILVER_LABEL = DrawableIds.leaderboard_silver_label;
  public static final int BRONZE_LABEL = DrawableIds.leaderboard_bronze_label;

  VideoItem video;
  LeaderboardItemHolder views;

  public LeaderboardItem(Context context) {
    super(context);

    // Because this view is passed as the root, the layout is attached to it and the returned view
    // is this view itself.
    View rootView = inflate(context, LayoutRes.explore_leaderboard_item, this);
    views = new LeaderboardItemHolder();
    views.title = (TextView) rootView.findViewById(ViewIds.text);
    views.thumbnail = (FetchableImageView) rootView.findViewById(ViewIds.thumb);
    views.medal = (ImageView) rootView.findViewById(ViewIds.medallionOverlay);

    // Setup self
    int p = DisplayUtils.dpToPx(getContext(), 12.0f);
    // Uniform 12dp padding, for example 24px at a density of 2.0.
    setPadding(p, p, p, p);
    setGravity(Gravity.CENTER_HORIZONTAL);
    setBackgroundResource(DrawableIds.explore_card_selector);
  }

  public void showMedallion(int res) {
    views.medal.setBackgroundResource(res);
    views.medal.setVisibility(View.VISIBLE);
  }

  public void hideMedallion() {
    // INVISIBLE keeps the medal's space, so ranked and unranked cards lay out alike.
    views.medal.setVisibility(View.INVISIBLE);
  }

  public void setVideoItem(VideoItem video) {
    this.video = video;

    // A null or empty title falls back to the formatted share timestamp.
    boolean hasTitle = video.Title != null && !video.Title.isEmpty();
    views.title.setText(hasTitle ? video.Title : TimestampFormatter.formatTimestamp(video
        .getShareDateAsUnixTimestamp()));

    // Reviews and plain footage get different title backgrounds.
    if (video.IsReview) {
      views.title.setBackgroundResource(DrawableIds.collection_analysis_title_background);
    } else {
      views.title.setBackgroundResource(DrawableIds.collection_footage_title_background);
    }

    views.thumbnail.a(video.ThumbnailUrl, true,
        new ColorDrawable(getResources().getColor(android.R.color.darker_gray)),
        new ThumbnailUnavailableDrawable(getContext()));
  }

  public VideoItem getRecording() {
    return video;
  }
}
