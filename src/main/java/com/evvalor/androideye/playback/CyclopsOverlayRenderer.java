/*
 * Draws critique frames from a cyclops file onto a canvas, choosing each frame from a sorted set
 * of playback events. The constructor builds the renderer and one ARGB_8888 bitmap that draw
 * renders into and then scales onto the canvas, and release shuts the renderer down and recycles
 * that bitmap. draw looks up the events at or before and at or after the elapsed time, and returns
 * when the caller should draw next.
 */
package com.evvalor.androideye.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.critique.PlaybackEvent;
import com.evvalor.utilities.BitmapUtils;

import java.util.Collection;
import java.util.TreeSet;

public class CyclopsOverlayRenderer {
	CyclopsRenderer renderer;
	TreeSet<PlaybackEvent> frames;
	Bitmap frameBitmap;
	
	public CyclopsOverlayRenderer(Collection<PlaybackEvent> frameEntries, String cyclopsFilePath) throws VideoFailedException {
		frames = new TreeSet<PlaybackEvent>(frameEntries);
		renderer = new CyclopsRenderer(cyclopsFilePath);
		
		
		frameBitmap = BitmapUtils.createBitmapWithRetry(renderer.getWidth(), renderer.getHeight(), Bitmap.Config.ARGB_8888);

		if (frameBitmap == null) {
			renderer.shutdown();
			throw new VideoFailedException("");
		}
	}
	
	public int getWidth() {
		return renderer.getWidth();
	}
	
	public int getHeight() {
		return renderer.getHeight();
	}
	
	private PlaybackEvent findFrameBefore(long elapsedTimeMs) {
		PlaybackEvent searchKey = new PlaybackEvent();
		searchKey.timestamp = elapsedTimeMs;
		PlaybackEvent entry = frames.floor(searchKey);
		return entry;
	}

	private PlaybackEvent findFrameAfter(long elapsedTimeMs) {
		PlaybackEvent searchKey = new PlaybackEvent();
		searchKey.timestamp = elapsedTimeMs;
		PlaybackEvent entry = frames.ceiling(searchKey);
		return entry;
	}
	
	/**
	 * Returns -2 while an event of type 1 is in effect, meaning keep redrawing. Otherwise it
	 * returns the timestamp of the event at or after elapsedTime, or -1 if there is none.
	 */
	public long draw(Canvas c, Rect safeArea, long elapsedTime) {
		PlaybackEvent frameBefore = findFrameBefore(elapsedTime);
		PlaybackEvent frameAfter = findFrameAfter(elapsedTime);
		
		long nextFrameTime = -1;
		if (frameBefore == null) {
			renderer.renderFrame(frames.first().footageTimestamp, frameBitmap);
			nextFrameTime = -1;
		}
		else {
			switch (frameBefore.eventType) {
			case 1:
				// moving video: advance the frame time by the scaled time since the event
				long frameThen = Math.max(0, elapsedTime - frameBefore.timestamp);
				long scaledRenderTime = frameBefore.footageTimestamp + (long)(frameBefore.rate * frameThen);
				renderer.renderFrame(scaledRenderTime, frameBitmap);
				nextFrameTime = -2;
				break;
			case 2:
			case 4:
				renderer.renderFrame(frameBefore.footageTimestamp, frameBitmap);
				nextFrameTime = -1;
				break;
			}
		}

		Rect srcRect = c.getClipBounds();
		
		// safeArea selects the part of the frame bitmap, which is scaled into the canvas clip
		// bounds.
		c.drawBitmap(frameBitmap, safeArea, srcRect, null);
		return frameAfter == null || nextFrameTime == -2 ?  nextFrameTime : frameAfter.timestamp;
	}
	
	public void release() {
		renderer.shutdown();
		BitmapUtils.recycleAll(frameBitmap);
		frameBitmap = null;
	}
}
