/*
 * Plays a critique by drawing frames on demand instead of from a video file, timed by a
 * PlaybackClock. Dimensions, duration, track count and audio path come from the critique's stored
 * info. The SurfaceRenderLoop calls draw, which passes the clock's elapsed time to the overlay
 * renderer. Pause and seek switch the loop to single-frame drawing, and start switches it to
 * continuous playback. The AudioFilePlayer is paused, seeked and started together with the clock,
 * so the sound follows the drawn position.
 */
package com.evvalor.androideye.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.evvalor.android.video.FrameDrawer;
import com.evvalor.android.video.PlaybackClock;
import com.evvalor.android.video.SurfaceRenderLoop;
import com.evvalor.android.video.SurfaceRenderLoop.RenderMode;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.critique.CritiquePlayer;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.sidebyside.SideBySideCritiqueRenderer;

public class JitCritiquePlayer implements FrameDrawer, SizedMediaPlayer {

	private PlaybackClock clock = new PlaybackClock();
	private SurfaceRenderLoop renderLoop;
	private AudioFilePlayer audioPlayer;
	private int videoWidth;
	private int videoHeight;
	private int durationMs;
	private int numberOfTracks;
	private CritiquePlayer overlayRenderer;
	
	public JitCritiquePlayer(Context ctx, Critique recording, SurfaceView playbackSurface, AudioRecorderListener audioListener) throws VideoFailedException {		
		CritiqueInfo jIndex = new CritiqueDatabase(ctx, recording.getFilePath()).readInfo();
		this.videoWidth = jIndex.getIntegerOrNull("VideoWidth");
		this.videoHeight = jIndex.getIntegerOrNull("VideoHeight");
		this.audioPlayer = new AudioFilePlayer(jIndex.getProperty("AudioFilePath"));
		Integer tracks = jIndex.getIntegerOrNull("CritiqueNumberOfTracks");
		// No recorded count means an older single-track critique.
		this.numberOfTracks = (tracks != null) ? tracks : 1;
		
		// One track uses CritiquePlayer, and more than one uses the side-by-side renderer.
		if (numberOfTracks == 1) {
			this.overlayRenderer = new CritiquePlayer(ctx, recording.getFilePath());	
		} 
		else {
			this.overlayRenderer = new SideBySideCritiqueRenderer(ctx, recording.getFilePath());
		}
	
		// An audio failure goes to the listener, if there is one, instead of being thrown, so the
		// critique can still play without sound.
		try {
			audioPlayer.prepare();
		} catch (AudioFailedException e) {
			if (audioListener != null) {
				audioListener.onError(e);
			}
		}
		
		renderLoop = new SurfaceRenderLoop(playbackSurface.getHolder(), this);
		durationMs = (int)jIndex.getLongProperty("CritiqueDuration");
	}
	
	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return clock.getElapsedTime() > 0;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return 100;
	}

	/**
	 * The session of the audio player, which plays all of the sound.
	 */
	@Override
	public int getAudioSessionId() {
		return audioPlayer.getAudioSessionId();
	}

	@Override
	public int getCurrentPosition() {
		return (int)clock.getElapsedTime();
	}

	@Override
	public int getDuration() {
		return durationMs;
	}

	@Override
	public boolean isPlaying() {
		return clock.isRunning();
	}

	@Override
	public void pause() {
		clock.pause();
		audioPlayer.pause();
		renderLoop.setMode(RenderMode.SINGLE_FRAME);
	}

	@Override
	public void seekTo(int milliseconds) {
		// The clock and audio are paused before the clock is moved, so neither runs on from the
		// old position.
		clock.pause();
		audioPlayer.pause();
		audioPlayer.seekTo(milliseconds);
		clock.setAccumulated(milliseconds);
		renderLoop.setMode(RenderMode.SINGLE_FRAME);
	}

	@Override
	public void start() {
		// At the end, start rewinds first: with duration 30000 and position 30000 it seeks to 0
		// before the clock runs.
		if (getCurrentPosition() == getDuration()) {
			seekTo(0);
		}
		
		clock.start();
		// The audio is seeked to the clock on each start, so it begins from the same position as
		// the frames.
		audioPlayer.seekTo((int)clock.getElapsedTime());
		audioPlayer.start();
		renderLoop.setMode(RenderMode.CONTINUOUS_PLAYBACK);
	}

	@Override
	public void release() {
		// The render loop ends first, so no frame is drawn with a stopped overlay renderer.
		renderLoop.stop();
		overlayRenderer.stop();
		audioPlayer.releasePlayer();
	}

	@Override
	public void draw(Canvas c) {
		long elapsedTime = clock.getElapsedTime();
		// When the clock passes the end during playback, seekTo(duration) pauses it and clamps it.
		// For example, elapsed 30016 with duration 30000 becomes 30000, so a later start rewinds
		// to 0.
		if (isPlaying() && elapsedTime >= getDuration()) {
			seekTo(getDuration());
		}
		
		overlayRenderer.draw(c, elapsedTime);
	}
}
