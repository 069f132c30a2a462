/*
 * Turns touch events on a View into a zoom scale and a normalized pan. These are held in package
 * fields that the scale and double-tap listeners and both animations also read and write.
 * onTouchEvent cancels animations on a new press, feeds each event to a GestureDetector for double
 * taps and a ScaleGestureDetector for pinches, then handles release and one-finger drag itself.
 * Changes go out through ZoomTransformListener.onTransformChanged. The visible region starts at
 * panX times view width, is view width / scale wide, and is in bounds when that start lies between
 * 0 and the view width minus the visible width.
 */
package com.evvalor.widget.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomGestureHandler
{
    public static final int TOUCH_NONE = 0;
    public static final int TOUCH_SINGLE = 1;
    public static final int TOUCH_MULTI = 2;

    /**
     * While in this state, onTouchEvent consumes events without processing them, except that a new
     * press cancels the animation.
     */
    public static final int TOUCH_ANIMATION = 3;

    View view = null;
    ZoomTransformListener listener = null;

    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector = null;

    int touchState = TOUCH_NONE;

    float scale = 1.0f;
    float panX = 0.0f;
    float panY = 0.0f;

    private float lastX = -1;
    private float lastY = -1;

    int scaleHold = 0;

    private SnapBackAnimation snapBackAnimation = null;
    DoubleTapAnimation doubleTapAnimation = null;

    /**
     * Field initializers run before the constructor body, so these listeners exist when the
     * constructor wires them into the detectors.
     */
    GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapListener(this);
    ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);

    public ZoomGestureHandler(Context context, View view, ZoomTransformListener listener)
    {
        this.view = view;
        this.listener = listener;

        // The base gesture listener does nothing; this detector is used only for its double-tap
        // callbacks.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        this.gestureDetector.setOnDoubleTapListener(doubleTapListener);
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public void applyZoomState(ZoomEvent state)
    {
         // Overwrites state without clamping or notifying; ZoomTouchView calls this after clamping
         // its own copy.
         this.panX = state.x;
         this.panY = state.y;
         this.scale = state.scale;

    }
    public void setTouchState(int state)
    {
        this.touchState = state;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retVal = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // This runs before the TOUCH_ANIMATION check: cancelling resets that state to
            // TOUCH_SINGLE, so a press during an animation stops it and is then processed
            // normally.
            cancelAnimations();
        }
        //this state means we're animating somehow, so no touch is handled at all.
        if (this.touchState == TOUCH_ANIMATION)
        {
            retVal = true;
        }
        else {
            // Both detectors see every event, even in TOUCH_NONE, so double tap and pinch still
            // work there.
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                scaleHold = 0;
                // Skipped when an animation has set TOUCH_ANIMATION, so an animated zoom is not
                // replaced by a snap-back.
                if (this.touchState != TOUCH_ANIMATION)
                {
                    snapToBounds();
                }
            }
            else if (event.getAction() == (MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
                // This action value matches only the lift of the pointer at index 1; the remaining
                // finger then pans and the pinch hysteresis restarts.
                this.touchState = TOUCH_SINGLE;
                scaleHold = 0;
            }

            if (this.touchState != TOUCH_NONE)
            {
                if (this.touchState == TOUCH_SINGLE && event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // -1 marks no previous point, so the first move only records its position.
                    if (lastX != -1 && lastY != -1)
                    {
                        //ratios for the x and y difference at the current zoom level.
                        float xRatio = (lastX - event.getX()) / this.scale;
                        float yRatio = (lastY - event.getY()) / this.scale;

                        lastX = event.getX();
                        lastY = event.getY();

                        //check for boundary crossings
                        float leftGap = 0;
                        float topGap = 0;

                        float rightGap = viewWidth() - visibleWidth();
                        float bottomGap = viewHeight() - visibleHeight();


                        //if we're past either boundary, dampen the movement ratios.
                        if ((panX * viewWidth()) +  xRatio < leftGap || this.panX * viewWidth() + xRatio > rightGap)
                        {
                            // Finger movement divided by scale: a 100 px drag at scale 2 gives 50
                            // px, halved to 25 px when the move would cross a bound, which makes
                            // dragging past an edge resist. In a 1000 px view, panX then changes
                            // by 0.05 or 0.025.
                            xRatio = (xRatio / 2.0f);
                        }

                        if (panY * viewHeight() + yRatio < topGap || this.panY * viewHeight() + yRatio > bottomGap)
                        {
                            yRatio = (yRatio / 2.0f);
                        }
                        // convert back to an x,y ratio for pan x and y
                        this.panX = this.panX + ( xRatio / viewWidth());
                        this.panY = this.panY + ( yRatio / viewHeight());

                        listener.onTransformChanged(this.scale, this.panX, this.panY);
                        retVal = true;
                    }
                    else
                    {
                        lastX = event.getX();
                        lastY = event.getY();
                        retVal = true;
                    }
                }
                else
                {
                    // Any other event or state clears the last point, so a drag starting after a
                    // pinch or press does not jump.
                    lastX = -1;
                    lastY = -1;
                    retVal = true;
                }

            }
        }
        return retVal;
    }

    /**
     * cancels any running animations and resets the touch state accordingly.
     */
    private void cancelAnimations()
    {
        if (this.snapBackAnimation != null && this.snapBackAnimation.hasStarted())
        {
            this.snapBackAnimation.cancel();
        }

        if (this.doubleTapAnimation!= null && this.doubleTapAnimation.hasStarted())
        {
            this.doubleTapAnimation.cancel();
            this.doubleTapAnimation = null;
        }

        if (this.touchState == TOUCH_ANIMATION)
        {
            this.touchState = TOUCH_SINGLE;
        }
    }

    public void snapToBounds()
    {
        boolean toSnap = false;

        // Snap back when zoomed out below 1 or when pan on either axis lies outside its bounds.
        if (scale < 1.0f)
        {
            toSnap = true;
        }

        float leftGap = 0;
        float topGap = 0;

        float rightGap = viewWidth() - visibleWidth();
        float bottomGap = viewHeight() - visibleHeight();


        //snap back if we're past either boundary.
        if (this.panX < leftGap)
        {
            toSnap = true;
        }
        else if (this.panX * viewWidth() > rightGap)
        {
            toSnap = true;
        }

        if (this.panY < topGap)
        {
            toSnap = true;
        }
        else if (this.panY * viewHeight() > bottomGap)
        {
            toSnap = true;
        }

       if (toSnap)
       {
           this.snapBackAnimation = new SnapBackAnimation(this);
           this.view.startAnimation(this.snapBackAnimation);
       }
    }

    /**
     * Clamp the current scale values to sensible min/max.
     * @return true if the values had to be clamped, false otherwise.
     */
    final boolean clampScale()
    {
        boolean retVal = false;
        // Scale stays within 0.75 to 3; a true result lets ScaleListener recompute the ratio
        // actually applied.
        if (scale < .75f )
        {
            scale = .75f;
            retVal = true;
        }
        else if (scale > 3.0f)
        {
            scale = 3.0f;
            retVal = true;
        }

        return retVal;
    }

    final float visibleWidth()
    {
        // Width shown at the current scale, in view pixels: 1000 px at scale 2 shows 500. Pan math
        // divides by view size, so it needs a laid-out, non-zero view.
        return (float)view.getWidth() / scale;
    }

    final float visibleHeight()
    {
       return (float)view.getHeight() / scale;
    }

    final float viewWidth()
    {
        return view.getWidth();
    }

    final float viewHeight()
    {
        return view.getHeight();
    }
}
