/*
 * A RelativeLayout that passes every event reaching its onTouchEvent to a TouchForwardListener. It
 * always reports the event consumed, so it keeps receiving the rest of each gesture even with no
 * receiver set. offsetEventToView moves an event from this layout's coordinates into another
 * view's by the difference of their screen positions.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchEventForwardingRelativeLayout extends RelativeLayout {

    public TouchEventForwardingRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventForwardingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventForwardingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private TouchForwardListener touchReceiver;
    
    public void setTouchReceiver(TouchForwardListener receiver) {
        touchReceiver = receiver;
    }
    
    public void offsetEventToView(MotionEvent event, View v) {
        int[] thisLoc = new int[2]; 
        this.getLocationOnScreen(thisLoc);
        int[] thatLoc = new int[2];
        v.getLocationOnScreen(thatLoc);
        
        // The event is changed in place. With this layout at (0,100) and v at (20,150) on screen,
        // a point at (30,60) becomes (10,10).
        event.offsetLocation(thisLoc[0] - thatLoc[0], thisLoc[1] - thatLoc[1]);
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchReceiver != null) {
            touchReceiver.onTouchForwarded(this, event);
        }
        return true;
    }
}
