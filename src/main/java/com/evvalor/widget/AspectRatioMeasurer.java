/*
 * Computes a width and height for a view that fit Android measure specs while keeping width
 * divided by height equal to an aspect ratio. measure() reads each spec's mode and size, picks a
 * case by which dimensions are EXACTLY, and stores the result in the two fields. The getters
 * return those results, and they throw IllegalStateException until measure() has run at least
 * once.
 */
package com.evvalor.widget;

import android.view.View.MeasureSpec;

public class AspectRatioMeasurer {
  private double aspectRatio;
  private Integer measuredWidth = null;
  private Integer measuredHeight = null;

  public AspectRatioMeasurer(double aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public void measure(int widthMeasureSpec, int heightMeasureSpec) {
    measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
  }

  public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    // UNSPECIFIED counts as an unbounded size, so the min() calls and comparisons below let the
    // other dimension decide.
    int widthSpecSize = widthSpecMode == MeasureSpec.UNSPECIFIED ?
        Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);

    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = heightSpecMode == MeasureSpec.UNSPECIFIED ?
        Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);

    if(heightSpecMode == MeasureSpec.EXACTLY && widthSpecMode == MeasureSpec.EXACTLY) {
      // Simple case, but who would do this?
      measuredWidth = widthSpecSize;
      measuredHeight = heightSpecSize;
    }
    else if(heightSpecMode == MeasureSpec.EXACTLY) {
      // Our height has been specified strongly
      // Do likewise with width to keep the aspect ratio
      measuredWidth = (int)Math.min(widthSpecSize, heightSpecSize * aspectRatio);
      measuredHeight = (int)(measuredWidth / aspectRatio);
    }
    else if(widthSpecMode == MeasureSpec.EXACTLY) {
      // Our width has been specified strongly
      // Do likewise with height to keep the aspect ratio
      measuredHeight = (int)Math.min(heightSpecSize, widthSpecSize / aspectRatio);
      measuredWidth = (int)(measuredHeight * aspectRatio);
    }
    else {
      // Neither dimension is exact, so this finds the largest box of the ratio inside both bounds.
      // With width 300, height 100 and ratio 2, 300 > 200 holds, so height is 100 and width is
      // 200.
      if(widthSpecSize > heightSpecSize * aspectRatio) {
        measuredHeight = heightSpecSize;
        measuredWidth = (int)(measuredHeight * aspectRatio);
      }
      else {
        measuredWidth = widthSpecSize;
        measuredHeight = (int)(measuredWidth / aspectRatio);
      }
    }
  }
  
  public int getMeasuredWidth() {
    if(measuredWidth == null) {
      throw new IllegalStateException(
          "You need to run measure() before trying to get measured dimensions");
    }
    return measuredWidth;
  }
  
  public int getMeasuredHeight() {
    if(measuredHeight == null) {
      throw new IllegalStateException(
          "You need to run measure() before trying to get measured dimensions");
    }
    return measuredHeight;
  }
}
