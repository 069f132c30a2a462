/*
 * Adds a playback speed query to the platform's media player control interface.
 */
package com.evvalor.android.video;

import android.widget.MediaController;

public interface PlayerControls extends MediaController.MediaPlayerControl {
	public double getSpeed();
}
