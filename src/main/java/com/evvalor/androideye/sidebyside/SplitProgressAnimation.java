package com.evvalor.androideye.sidebyside;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.DisplayUtils;

/**
 * A class to handle animating the split from and to a side by side critique layout
 *
 */
public class SplitProgressAnimation extends Animation implements Animation.AnimationListener
{
   /**
    * The activity whose progress views this animation moves.
    */
   protected final SideBySideActivity activity;

   /** Selects which way the animation runs. */
   boolean fromRight;
   
   /** The height step for each frame. */
   float heightStep;

   /** The step of the progress container's right margin for each frame. */
   float containerMarginStep;
   
   /** The margin step for each of the progress bar segments. The right margin of the first segment and
    *  the left margin of the second segment are both changed by this */
   float progressMarginStep;

   /** the size of the height during each frame. */
   float currentHeight;

   /**
    * Height the first wrapper reaches after the height phase, set in onAnimationStart.
    */
   int targetHeight;

   /** The number of frames this animation will draw. */
   private int frameCount = 10;
   
   /** The number of frames out of the total that will be dedicated to the height change. */
   private int firstHalfFrames;
   
   /** The number of frames out of the total that will be dedicated to the horizontal change. */
   private int secondHalfFrames;
   
   /** The frames left in this animation. */
   private int remainingFrames;

   /**
    * Computed in onAnimationStart and kept as the container's right margin in onAnimationEnd when
    * fromRight.
    */
   int offsetPx = 0;
   
   /** The right margin of the progress container during the animation. */
   float containerMargin;
   
   View placeholder;
   RelativeLayout progressContainer;
   FrameLayout wrapperOne;
   FrameLayout wrapperTwo;
   
   /**
    * Creates a SplitProgressAnimation for the progress bars of the given activity.
    * 
    * @param activity the SideBySideActivity
    * @param fromRight selects which way the animation runs
    */
   public SplitProgressAnimation(SideBySideActivity activity, boolean fromRight) {
      this.activity = activity;
      this.fromRight = fromRight;

      progressContainer = (RelativeLayout)activity.findViewById(ViewIds.progress_container);
      placeholder = activity.findViewById(ViewIds.container_placeholder);
      wrapperOne = (FrameLayout)activity.findViewById(ViewIds.progressWrapper1);
      wrapperTwo = (FrameLayout)activity.findViewById(ViewIds.progressWrapper2);
      
      // Both directions use 5 height frames and 5 margin frames. The two counts must add up to
      // frameCount so that the thresholds in onAnimationRepeat cover every repeat.
      if(this.fromRight)
      {
         firstHalfFrames = frameCount / 2;
         secondHalfFrames = frameCount / 2;
      }
      else
      {
         firstHalfFrames = frameCount / 2;
         secondHalfFrames = frameCount / 2;
      }
      
      remainingFrames = frameCount;
      
      setAnimationListener(this);
      // Each 1 ms pass counts as one frame. A repeat count of frameCount gives frameCount calls to
      // onAnimationRepeat, and all movement happens there.
      setDuration(1);
      setRepeatCount(frameCount);
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      RelativeLayout.LayoutParams sectionAParams = (RelativeLayout.LayoutParams)wrapperOne.getLayoutParams();
      RelativeLayout.LayoutParams sectionBParams = (RelativeLayout.LayoutParams)wrapperTwo.getLayoutParams();
      RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)progressContainer.getLayoutParams();

      // The end state is set exactly, discarding any rounding left from the int margin steps.
      sectionAParams.leftMargin = 0;
      sectionAParams.rightMargin = 0;
      sectionBParams.leftMargin = 0;
      sectionBParams.rightMargin = 0;
      
      // Closing the split clears the alignment rules added in onAnimationStart, shows the
      // placeholder again and removes the container offset.
      if(!fromRight)
      {
         sectionAParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
         sectionBParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
         
         placeholder.setVisibility(View.VISIBLE);
         
         containerParams.rightMargin = 0;
      }
      else
      {
         containerParams.rightMargin = offsetPx;
      }
         
      wrapperOne.setLayoutParams(sectionAParams);
      wrapperTwo.setLayoutParams(sectionBParams);
      progressContainer.setLayoutParams(containerParams);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
      
      /* When fromRight is set, make the change in height first then change the margins;
       * otherwise the margins change first */
      if(fromRight)
      {
         // fromRight: while remainingFrames goes 10 to 6 the height changes; from 5 to 1 the
         // margins change.
         if(remainingFrames > (frameCount - firstHalfFrames))
         {
            stepHeight((frameCount + 1 - remainingFrames) / firstHalfFrames);
         }
         else
         {
            stepMargins((secondHalfFrames + 1 - remainingFrames) / secondHalfFrames);            
         }
      }
      else
      {
         // Otherwise the margins change while remainingFrames goes 10 to 6, then the height from 5
         // to 1.
         if(remainingFrames > (frameCount - secondHalfFrames))
         {
            stepMargins((frameCount + 1 - remainingFrames) / secondHalfFrames);
         }
         else
         {
            stepHeight((firstHalfFrames + 1 - remainingFrames) / firstHalfFrames);
         }
      }
      
      // Decremented after stepping, so the first repeat sees remainingFrames == frameCount.
      remainingFrames--;
   }
   
   /**
    * Changes the height of the first progress bar wrapper
    * 
    * @param step the step fraction
    */
   private void stepHeight(float step)
   {
      // A fixed increment each frame; after firstHalfFrames calls it reaches targetHeight, e.g.
      // bar 20: (40 - 20) / 5 = 4, giving 24, 28, 32, 36, 40.
      currentHeight += heightStep;
      RelativeLayout.LayoutParams sectionAParams = (RelativeLayout.LayoutParams)wrapperOne.getLayoutParams();
      
      sectionAParams.height = (int)currentHeight;
      
      wrapperOne.setLayoutParams(sectionAParams);
   }
   
   /**
    * Modify the margins of the progress bar wrappers causing the fillers to expand/contract. At the same time,
    * change the right margin of the progress container.
    * 
    * @param step the step fraction
    */
   private void stepMargins(float step)
   {
      RelativeLayout.LayoutParams sectionAParams = (RelativeLayout.LayoutParams)wrapperOne.getLayoutParams();
      RelativeLayout.LayoutParams sectionBParams = (RelativeLayout.LayoutParams)wrapperTwo.getLayoutParams();
      
      // Margins accumulate in int and truncate each frame, e.g. 348 with step -69.6 gives 278,
      // 208, 138, 68, -1. The clamp below stops overshoot below zero.
      sectionAParams.rightMargin = (int) (sectionAParams.rightMargin + progressMarginStep);
      sectionBParams.leftMargin = (int) (sectionBParams.leftMargin + progressMarginStep);
      
      if(sectionAParams.rightMargin < 0)
         sectionAParams.rightMargin = 0;
      
      if(sectionBParams.leftMargin < 0)
         sectionBParams.leftMargin = 0;

      wrapperOne.setLayoutParams(sectionAParams);
      wrapperTwo.setLayoutParams(sectionBParams);
      
      // The container margin accumulates in float, so it lands on its end value, e.g. 0 to 96 in
      // steps of 19.2.
      containerMargin += containerMarginStep;

      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams)(progressContainer.getLayoutParams());

      layoutParams.rightMargin = (int)containerMargin;
   
      progressContainer.setLayoutParams(layoutParams);
   }

   @Override
   public void onAnimationStart(Animation animation) {
      // Geometry is measured here rather than in the constructor, because the container must
      // already be laid out for getWidth.
      int barWidth;
      int maxWidth;

      barWidth = (int) activity.getApplicationContext().getResources()
            .getDimension(DimenResources.side_by_side_progress_bar_default_height);
      if (fromRight) {
         targetHeight = (2 * barWidth);
         currentHeight = barWidth;
      } else {
         targetHeight = barWidth;
         currentHeight = (2 * barWidth);
      }
      // Negative when the bar shrinks back to single height.
      heightStep = (targetHeight - currentHeight) / firstHalfFrames;

      maxWidth = progressContainer.getWidth();
      
      float centerPosition = 0;
      
      /* Half of the container width including its right margin, plus half of the offset */
      RelativeLayout.LayoutParams containerParams =
            (RelativeLayout.LayoutParams)(progressContainer.getLayoutParams());
      // maxWidth = (width + rightMargin) / 2 + offsetPx / 2, e.g. width 600, margin 0, offsetPx 96
      // gives 300 + 48 = 348.
      int containerRightMargin = containerParams.rightMargin;
      maxWidth += containerRightMargin;
      maxWidth /= 2;
      // offsetPx is 48 dp in pixels, e.g. 96 at density 2.
      offsetPx = (int) (DisplayUtils.dpToPx(activity.getApplicationContext(), 144.f / 3.f));
      maxWidth += (offsetPx / 2);

      
      RelativeLayout.LayoutParams sectionAParams = (RelativeLayout.LayoutParams)wrapperOne.getLayoutParams();
      RelativeLayout.LayoutParams sectionBParams = (RelativeLayout.LayoutParams)wrapperTwo.getLayoutParams();
      
      int marginAStart, marginBStart;
      if (fromRight) {
         centerPosition = 0;
         // Opening: the container margin goes from 0 to offsetPx while both segment margins start
         // at maxWidth and shrink to 0.
         containerMarginStep = offsetPx / (float)(secondHalfFrames);
         
         marginAStart = maxWidth;
         marginBStart = maxWidth;
         
         sectionAParams.rightMargin = marginAStart;
         sectionBParams.leftMargin = marginBStart;
         
         progressMarginStep = -marginAStart / (float)(secondHalfFrames);
         
         // A non-zero anchor turns the rule on; onAnimationEnd passes 0 to remove it.
         sectionAParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
         sectionBParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
         
         placeholder.setVisibility(View.GONE);
      } else {
         // Closing: the container margin goes from offsetPx back to 0 while the segment margins
         // grow by maxWidth / secondHalfFrames per frame.
         containerMarginStep = -offsetPx / (float)(secondHalfFrames);
         centerPosition = offsetPx;
         progressMarginStep = maxWidth / (float)(secondHalfFrames);
      }

      containerMargin = centerPosition;

      wrapperOne.setLayoutParams(sectionAParams);
      wrapperTwo.setLayoutParams(sectionBParams);      
   }
}
