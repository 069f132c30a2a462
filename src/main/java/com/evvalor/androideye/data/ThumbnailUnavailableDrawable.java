/*
 * Placeholder drawable that shows the "thumbnail unavailable" string on a coloured background,
 * with its colours taken from resources.
 */
package com.evvalor.androideye.data;

import android.content.Context;
import android.content.res.Resources;

import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.widget.MultiLineTextDrawable;

public class ThumbnailUnavailableDrawable extends MultiLineTextDrawable {
  public ThumbnailUnavailableDrawable(Context context) {
    super(context.getString(ResourceIds.thumbnail_unavailable), 2);
    Resources res = context.getResources();
    setTextColor(res.getColor(ColorResources.thumbnail_unavailable_text));
    setBackgroundColor(res.getColor(ColorResources.thumbnail_unavailable_background));
    // Text size is 24 dp converted to pixels, so it looks the same size on any screen density.
    setTextSize(DisplayUtils.dpToPx(context, 24.0f));
  }
}
