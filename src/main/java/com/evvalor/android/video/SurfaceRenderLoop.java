package com.evvalor.android.video;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.evvalor.utilities.Tracer;

import java.util.concurrent.Semaphore;

/**
 * Draws frames on its own thread. SINGLE_FRAME draws once and then waits on the semaphore,
 * CONTINUOUS_PLAYBACK draws without waiting, and STOP ends the thread.
 */
public class SurfaceRenderLoop implements SurfaceHolder.Callback, Runnable {

	/**
	 * Defines the modes for the surface rendering loop.
	 * 
	 * STOP means don't render any frames.
	 * 
	 * SINGLE_FRAME renders one frame and then waits.
	 * 
	 * CONTINUOUS_PLAYBACK keeps rendering frames without waiting.
	 */
	public enum RenderMode {
		STOP,
		SINGLE_FRAME,
		CONTINUOUS_PLAYBACK
	}
	
	private Thread renderThread = null;
	private FrameDrawer drawer;
	private SurfaceHolder surfaceHolder;
	private boolean surfaceReady;
	private Semaphore frameSemaphore;
	private volatile RenderMode renderMode = RenderMode.STOP;

	public SurfaceRenderLoop(SurfaceHolder holder, FrameDrawer frameDrawer) {
		drawer = frameDrawer;
		surfaceHolder = holder;
		// Readiness is read from the holder now, because setMode starts the thread only once the
		// surface is ready.
		surfaceReady = !surfaceHolder.isCreating();
		surfaceHolder.addCallback(this);
		frameSemaphore = new Semaphore(1);
		setMode(RenderMode.SINGLE_FRAME);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// A size or format change redraws one frame unless playback is continuous.
		if (!isContinuous()) {
			setMode(RenderMode.SINGLE_FRAME);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	private void startThread() {
		if (renderThread == null) {
			renderThread = new Thread(this);
			renderThread.start();
		}
	}

	/**
	 * Waits up to 1000 ms for the thread to end, then unregisters, so a later surfaceCreated does
	 * not restart it.
	 */
	synchronized public void stop() {
		setMode(RenderMode.STOP);
		Tracer.join(renderThread, 1000);
		renderThread = null;
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}
	}

	public void setMode(RenderMode mode) {
		// Set before the thread starts, which would otherwise find STOP and end at once.
		renderMode = mode;
		// May not have a surfaceReady when starting up
		if (mode != RenderMode.STOP && renderThread == null && surfaceReady) {					
			startThread();
		}
		
		// Every mode change releases a permit, so a thread waiting in SINGLE_FRAME wakes to draw
		// or to see STOP. Permits can pile up and give extra draws.
		frameSemaphore.release();
	}

	public boolean isContinuous() {
		return (renderThread != null && renderMode
				== RenderMode.CONTINUOUS_PLAYBACK);
	}
	
	public void run() {
		// The mode is re-read on each pass, so STOP ends the loop after the current frame.
		while(renderMode != RenderMode.STOP) {

			final Canvas canvas = surfaceHolder.lockCanvas();
			// lockCanvas returns null while the surface is unavailable; that frame is skipped.
			if (canvas != null) {
				drawer.draw(canvas);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			
			if (renderMode == RenderMode.SINGLE_FRAME) {			
				try {
					frameSemaphore.acquire();
				} catch (InterruptedException ie) {
					// An interrupt ends the thread.
					break;
				}
			}
		}
	}
}
