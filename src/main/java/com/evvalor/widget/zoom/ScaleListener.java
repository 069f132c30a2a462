/*
 * Decides for each pinch event whether two fingers are mainly moving together or changing
 * distance, and applies zoom to the shared ZoomGestureHandler. isScalingGesture weighs recent
 * focus-point movement against accumulated span change. onScale combines that with the handler's
 * scaleHold counter: it either sets TOUCH_SINGLE so the handler's move handling pans, or zooms
 * about the focus point and sets TOUCH_MULTI.
 */
package com.evvalor.widget.zoom;

import android.util.FloatMath;
import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
    private final ZoomGestureHandler handler;
    private float lastFocusX;
    private float lastFocusY;
    private MovingAverage spanAverage;
    private float accumulatedSpan;

    ScaleListener(ZoomGestureHandler h)
    {
        handler = h;
        spanAverage = new MovingAverage();
        accumulatedSpan = 0;
    }

    public boolean isScalingGesture(ScaleGestureDetector detector)
    {
        boolean retVal = false;;

        float focusDiff = 0;
        float spanDiff = 0;
        float deltaSpan = 0;

        float oldX = lastFocusX;
        float oldY = lastFocusY;

        lastFocusX = detector.getFocusX();
        lastFocusY = detector.getFocusY();

        // A stored focus of exactly (0,0) is treated as unset and adds no movement.
        if (oldX != 0 || oldY != 0)
        {
            float xFocusDiff = lastFocusX - oldX;
            float yFocusDiff = lastFocusY - oldY;
            focusDiff = FloatMath.sqrt(xFocusDiff * xFocusDiff + yFocusDiff * yFocusDiff);
        }

        spanAverage.add(focusDiff);
        deltaSpan = detector.getCurrentSpan() - detector.getPreviousSpan();
        spanDiff = accumulatedSpan + deltaSpan;

        // if the focus point moved more than the span changed, give that preference over any distance change.
        retVal =  spanAverage.getAverage() > Math.abs(spanDiff);
        // True when focus movement beats span change, e.g. focus moved 5 px while span grew 2 px.
        // Span change then keeps accumulating so a steady pinch can win later; on false it
        // restarts from 0.
        if (retVal)
        {
            accumulatedSpan += deltaSpan;
        }
        else
        {
            accumulatedSpan = 0;
        }

        return retVal;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        //check to see if the focus point is moving (panning) rather than scaling.

        boolean retVal = false;

        if (isScalingGesture(detector))
        {
            spanAverage.reset();
            // Each movement-dominated event adds 2 (up to 14), every other event subtracts 1, and
            // zoom applies only below 4. After three such events (6), the next two events still
            // pan (5, 4) and the third zooms (3).
            if (handler.scaleHold <= 12)
            {
                handler.scaleHold+=2;
            }
            handler.touchState = ZoomGestureHandler.TOUCH_SINGLE;

        }
        else {
            if (handler.scaleHold > 0)
            {
                handler.scaleHold--;
            }

            if (handler.scaleHold >= 4)
            {
                handler.touchState = ZoomGestureHandler.TOUCH_SINGLE;
            }
            else
            {

                float oldScale = handler.scale;
                float ratio = detector.getScaleFactor();

                float xCenter = detector.getFocusX() / handler.scale;
                float yCenter = detector.getFocusY() / handler.scale;


                handler.scale = handler.scale * ratio;
                if (handler.clampScale())
                {
                    // When clamped, use the ratio actually applied so the pan correction matches
                    // the real change.
                    ratio = handler.scale / oldScale;
                }

                //convert the new center points into their old analog.
                float newXCenter = xCenter * ratio;
                float newYCenter = yCenter * ratio;

                // Pan shifts by how far the focus point moves under the ratio: focus 500 in a 1000
                // px view at scale 1 with ratio 1.1 goes to 550, so panX rises by 0.05.
                handler.panX -= (xCenter - newXCenter) / handler.viewWidth();
                handler.panY -= (yCenter - newYCenter) / handler.viewHeight();


                handler.listener.onTransformChanged(handler.scale, handler.panX, handler.panY);
                this.handler.touchState = ZoomGestureHandler.TOUCH_MULTI;
                retVal = true;
            }

        }

        return retVal;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        spanAverage.reset();
        // Seeding the last focus here makes the first onScale measure movement from the gesture's
        // start.
        lastFocusX = detector.getFocusX();
        lastFocusY = detector.getFocusY();
        this.handler.touchState = ZoomGestureHandler.TOUCH_MULTI;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        // The remaining finger then pans through the handler's single-touch path.
        this.handler.touchState = ZoomGestureHandler.TOUCH_SINGLE;
    }
}
