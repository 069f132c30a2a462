/*
 * Starts the double-tap zoom: onDoubleTap signals gesture start, then creates a DoubleTapAnimation
 * and stores it on the handler so cancelAnimations can stop it on the next press.
 */
package com.evvalor.widget.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener implements GestureDetector.OnDoubleTapListener
{
    private final ZoomGestureHandler handler;

    DoubleTapListener(ZoomGestureHandler h) {
        handler = h;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent)
    {
        //Not used.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent)
    {
        boolean retVal = false;
        this.handler.listener.onGestureStart();
        // At a scale below 1 the double tap starts nothing and is reported unhandled.
        if (handler.scale >= 1.0f)
        {
            handler.doubleTapAnimation = new DoubleTapAnimation(handler, motionEvent.getX(), motionEvent.getY());
            handler.view.startAnimation(handler.doubleTapAnimation);
            retVal = true;
        }
        return retVal;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent)
    {
        //Not used.
        return false;
    }
}
