package com.evvalor.androideye.playback;

import android.view.SurfaceView;

import com.evvalor.android.video.RenderedVideoPlayer;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.data.Footage;

/**
 * Plays a rendered video with a separate audio file. Video state answers every query, and audio
 * follows pause, seek and start.
 */
public class CompositedVideoPlayer implements SizedMediaPlayer {
	private RenderedVideoPlayer videoPlayer;
	private AudioFilePlayer audioPlayer;

	/**
	 * Constructor for footage recordings.
	 * 
	 * @param surface
	 *            Valid ScaledSurfaceView.
	 * @param recording
	 *            Valid Footage.
	 * @param errorListener
	 *            Error response listener. See {@link AudioRecorderListener}
	 * @throws VideoFailedException
	 */
	public CompositedVideoPlayer(SurfaceView surface, Footage recording,
			AudioRecorderListener errorListener) throws VideoFailedException {
		this(surface, recording.getFilePath(), recording.getAudioPath(),
				errorListener);
	}

	public CompositedVideoPlayer(SurfaceView surface, String videoPath,
			String audioPath, AudioRecorderListener errorListener)
			throws VideoFailedException {
		// The errorListener must not be null when audio preparation fails, since it is called
		// without a check.
		videoPlayer = new RenderedVideoPlayer(surface, videoPath);
		audioPlayer = new AudioFilePlayer(audioPath);

		try {
			audioPlayer.prepare();
		} catch (AudioFailedException ex) {
			// Audio failure is reported but not rethrown, so video plays without sound.
			errorListener.onError(ex);
		}
	}

	/**
	 * Forwards to videoPlayer.
	 */
	@Override
	public int getVideoWidth() {
		return videoPlayer.getWidth();
	}

	/**
	 * Forwards to videoPlayer.
	 */
	@Override
	public int getVideoHeight() {
		return videoPlayer.getHeight();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public boolean canPause() {
		return videoPlayer.canPause();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public boolean canSeekBackward() {
		return videoPlayer.canSeekBackward();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public boolean canSeekForward() {
		return videoPlayer.canSeekForward();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public int getBufferPercentage() {
		return videoPlayer.getBufferPercentage();
	}

	/**
	 * The session of the audio player, which plays all of the sound.
	 */
	@Override
	public int getAudioSessionId() {
		return audioPlayer.getAudioSessionId();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public int getCurrentPosition() {
		return videoPlayer.getCurrentPosition();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public int getDuration() {
		return videoPlayer.getDuration();
	}

	/**
	 * Forwards call to videoPlayer.
	 */
	@Override
	public boolean isPlaying() {
		return videoPlayer.isPlaying();
	}

	/**
	 * Causes the video and audio to pause.
	 */
	@Override
	public void pause() {
		videoPlayer.pause();
		audioPlayer.pause();
	}

	/**
	 * Causes the video and the audio to seek to positionInMs milliseconds.
	 */
	@Override
	public void seekTo(int positionInMs) {
		videoPlayer.seekTo(positionInMs);
		// Audio is paused before seeking and stays paused until start is called.
		if (audioPlayer.isPlaying()) {
			audioPlayer.pause();
		}
		audioPlayer.seekTo(positionInMs);
	}

	/**
	 * Starts the RenderedVideoPlayer and starts the AudioPlayer.
	 */
	@Override
	public void start() {
		// At the end, start rewinds both players to 0 so playback restarts instead of stopping at
		// once.
		if (getCurrentPosition() == getDuration()) {
			seekTo(0);
		}

		videoPlayer.start();
		audioPlayer.start();
	}

	/**
	 * Releases the RenderedVideoPlayer and the AudioPlayer.
	 */
	@Override
	public void release() {
		videoPlayer.release();
		audioPlayer.releasePlayer();
	}
}
