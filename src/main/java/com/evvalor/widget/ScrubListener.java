package com.evvalor.widget;

/**
 * Callback for ScrubWheel position changes. It receives both the old and the new position.
 */
public interface ScrubListener {
	
	/**
	 * Called when the position of a {@link ScrubWheel} changes.
	 * 
	 * @param wheel The {@link ScrubWheel} that changed
	 * @param oldPos The old position
	 * @param newPos The new position
	 */
	public void onScrubChanged( ScrubWheel wheel, int oldPos, int newPos );
	

}
