/*
 * Eases the handler back from a scale below 1, or a pan past the view's edges, over 8 repeat
 * callbacks of a 1 ms Animation. Each step is reported through the listener. It leaves touchState
 * unchanged, so touches still reach the handler meanwhile.
 */
package com.evvalor.widget.zoom;

import android.view.animation.Animation;

class SnapBackAnimation extends Animation implements Animation.AnimationListener
{
    private int duration = 1;
    private int repeatCount = 8;
    final ZoomGestureHandler  handler;

    private int remainingFrames = repeatCount;

    public SnapBackAnimation(ZoomGestureHandler handler) {
        super();
        this.handler = handler;
        this.setAnimationListener(this);
        this.setDuration(duration);
        this.setRepeatCount(repeatCount);
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        float delta;
        float maxMove;

        if (handler.scale < 1.0f)
        {
            // Closing 1/remainingFrames of the gap each step lands exactly on 1 at the last step:
            // from 0.75, the first step adds 0.25/8.
            delta = (1.0f - this.handler.scale) / remainingFrames ;
            this.handler.scale += delta;
        }

        // Share of the gap to cover per step: 0.33 while 3 or more frames remain, then 0.25 and
        // 0.125.
        maxMove = Math.min( (float)remainingFrames / repeatCount, .33f);

        float rightGap = this.handler.viewWidth() - this.handler.visibleWidth();
        float bottomGap = this.handler.viewHeight() - this.handler.visibleHeight();


        //if we're past either boundary, ease back towards it.
        if (this.handler.panX < 0 && this.handler.panX * this.handler.viewWidth() > rightGap)
        {
            // Both tests hold only when the right gap is negative, meaning scale is below 1; pan
            // then eases linearly to 0.
            delta = (0 - this.handler.panX)/ remainingFrames;
            this.handler.panX += delta ;
        }
        else if (this.handler.panX < 0)
        {
            delta = (0 - this.handler.panX);
            // Moving by the larger of the two shares closes the gap on the last frame: panX -0.3
            // with 8 frames left moves by 0.099 to -0.201.
            this.handler.panX += Math.max( delta * maxMove, delta / remainingFrames);
        }
        else if (this.handler.panX * this.handler.viewWidth() > rightGap)
        {
            delta = (this.handler.panX * this.handler.viewWidth()) - rightGap;
            this.handler.panX -=Math.max( delta * maxMove, delta / remainingFrames) / this.handler.viewWidth();
        }


        if (this.handler.panY < 0 && this.handler.panY * this.handler.viewHeight() > bottomGap)
        {
            delta = (0 - this.handler.panY) / remainingFrames;
            this.handler.panY +=delta;
        }
        else if (this.handler.panY < 0) {
            delta = (0 - this.handler.panY);
            this.handler.panY +=  Math.max(maxMove * delta,delta / remainingFrames );
        }
        else if (this.handler.panY * this.handler.viewHeight() > bottomGap)
        {
            delta = (this.handler.panY * this.handler.viewHeight()) - bottomGap;
            this.handler.panY -=Math.max( delta * maxMove, delta / remainingFrames) / this.handler.viewHeight();
        }

        // Decremented after use, so the divisions see 8 down to 1 and never 0.
        remainingFrames--;

        this.handler.listener.onTransformChanged(this.handler.scale, this.handler.panX, this.handler.panY);
    }
}
