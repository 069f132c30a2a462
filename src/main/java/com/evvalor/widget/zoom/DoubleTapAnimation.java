/*
 * Animates a double-tap zoom by stepping the shared ZoomGestureHandler state on each repeat
 * callback of a very short Animation. The constructor fixes start and target scale and center.
 * onAnimationStart sets TOUCH_ANIMATION so the handler ignores touches. Each repeat multiplies
 * scale by a constant factor, moves the center linearly and reports the result. onAnimationEnd
 * restores the touch state and calls snapToBounds.
 */
package com.evvalor.widget.zoom;

import android.view.animation.Animation;

class DoubleTapAnimation extends Animation implements Animation.AnimationListener
{
    private int duration = 1;
    final ZoomGestureHandler handler;

    //the center the screen is focused on.
    private float startCenterX;
    private float startCenterY;

    private float startScale;

    private float targetScale;

    //The center the screen is being animated to.
    private float targetCenterX;
    private float targetCenterY;

    private int totalFrames;
    private int remainingFrames;

    public DoubleTapAnimation(ZoomGestureHandler handler, float xLocation, float yLocation) {
        super();
        this.handler = handler;

        // Current visible center in view pixels: with width 1000, scale 2 and panX 0.25 this is
        // 250 + 500/2 = 500.
        this.startCenterX = handler.panX * handler.viewWidth() + (handler.visibleWidth() / 2);
        this.startCenterY = handler.panY * handler.viewHeight() + (handler.visibleHeight() / 2);
        this.startScale = handler.scale;
        // Only an exact scale of 1 zooms in, to 3x centered on the tap; any other scale zooms back
        // out to 1, centered in the view.
        if (startScale == 1)
        {
            this.targetScale = 3.0f;
            this.targetCenterX = xLocation;
            this.targetCenterY = yLocation;
        }
        else
        {
            this.targetScale = 1.0f;
            this.targetCenterX = handler.viewWidth() / 2f;
            this.targetCenterY = handler.viewHeight() / 2f;
        }

        // Frame count follows the size of the scale change, kept within 3 to 21: going from 1 to 3
        // gives 10 frames, while going from 1.5 to 1 gives 2.5, which truncates to 2 and is raised
        // to 3.
        totalFrames = (int)(5 * Math.abs(this.startScale - this.targetScale));
        totalFrames = Math.max(totalFrames, 3);
        totalFrames = Math.min(totalFrames, 21);

        remainingFrames = totalFrames;
        this.setAnimationListener(this);
        this.setDuration(duration);
        this.setRepeatCount(totalFrames);


    }


    @Override
    public void onAnimationStart(Animation animation)
    {
        this.handler.touchState = ZoomGestureHandler.TOUCH_ANIMATION;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Runs after a completed zoom-out (all repeats ran): the accumulated floating-point result
        // is replaced with exactly 1 and zero pan.
        if (this.targetScale == 1 && this.remainingFrames == 0)
        {
            //on full zoom out, snap right back to normal.
            this.handler.scale = 1.0f;
            this.handler.panX = 0;
            this.handler.panY = 0;
            this.handler.listener.onTransformChanged(this.handler.scale, this.handler.panX, this.handler.panY);
        }
        if (this.handler.touchState == ZoomGestureHandler.TOUCH_ANIMATION)
        {
            this.handler.touchState = ZoomGestureHandler.TOUCH_SINGLE;
        }
        this.handler.snapToBounds();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        remainingFrames--;

        //-----SCALE ADJUSTMENTS------
            float framePercent = (float)(totalFrames - remainingFrames)/(float)totalFrames;

            //calculate the new scale for this run.
            float newScale = (float)Math.pow((double)(this.targetScale / this.startScale),
                    (double)(1.0f / totalFrames ));

            // Multiplying by (target/start)^(1/totalFrames) each frame reaches the target after
            // totalFrames steps; 1 to 3 over 10 frames uses about 1.116 per frame. This assumes
            // nothing else changes scale during the animation.
            handler.scale *= newScale;
            handler.clampScale();

            //-----POSITION ADJUSTMENTS------
            float newCenterX = startCenterX + (targetCenterX - startCenterX) * framePercent;
            float newCenterY = startCenterY + (targetCenterY - startCenterY) * framePercent;
            handler.panX = ( newCenterX - handler.visibleWidth() / 2) / handler.viewWidth() ;
            handler.panY = ( newCenterY - handler.visibleHeight() / 2) / handler.viewHeight() ;

            // Pan is allowed from 0 up to (view size minus visible size) in pixels; a center near
            // an edge is pushed inward to that range.
            float leftGap = 0;
            float topGap = 0;

            float rightGap = handler.viewWidth() - handler.visibleWidth();
            float bottomGap = handler.viewHeight() - handler.visibleHeight();


            //if we're past either boundary, shift to one that fits.
            if (handler.panX < leftGap)
            {
                handler.panX = 0;
            }
            else if (handler.panX * handler.viewWidth() > rightGap)
            {
                handler.panX = rightGap / handler.viewWidth();
            }


            if (handler.panY < topGap)
            {
                handler.panY = 0;
            }
            else if (handler.panY * handler.viewHeight() > bottomGap)
            {
                handler.panY = bottomGap / handler.viewHeight();
            }


            handler.listener.onTransformChanged(handler.scale, handler.panX, handler.panY);





    }
}
