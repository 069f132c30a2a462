/*
 * Shows one recording as a square grid cell: a thumbnail, a display name and a badge that is
 * hidden for Footage. The constructor inflates the layout into this view and stores a holder of
 * its child views under a keyed tag. setRecording reads that holder, clears the checked state,
 * loads the thumbnail and starts a BadgeLoadTask on a shared pool of three threads. The checked
 * state is mirrored into the view's selected state, so the background selector shows it.
 */
package com.evvalor.androideye.gallery;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.widget.CustomFontTextView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GalleryItem extends RelativeLayout implements Checkable {
  Recording recording;
  private boolean checked = false;
  /**
   * Static, so all items share one pool and at most three badge tasks run at the same time however
   * many cells exist.
   */
  private static Executor thumbnailExecutor = Executors.newFixedThreadPool(3);
  
  public GalleryItem(final Context context) {
    super(context);
    /*
     * Pass in 'this' as the third argument of inflate() so the layout is inflated into this view.
     */
    inflate(context, LayoutRes.gallery_item, this);
    GalleryItemHolder holder = new GalleryItemHolder();
    holder.thumbnail = (FetchableImageView) findViewById(ViewIds.thumb);
    holder.label = (TextView) findViewById(ViewIds.text);
    holder.title = (CustomFontTextView) findViewById(ViewIds.analysisBadge);
    // Stored under a resource-id key, which leaves the plain tag free for the recording that
    // setRecording stores.
    setTag(ViewIds.gallery_item_view_holder, holder);
    int dp4 = DisplayUtils.dpToPx(getContext(), 4.0F);
    setPadding(dp4, dp4, dp4, dp4);

    setBackgroundResource(DrawableIds.gallery_item_background_selector);
    
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Force the GalleryItem view to be square, using the measured width for
    // both sides.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    super.onMeasure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY));
  }

  public void setRecording(final Recording r) {
    // The plain tag lets code holding only the view find its recording. Clearing checked ensures a
    // reused view does not keep an earlier check.
    setTag(r);
    recording = r;
    GalleryItemHolder holder = (GalleryItemHolder) getTag(ViewIds.gallery_item_view_holder);

    setChecked(false);
    holder.label.setText(recording.getDisplayName());
    recording.loadImage(holder.thumbnail);

    if (r instanceof Footage) {
      holder.title.setVisibility(View.GONE);
      holder.label.setBackgroundResource(DrawableIds.collection_footage_title_background);
    } else {
      holder.title.setVisibility(View.VISIBLE);
      holder.label.setBackgroundResource(DrawableIds.collection_analysis_title_background);
    }
    
    new BadgeLoadTask(this).executeOnExecutor(thumbnailExecutor, recording);
    
  }

  public Recording getRecording() {
    return recording;
  }

  @Override
  public void setChecked(final boolean checked) {
    // The selected state drives the background selector, so a checked item is shown highlighted.
    setSelected(checked);
    this.checked = checked;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void toggle() {
    setChecked(!isChecked());
  }

}
