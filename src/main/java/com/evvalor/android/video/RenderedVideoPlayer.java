/*
 * Plays a video by drawing frames from a CyclopsRenderer onto a SurfaceView. The BasePlayer clock
 * gives the position in milliseconds, and the SurfaceRenderLoop thread calls draw, which renders
 * the frame for that position into one shared bitmap and scales it onto the canvas. start sets the
 * loop to continuous drawing, while pause and seek ask for a single frame. Listeners hear every
 * drawn position plus play, pause, seek and speed events.
 */
package com.evvalor.android.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.evvalor.android.video.SurfaceRenderLoop.RenderMode;
import com.evvalor.utilities.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class RenderedVideoPlayer extends BasePlayer implements FrameDrawer, PlayerControls {
	
	Bitmap frameBitmap;
	boolean looping = true;
	boolean pendingSeek = false;
	boolean renderOnPause = true;
	boolean restartAtEnd = true;
	Rect frameBounds;
	CyclopsRenderer renderer;
	SurfaceRenderLoop renderLoop;
	String dataSource;
	/**
	 * Guarded by locking the list itself, since draw runs on the render thread while adding and
	 * removing come from callers.
	 */
	List<PlaybackListener> listeners;
	
	public void addListener(PlaybackListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}
	
	public void removeListener(PlaybackListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}
	
	public RenderedVideoPlayer(SurfaceView targetView, String dataSource) throws VideoFailedException {
		this.dataSource = dataSource;
		listeners = new ArrayList<PlaybackListener>();
		// Can throw VideoFailedException. The loop made next starts in single-frame mode and may
		// call draw at once if the surface is ready, before frameBitmap is set, which is why draw
		// checks it for null.
		renderer = new CyclopsRenderer(this.dataSource);
		renderLoop = new SurfaceRenderLoop(targetView.getHolder(), this);
		final int width = renderer.getWidth();
		final int height = renderer.getHeight();
		// The bitmap matches the source size, so frameBounds covers all of it, for example
		// 1280x720 gives Rect(0, 0, 1280, 720).
		frameBitmap = BitmapUtils.createBitmapWithRetry(width, height, Bitmap.Config.ARGB_8888);
		frameBounds = new Rect(0, 0, width, height);
	}

	public int getRendererWidth() {
		return renderer.getWidth();
	}

	public int getRendererHeight() {
		return renderer.getHeight();
	}

	public int getWidth() {
		return getRendererWidth();
	}
	
	public int getHeight() {
		return getRendererHeight();
	}

	public long getDurationMs() {
		return renderer.getDurationMilliseconds();
	}

	/**
	 * Java picks the overload by argument type. An int reason constant lands here and goes to
	 * onSeek with the clamped current position; a long position goes to the other overload and
	 * onPosition.
	 */
	private void notifyListeners(int reason) {
		synchronized (listeners) {
			for (PlaybackListener listener : listeners) {
				listener.onSeek(this, getCurrentPosition(), reason);
			}		
		}
	}
	
	protected void notifyListeners(long position) {
		synchronized (listeners) {
			for (PlaybackListener listener : listeners) {
				listener.onPosition(this, position);
			}		
		}
	}

	public void setRenderOnPause(boolean renderOnPause) {
		this.renderOnPause = renderOnPause;
	}

	public void setRestartAtEnd(boolean restartAtEnd) { 
		this.restartAtEnd = restartAtEnd;
	}
	
	/** Replaces the current render loop with a new one, stopping the old one.
	 * 
	 * @param loop The new render loop to use. */
	public void setRenderLoop(SurfaceRenderLoop loop) {
		// Stopping the old loop sets it to STOP, joins its thread for up to 1000 ms and removes
		// its surface callback, so two threads are not left drawing.
		if (renderLoop != null) {
			renderLoop.stop();
		}
		renderLoop = loop;
	}
	
	public void setSpeed(double playbackSpeed) {
		// The base method restarts the clock only while playing with a changed speed, but
		// listeners hear RATE_CHANGED either way.
		super.setSpeed(playbackSpeed);
		notifyListeners(PlaybackListener.RATE_CHANGED);
	}
	
	public void pause() {
		// Read before the clock stops. Only a real change from playing to paused sends
		// PAUSE_REASON, so a repeated pause is silent.
		final boolean wasPlaying = isPlaying();
		super.pause();
		if (renderLoop != null && renderOnPause) {
			renderLoop.setMode(RenderMode.SINGLE_FRAME);
		}
		if (wasPlaying) {
			notifyListeners(PlaybackListener.PAUSE_REASON);
		}
	}
	
	public void renderOneFrame() {
		renderLoop.setMode(RenderMode.SINGLE_FRAME);
	}

	public void start() {
		// getCurrentPosition is clamped to the duration, so the end reads exactly equal. Rewinding
		// to 0 here also sends TIME_CHANGED and requests a frame before the loop turns continuous.
		if ((getCurrentPosition() == getDuration() && restartAtEnd)) {
			seekTo(0);
		}
		super.start();
		notifyListeners(PlaybackListener.PLAY_REASON);
		if (renderLoop != null) {
			renderLoop.setMode(RenderMode.CONTINUOUS_PLAYBACK);
		}
	}

	/**
	 * The base seek pauses the clock without a PAUSE_REASON event. A single frame is then
	 * requested so the new position shows even while paused.
	 */
	public void seekTo(int targetMs) {
		super.seekTo(targetMs);
		notifyListeners(PlaybackListener.TIME_CHANGED);
		if (renderLoop != null) {
			renderLoop.setMode(RenderMode.SINGLE_FRAME);
		}
	}

	public void release() {
		super.release();
		// The loop is stopped first, joining its thread, so draw is no longer using the renderer
		// or bitmap when they are shut down and recycled.
		if (renderLoop != null) { renderLoop.stop(); }
		if (renderer != null) { renderer.shutdown(); }
		BitmapUtils.recycleAll(frameBitmap);
		frameBitmap = null;
	}

    public boolean canPause() { return true; }
	public boolean canSeekBackward() { return true; }
	public boolean canSeekForward() { return true; }
	public int getBufferPercentage() { return 100; }
	/**
	 * The frames are rendered here without sound; the audio plays through its own player, so
	 * there is no session (0).
	 */
	public int getAudioSessionId() { return 0; }
	/**
	 * Milliseconds narrowed to int for the platform interface.
	 */
	public int getDuration() { return (int) renderer.getDurationMilliseconds(); }
	public void draw(Canvas canvas) {
		final long targetTime = getCurrentPosition();
		if (isPlaying() && targetTime >= getDuration()) { 
			pause();
		}
		else if (frameBitmap != null) {
			renderer.renderFrame(targetTime, frameBitmap);
			// The whole bitmap is scaled to the canvas clip bounds.
			canvas.drawBitmap(frameBitmap, frameBounds, canvas.getClipBounds(), null);
		}
		notifyListeners(targetTime);
	}
}
