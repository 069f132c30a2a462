/*
 * Drives a ScrubWheel fling by posting itself to the wheel again for each frame. fling() starts a
 * FlingScroller and posts it. Each run() reads the progress, moves the wheel by the scroller's
 * step since the last frame, and posts again until the x progress is 1 or the wheel's flingEnabled
 * is true again. stopScrolling sets that flag, so the loop ends on the next run.
 */
package com.evvalor.widget;

import android.graphics.PointF;

class ScrubWheelScroller implements Runnable {
	FlingScroller scroller;
	final ScrubWheel wheel;
	private int targetX;

	public ScrubWheelScroller( ScrubWheel wheel ) {
		this.wheel = wheel;
        scroller = new FlingScroller(wheel.getContext());
	}
	
	private void cancelPending() {
		wheel.removeCallbacks( this );
	}
	
	// initiate flinging
	public void fling(int velocityX) {
		if (velocityX == 0) return;
		
		cancelPending();
		// A negative velocity starts at Integer.MAX_VALUE and a positive one at 0, so the fling
		// has room to travel inside the 0 to Integer.MAX_VALUE bounds.
		targetX = velocityX < 0
				? Integer.MAX_VALUE
				: 0;

		scroller.fling(
				targetX,
				0,
				velocityX, 0,
				0, Integer.MAX_VALUE,
				0, Integer.MAX_VALUE);
		wheel.post(this);
	}
	
	public void stopScrolling(boolean animate) {
		wheel.velocity = 0;
		wheel.flingEnabled = true;
		wheel.removeCallbacks( this  );
		finishFling(animate);
	}
	
	private void finishFling(boolean animate) {
        scroller.setFinished( true ); 
	}
	
	@Override
	public void run() {
		if (wheel.length == 0) {
			finishFling(true);
			return;
		}
		
		boolean more;
		
		wheel.flingEnabled = false;
		// update the scroller to get the next position
		final FlingScroller scroller = this.scroller;
		PointF pos = scroller.getScrollProgress();
		more = (pos.x != 1);
		
		int x = scroller.getCurrX();
		// targetX holds the previous frame's x, so this step is the opposite of the scroller's
		// advance since then.
		int amountToScroll = targetX - x;
		// and scroll to it
		if (amountToScroll > 0) {
			// Caps a step at one less than the wheel width minus startOffset and endOffset.
			amountToScroll = Math.min( wheel.getWidth() - wheel.startOffset - wheel.endOffset - 1, amountToScroll );
		} else {
			amountToScroll = Math.max(
					-(wheel.getWidth() - wheel.endOffset  - wheel.startOffset - 1),
					amountToScroll );
		}
		wheel.moveBy( amountToScroll );
		// Once three quarters of the x distance is covered, the wheel's velocity is reset to zero.
		if ( pos.x > 0.75f )
			wheel.velocity = 0;
		if (more && !wheel.flingEnabled) {
			// Remembers this frame's x so the next run computes only the new step.
			targetX = x;
			wheel.post(this);
		} else {
			finishFling(true);
		}
	}
}
