/*
 * Caps a view's measure specs at an optional maximum width and height. Each setter stores its cap
 * and requests a layout so the view is measured again. Callers pass specs through the clamp
 * methods to apply the caps.
 */
package com.evvalor.widget;

import android.view.View;
import android.view.View.MeasureSpec;

public class MeasureSpecLimiter {
  View view;
  Integer maxWidth = null;
  Integer maxHeight = null;
  
  MeasureSpecLimiter(View view) {
    this.view = view;
  }
  
  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
    view.requestLayout();
  }
  
  /**
   * Limits the height, as a BoundedScrollView needs.
   */
  public void setBound(int maxHeight) {
    this.maxHeight = maxHeight;
    view.requestLayout();
  }
  
  protected int clampSpec(int spec, Integer max) {
    int mode = MeasureSpec.getMode(spec);
    int size = MeasureSpec.getSize(spec);
    
    // A null cap leaves the spec unchanged, and so does an EXACTLY spec, even when it is above the
    // cap.
    if(max == null || mode == MeasureSpec.EXACTLY || size <= max) {
      // Don't bother to process
      return spec;
    }
    
    // An over-cap spec becomes exact at the cap: AT_MOST 500 with a maximum of 300 gives EXACTLY
    // 300.
    return MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
  }
  
  public int clampHeightSpec(int heightSpec) {
    return clampSpec(heightSpec, maxHeight);
  }
  
  public int clampWidthSpec(int widthSpec) {
    return clampSpec(widthSpec, maxWidth);
  }
}
