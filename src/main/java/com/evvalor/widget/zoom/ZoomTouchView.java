package com.evvalor.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvalor.widget.TouchEventForwardingRelativeLayout;
import com.evvalor.widget.TouchForwardListener;

import java.util.ArrayList;
import java.util.List;

public class ZoomTouchView extends View implements TouchForwardListener
{
    public enum ZoomInteractionMode
    {
        MODE_PANNING,
        MODE_NONE
    }

    private ZoomGestureHandler gestures = null;
    private List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();

    /**
     * This is the view's copy of the transform. ZoomGestureHandler keeps its own copy, and
     * setZoomState and the transform listener keep the two in step.
     */
    float zoomScale = 1;
    float panX = 0;
    float panY = 0;

    private int trackId = 0;

    ZoomInteractionMode interactionMode = ZoomInteractionMode.MODE_NONE;
    //the sister view's listeners are also notified of interaction mode changes.
    ZoomTouchView sisterView;

    private ZoomTransformListener zoomCallback;

    public ZoomTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        zoomCallback = new ZoomTouchViewTransformListener(this);
        gestures = new ZoomGestureHandler(context, this, zoomCallback);
    }

    public ZoomTouchView(Context context)
    {
        this(context, null);
    }

    List<ZoomListener> getZoomListeners()
    {
        return this.zoomListeners;
    }

    /**
     * Add a listener to be notified of zoom events.
     * @param l the listener to add.
     */
    public void addZoomListener(ZoomListener l)
    {
        this.zoomListeners.add(l);
    }

    /**
     * Set the track ID associated with this zoom view.
     * @param trackId an ID associated with this zoom View or view part.
     *  This can be used to identify which view is associated with a specific zoom or input event.
     */
    public void setTrackId(int trackId)
    {
        this.trackId = trackId;
    }

    /**
     * Set the current zoom state and properties for this ZoomTouchView.
     * @param state the zoom state to use.
     */
    public void setZoomState(ZoomEvent state)
    {
        // Both copies are set so the next gesture continues from this state rather than from the
        // handler's old one.
        panX = state.x;
        panY = state.y;
        zoomScale = state.scale;
        gestures.applyZoomState(state);

        notifyZoomChanged();
    }

    /**
     * Get the current zoom state
     * @return a ZoomEvent object containing the zoom metadata.
     */
    public ZoomEvent getZoomState()
    {
        return new ZoomEvent(panX, panY, zoomScale);
    }

    /**
     * Set the current Zoom Interaction mode.
     * @param mode a ZoomInteractionMode object representing the desired mode.
     */
    public void setInteractionMode(ZoomInteractionMode mode)
    {
        interactionMode = mode;
        // MODE_NONE stops drag panning and touch consumption, but the detectors still see every
        // event.
        if (interactionMode == ZoomInteractionMode.MODE_NONE)
        {
            gestures.setTouchState(ZoomGestureHandler.TOUCH_NONE);
        }
        else {
            gestures.setTouchState(ZoomGestureHandler.TOUCH_SINGLE);
        }
    }

    public void setSisterView( ZoomTouchView view )
    {
        sisterView = view;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return handleTouch(event);
    }

    /**
     * Processes a specified touch event to update the ZoomTouchView state.
     * @param event the touch event to process.
     * @return true if the gesture handler consumed the event, false otherwise.
     */
    private boolean handleTouch(MotionEvent event)
    {
        boolean retVal = false;

        // Each consumed event, including every move, sends STATE_ZOOM_GESTURING. Unconsumed
        // events, such as those under TOUCH_NONE, send nothing.
        if (gestures.onTouchEvent(event))
        {
            retVal = true;
            notifyListeners(ZoomListener.STATE_ZOOM_GESTURING);
        }

        return retVal;
    }

    /**
     * Notify listeners of a significant zoom event.
     * @param mode The interaction mode that has changed.
     */
    public void notifyListeners(int mode)
    {
        // Sister view listeners get interaction mode notices only. Zoom changes go to this view's
        // listeners alone.
        for (ZoomListener l: zoomListeners)
        {
            l.onInteractionModeChanged(mode);
        }
        if (sisterView != null)
        {
            for (ZoomListener l: sisterView.getZoomListeners())
            {
                l.onInteractionModeChanged(mode);
            }
        }
    }

    public void notifyZoomChanged()
    {
        // The view's pan is clamped here, and the handler is given the clamped values.
        clampZoom();
        gestures.applyZoomState(new ZoomEvent(panX, panY, zoomScale));
        for (ZoomListener l: zoomListeners)
        {
            l.onZoomChanged(new ZoomEvent( panX, panY, zoomScale), this.trackId);
        }
    }

    public void clampZoom()
    {
        // Limits pan to [-3, 3] and keeps its sign. Scale is untouched. Example: -4.2 becomes -3,
        // and 2 stays 2.
        panX = Math.signum(panX) * Math.min(3, Math.abs(panX));
        panY = Math.signum(panY) * Math.min(3, Math.abs(panY));
    }

    @Override
    public void onTouchForwarded(TouchEventForwardingRelativeLayout container, MotionEvent event)
    {
        // Coordinates are shifted into this view's frame before handling. Whether the event was
        // consumed is not reported back to the container.
        container.offsetEventToView(event, this);
        handleTouch(event);
    }

}
