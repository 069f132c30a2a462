/*
 * Abstract list view that sends every touch to a gesture detector driven by a swipe listener bound
 * to this view, while the list still scrolls normally. It also offers four 200 ms accelerating
 * slide animations, meant for swapping content in the ViewFlipper that subclasses look up by id.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ViewFlipper;

public abstract class SwipeableListView extends ListView {
  private static int    animationDuration = 500;
  /**
   * Built in the field initializer, which runs before either constructor body, so init() can use
   * it.
   */
  SwipeGestureListener  gestureListener   = new SwipeGestureListener(this);

  public abstract ViewFlipper getViewFlipper(int id);

  private GestureDetector gestureDetector;

  public SwipeableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public SwipeableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void init() {
    gestureDetector = new GestureDetector(getContext(), gestureListener);
    // The list itself takes focus before any of its row children are offered it.
    setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector's result is ignored, so super still gets every event for scrolling and item
    // clicks.
    gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  final Animation slideInFromRight() {
    // Offsets are fractions of the parent's size: x moves from 1 (one full width to the right) to
    // 0, and y stays at 0.
    Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
    animation.setDuration(200);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  final Animation slideOutToLeft() {
    // x moves from 0 to -1, ending one full parent width to the left.
    Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
    animation.setDuration(200);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  final Animation slideInFromLeft() {
    Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
    animation.setDuration(200);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  final Animation slideOutToRight() {
    Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
    animation.setDuration(200);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
}
