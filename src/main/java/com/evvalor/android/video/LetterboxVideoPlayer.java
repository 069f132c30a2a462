/*
 * A rendered player that fills the whole clip area black before each frame and then scales part of
 * the frame bitmap over it. destBounds is passed as the source rectangle of drawBitmap, so it
 * chooses which part of the frame is shown. Changing it while paused asks for one redraw.
 */
package com.evvalor.android.video;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.evvalor.android.video.SurfaceRenderLoop.RenderMode;

public class LetterboxVideoPlayer extends RenderedVideoPlayer {

	Rect clipRect = null;
	Rect destBounds;		// Inner rect to draw the frameBitmap into
	Paint backgroundPaint;	// For fill-out background colors

	public LetterboxVideoPlayer(SurfaceView targetView, String dataSource) throws VideoFailedException {
		super(targetView, dataSource);
		final int sourceWidth = getRendererWidth();
		final int sourceHeight = getRendererHeight(); 
		// Starts as the whole frame, for example a 640x480 source gives (0, 0, 640, 480).
		destBounds = new Rect(0, 0, sourceWidth, sourceHeight);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setStyle(Style.FILL_AND_STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		
		final long targetTime = getCurrentPosition();
		// Reaching the end while playing pauses instead of drawing, so this pass paints nothing
		// new.
		if (isPlaying() && targetTime >= getDuration()) { 
			pause();
		}
		else if (frameBitmap != null) {
			canvas.drawRect(canvas.getClipBounds(), backgroundPaint);
			// With null bounds, only the black fill is drawn.
			if (destBounds != null) {
				renderer.renderFrame(targetTime, frameBitmap);
				canvas.drawBitmap(frameBitmap, destBounds, canvas.getClipBounds(), null);
			}
		}
		
		notifyListeners(targetTime);
	}
	
	public void setDestBounds(Rect bounds) {
		destBounds = bounds;
		// During playback the loop redraws anyway; when paused, one frame is requested so the new
		// bounds show.
		if (!isPlaying() && renderLoop != null) {
			renderLoop.setMode(RenderMode.SINGLE_FRAME);
		}
	}
}
