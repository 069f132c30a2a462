package com.evvalor.androideye.playback;

import android.widget.MediaController;

/**
 * Adds video dimensions so the playback surface can match the video's aspect ratio, and a
 * release for when the screen is done with the player.
 */
public interface SizedMediaPlayer extends MediaController.MediaPlayerControl {
	public int getVideoWidth();

	public int getVideoHeight();

	public void release();
}
