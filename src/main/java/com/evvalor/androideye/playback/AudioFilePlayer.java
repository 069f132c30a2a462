package com.evvalor.androideye.playback;

import android.media.MediaPlayer;

import com.evvalor.utilities.DebugLog;

/**
 * MediaPlayer specialized at playing back audio files.
 */
public class AudioFilePlayer extends MediaPlayer {
	private String audioFilePath;
	private boolean prepared = false;

	public AudioFilePlayer(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

	/**
	 * Wraps up the call to prepare.
	 * 
	 */
	@Override
	public void prepare() throws AudioFailedException {
		try {
			setDataSource(audioFilePath);
			super.prepare();
			prepared = true;
		} catch (Exception ex) {
			// Any exception from setDataSource or prepare is wrapped, not only I/O errors.
			DebugLog.warn(this, "Audio file is likely missing.");
			prepared = false;
			throw new AudioFailedException(ex);
		}
	}

	/**
	 * Safe calling of start. Will block the start unless the player has been
	 * initialized and prepared.
	 * 
	 */
	@Override
	public void start() {
		// MediaPlayer throws IllegalStateException when started unprepared. Here the call is
		// skipped instead.
		if (prepared) {
			super.start();
		}
	}

	/**
	 * Safe calling of seekTo, will only move the MediaPlayers time if it has
	 * been prepared.
	 * 
	 */
	@Override
	public void seekTo(int position) {
		if (prepared) {
			super.seekTo(position);
		}
	}

	/**
	 * Safe calling of pause, will simply be ignored if the MediaPlayer has not
	 * been prepared for playback. Also only calls when the player is actively
	 * playing media.
	 */
	@Override
	public void pause() {
		if (prepared && isPlaying()) {
			super.pause();
		}
	}

	/**
	 * Releases the player for memory reclamation.
	 */
	public void releasePlayer() {
		// Stops and resets only a prepared player; every player is released.
		if (prepared) {
			stop();
			reset();
			prepared = false;
		}
		release();
	}
}
