/*
 * Grid that narrows itself to the width of its columns when all items fit in one row, so a short
 * grid does not stretch across its parent.
 */
package com.evvalor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

@SuppressLint("NewApi")
public class WrappingGridView extends GridView {
  private int	itemWidth;

  public WrappingGridView(Context context) {
    super(context);
  }

  public WrappingGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setItemWidth(int itemWidth) {
    this.itemWidth = itemWidth;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    int items = getAdapter().getCount();
    // An adapter and a positive item width must be set before the first size change, because both
    // are used here.
    int cols = Math.max(1, w / itemWidth);
    if (items > 0 && cols > items) {
      cols = items;
    }
    int rows = Math.max(1, items / cols);
    int expectedWidth = cols * itemWidth;
    // For example, w 1000, item width 300 and 2 items give cols 3, capped to 2, and rows 1.
    // Expected width is then 600, so the grid's width is set to 600.
    if (w == 0 || (rows == 1 && w > expectedWidth)) {
      ViewGroup.LayoutParams params = getLayoutParams();
      params.width = expectedWidth;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.setLayoutParams(params);
      // The re-layout is posted so it runs after the current size-change pass.
      post(new Runnable() {
        @Override
        public void run() {
          WrappingGridView.this.requestLayout();
        }
      });
    }
  }
}
