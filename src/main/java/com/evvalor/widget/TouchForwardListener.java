/*
 * Receives motion events forwarded by a TouchEventForwardingRelativeLayout, which is passed in as
 * the source.
 */
package com.evvalor.widget;

import android.view.MotionEvent;

public interface TouchForwardListener {
	public void onTouchForwarded(TouchEventForwardingRelativeLayout tefrl, MotionEvent event);
}
