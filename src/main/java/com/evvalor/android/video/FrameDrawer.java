/*
 * Callback that the render loop calls to paint one frame onto a locked canvas.
 */
package com.evvalor.android.video;

import android.graphics.Canvas;

public interface FrameDrawer {
	void draw(Canvas canvas);
}
