package com.evvalor.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

/**
 * Flips the ViewFlipper of the row a horizontal fling starts on: a fling to the left shows the
 * next child, sliding in from the right, and a fling to the right shows the previous one.
 */
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
  private final SwipeableListView list;

  SwipeGestureListener(SwipeableListView list) {
    this.list = list;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Mostly vertical flings are left to the list's scrolling.
    if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
      return false;
    }
    int position = list.pointToPosition((int) e1.getX(), (int) e1.getY());
    if (position == AdapterView.INVALID_POSITION) {
      return false;
    }
    ViewFlipper flipper = list.getViewFlipper(position);
    if (flipper == null) {
      return false;
    }
    if (velocityX < 0) {
      flipper.setInAnimation(list.slideInFromRight());
      flipper.setOutAnimation(list.slideOutToLeft());
      flipper.showNext();
    } else {
      flipper.setInAnimation(list.slideInFromLeft());
      flipper.setOutAnimation(list.slideOutToRight());
      flipper.showPrevious();
    }
    return true;
  }
}
