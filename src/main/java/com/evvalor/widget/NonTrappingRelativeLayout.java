package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/*
 * Forwards touch events to its children.
 */
public class NonTrappingRelativeLayout extends RelativeLayout {

    public NonTrappingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonTrappingRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything sends all touches to onTouchEvent below, which passes them to
        // the children itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // Need to check every child in reverse z order
            for (int i = getChildCount()-1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.isEnabled()) {
                    // Visible, enabled children get the event topmost first, with coordinates
                    // unchanged. The first child that consumes it ends the loop.
                    if (child.onTouchEvent(event)) {
                        return true;
                    }
                }
            }
        }
        // Consumes the event even when no child took it, so it never reaches views beneath.
        return true;
    }

}
