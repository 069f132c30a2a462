/*
 * Animates the side-by-side scrub wheel lock button's right margin and the second scrub wheel's
 * alpha over a fixed number of short repeats, then snaps both to their final values when the
 * animation ends. The constructor reads the current alpha and layout sizes and derives per-repeat
 * steps; onAnimationStart disables the button and, when reversed, moves it to the full
 * right-aligned margin; each onAnimationRepeat adds one step; onAnimationEnd writes the exact end
 * state and re-enables clicks. The activity's scrub wheels and lock button are shared, so they
 * must be laid out before the animation is built.
 */
package com.evvalor.androideye.sidebyside;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A class to handle fading between the two scrub wheels from one mode to another.
 *
 */
public class FadeMarginAnimation extends Animation implements Animation.AnimationListener {
   final SideBySideActivity activity;

   /**
    * Divisor for both steps and the repeat count, so the margin and alpha each get frameCount
    * increments before the end handler fixes their final values.
    */
   private int frameCount = 10;
   
   /** measurements, in pixels, for margin. */
   private int marginOffset = 0; 

   /** delta between margins each repetition. */
   int marginStep = 0;
   
   /** The alpha value to which the wheel may be fading. */
   float targetAlpha;
   
   /** The alpha value to which the wheel has faded. */
   float currentAlpha;

   /** The alpha step per repetition. */
   float alphaStep;
   
   boolean isReversed;
   
   public FadeMarginAnimation(SideBySideActivity activity, float targetAlpha, boolean isReversed) {
      this.activity = activity;
      this.targetAlpha = targetAlpha;

      // The starting alpha is read once here, so constructing the animation long before starting
      // it can step from a stale value; e.g. 1.0 toward 0.0 gives an alphaStep of -0.1.
      currentAlpha = this.activity.scrubWheels[1].getAlpha();
      alphaStep = (this.targetAlpha - currentAlpha) / frameCount;

      this.isReversed = isReversed;
      
      // Offset centres the button in its parent: a parent 800 px wide and a button 100 px wide
      // give 400 - 50 = 350. With no parent the result is minus half the button width.
      View parent = (View)(activity.scrubWheelLockButton.getParent());
      if(parent == null)
         marginOffset = 0;
      else
         marginOffset = parent.getWidth() / 2;
      
      marginOffset -= activity.scrubWheelLockButton.getWidth() / 2;

      // Integer division truncates, e.g. 355 / 10 gives 35, so the repeats can fall short and
      // onAnimationEnd sets the exact margin.
      if(this.isReversed)
         marginStep = -marginOffset / frameCount;
      else
         marginStep = marginOffset / frameCount;
      
      setAnimationListener(this);
      // A 1 ms duration repeated frameCount times turns onAnimationRepeat into a frame-by-frame
      // callback rather than using applyTransformation.
      setDuration(1);
      setRepeatCount(frameCount);
   }
   
   @Override
   public void onAnimationEnd(Animation animation) {
      RelativeLayout.LayoutParams lockBtnParams = (RelativeLayout.LayoutParams)activity.scrubWheelLockButton.getLayoutParams();
      
      // Reversed ends right-aligned with no margin; forward ends centred at the full offset, with
      // the right-alignment rule cleared.
      if(isReversed) {
         lockBtnParams.rightMargin = 0;
      } else {
         lockBtnParams.rightMargin = marginOffset;
         lockBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
         lockBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      }
      activity.scrubWheelLockButton.setLayoutParams(lockBtnParams);

      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)activity.scrubWheels[0].getLayoutParams();
      layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
      activity.scrubWheels[0].setLayoutParams(layoutParams);
      activity.scrubWheels[0].invalidate();
      
      activity.scrubWheels[1].setAlpha(targetAlpha);
      activity.scrubWheels[1].invalidate();

      activity.scrubWheelLockButton.setClickable(true);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
      RelativeLayout.LayoutParams lockBtnParams =
            (RelativeLayout.LayoutParams)activity.scrubWheelLockButton.getLayoutParams();
      lockBtnParams.rightMargin += marginStep;
      activity.scrubWheelLockButton.setLayoutParams(lockBtnParams);
      
      // The first wheel's width is reset to MATCH_PARENT and redrawn on every frame while the
      // button moves.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)activity.scrubWheels[0].getLayoutParams();
      layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
      activity.scrubWheels[0].setLayoutParams(layoutParams);
      activity.scrubWheels[0].invalidate();

      currentAlpha += alphaStep;
      activity.scrubWheels[1].setAlpha(currentAlpha);
      ((View)(activity.scrubWheels[1].getParent())).setAlpha(currentAlpha);
      activity.scrubWheels[1].invalidate();
      
   }

   @Override
   public void onAnimationStart(Animation animation) {
      // The button is not clickable during the animation and becomes clickable again only in
      // onAnimationEnd.
      activity.scrubWheelLockButton.setClickable(false);
      
      /* Set the margin for the lock in the second scrub wheel to the full margin so it will slide
       * away when we change the margin to 0 */
      if(isReversed) {
         RelativeLayout.LayoutParams lockBtnParams = (RelativeLayout.LayoutParams)activity.scrubWheelLockButton.getLayoutParams();
         lockBtnParams.rightMargin = marginOffset;
         lockBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
         lockBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
         activity.scrubWheelLockButton.setLayoutParams(lockBtnParams);
      }
   }
   
}
