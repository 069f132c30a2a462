package com.evvalor.android.video;

/** A listener for responding to video playback events like position, play, pause, seek. */
public interface PlaybackListener {
	
	/** Fire when playback starts it's running state */
	public static final int PLAY_REASON = 1;
	/** Fire when playback loses it's running state */
	public static final int PAUSE_REASON = 2;
	/** Fire when playback position has changed */
	public static final int TIME_CHANGED = 4;
	/** Fire when playback speed has changed */
	public static final int RATE_CHANGED = 8;
		
	/**
	 * Called from each draw with the current position in milliseconds.
	 */
	public void onPosition(PlayerControls player, long timestamp);
	/**
	 * reason is one of the constants above, each a distinct bit: 1, 2, 4 or 8.
	 */
	public void onSeek(PlayerControls player, long timestamp, int reason);
}
