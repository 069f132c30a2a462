/*
 * ScrubWheel set to the flat visual style when inflated with attributes.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FlatScrubWheel extends ScrubWheel {
  public FlatScrubWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVisualStyle(VisualStyle.Flat);
  }
}
