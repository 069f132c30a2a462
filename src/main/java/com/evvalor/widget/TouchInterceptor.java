package com.evvalor.widget;

import android.view.MotionEvent;

/**
 * A view that may take a touch that a TouchEventForwardingRelativeLayout hands on to it.
 */
public interface TouchInterceptor {
	/**
	 * @param host the layout the touch arrived on.
	 * @return true if the touch was handled here.
	 */
	public boolean onTouch(TouchEventForwardingRelativeLayout host, MotionEvent event);
}
