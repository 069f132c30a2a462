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

    /**
     * The child that consumed the last down event; the rest of that gesture goes to it alone.
     */
    private View touchTarget;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            if (touchTarget != null) {
                dispatchToChild(touchTarget, event);
            }
            return true;
        }
        touchTarget = null;
        if (isEnabled()) {
            // Need to check every child in reverse z order
            for (int i = getChildCount()-1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.isEnabled()) {
                    // Visible, enabled children under the touch get the down event topmost first,
                    // in their own coordinates. The first child that consumes it ends the loop.
                    float x = event.getX() + getScrollX() - child.getLeft();
                    float y = event.getY() + getScrollY() - child.getTop();
                    if (x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight()
                            && dispatchToChild(child, event)) {
                        touchTarget = child;
                        return true;
                    }
                }
            }
        }
        // Consumes the event even when no child took it, so it never reaches views beneath.
        return true;
    }

    private boolean dispatchToChild(View child, MotionEvent event) {
        MotionEvent childEvent = MotionEvent.obtain(event);
        childEvent.offsetLocation(getScrollX() - child.getLeft(), getScrollY() - child.getTop());
        boolean handled = child.onTouchEvent(childEvent);
        childEvent.recycle();
        return handled;
    }

}
