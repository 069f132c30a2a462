package com.evvalor.widget.touch;

import android.content.Context;
import android.view.MotionEvent;

import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomGestureHandler;
import com.evvalor.widget.zoom.ZoomListener;
import com.evvalor.widget.zoom.ZoomTouchView.ZoomInteractionMode;
import com.evvalor.widget.zoom.ZoomTransformListener;

import java.util.ArrayList;
import java.util.List;

/** Interprets touch events as zooms or translations, allows callbacks to be registered.
*
*/
public class ZoomTouchInterpreter extends TouchInterpreter {
    
    private ZoomGestureHandler zoomController = null;
    
    private List<ZoomListener> listeners = new ArrayList<ZoomListener>();
    float zoomScale = 1f;
    float focusX = 0.0f; 
    float focusY = 0.0f;
    private int flags = 0;
    
    private ZoomInteractionMode interactionMode = ZoomInteractionMode.MODE_NONE;
    
    public ZoomTouchInterpreter(Context context, TouchView targetView, int priority) {
        super(targetView, priority);
        
        zoomController = new ZoomGestureHandler(context, targetView, zoomCallback);
    }
    
    /** Adds a callback to receive notification of zoom events.
     */
    public void addListener(ZoomListener listener) {
        listeners.add(listener);
    }
    
    /** Removes a callback.
     */
    public void removeListener(ZoomListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    /**
     * The controller receives the event, then notifyListeners gives it the focus clamped to ±3.
     */
    public void applyZoomEvent(com.evvalor.widget.zoom.ZoomEvent event) {
        this.focusX = event.x;
        this.focusY = event.y;
        this.zoomScale = event.scale;
        
        zoomController.applyZoomState(event);
        notifyListeners();
    }
    
    public com.evvalor.widget.zoom.ZoomEvent snapshot() {
        return new com.evvalor.widget.zoom.ZoomEvent(focusX, focusY, zoomScale);
    }

    public void setInteractionMode(ZoomInteractionMode mode) {
        interactionMode = mode;

        // MODE_NONE sets touch state TOUCH_NONE and lock state 0. Every other mode sets
        // TOUCH_SINGLE and 2.
        if( interactionMode == ZoomInteractionMode.MODE_NONE )
        {
            zoomController.setTouchState(ZoomGestureHandler.TOUCH_NONE);
            setLockState(0);
        }
        else
        {
            zoomController.setTouchState(ZoomGestureHandler.TOUCH_SINGLE);
            setLockState(2);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor passes it to the ZoomGestureHandler.
     */
    private ZoomTransformListener zoomCallback = new ZoomTransformListener() {
        @Override
        public boolean onTransformChanged(float zoomScale, float focusX, float focusY) {
            // A scale change of more than 0.01 claims lock state 2 even while inactive. Values are
            // stored and published only while active.
            if( Math.abs(zoomScale-ZoomTouchInterpreter.this.zoomScale) > 0.01 )
            {
                setLockState(2);
            }
            
            if( active )
            {
                ZoomTouchInterpreter.this.zoomScale = zoomScale;
                ZoomTouchInterpreter.this.focusX = focusX;
                ZoomTouchInterpreter.this.focusY = focusY;
    
                notifyListeners();
            }
            
            return true;
        }
        
        @Override
        public void onGestureStart() {
            setLockState(2);
            // gestureState is 1 from ACTION_DOWN and 2 once a double tap starts the zoom.
            gestureState = 2;
        }
        
    };

    @Override
    public void handleTouch(MotionEvent e) {
        if( e.getAction() == MotionEvent.ACTION_DOWN )
            gestureState = 1;
        
        zoomController.onTouchEvent(e);
    }

    @Override
    public void onLockChanged(int newLockState) {
    }

    public void notifyListeners() {
        // Focus is clamped before every publish, and the controller is given the clamped values.
        // Each listener gets its own new ZoomEvent.
        clampZoom();
        zoomController.applyZoomState(new com.evvalor.widget.zoom.ZoomEvent(focusX, focusY, zoomScale));
        
        for (ZoomListener listener : listeners)
            listener.onZoomChanged(new com.evvalor.widget.zoom.ZoomEvent(focusX, focusY, zoomScale), flags);
    }
    
    public void clampZoom() {
        // Keeps the sign and limits the magnitude to 3; zero stays zero. For example, -4.2 becomes
        // -3 and 2.5 is unchanged. Scale is not clamped.
        focusX = Math.signum(focusX) * Math.min(3f, Math.abs(focusX));
        focusY = Math.signum(focusY) * Math.min(3f, Math.abs(focusY));
    }

    @Override
    public void refreshState() {
        // At scale 1 the current state is published again. The lock then becomes 2 in panning mode
        // with scale not 1, is left unchanged in other modes with scale not 1, and becomes 1
        // otherwise.
        if( zoomScale == 1 )
            notifyListeners();
        
        if( interactionMode != ZoomInteractionMode.MODE_NONE && zoomScale != 1 )
        {
            if( interactionMode == ZoomInteractionMode.MODE_PANNING )
            {
                setLockState(2);
            }
        }
        else
        {
            setLockState(1);
        }
    }
}
