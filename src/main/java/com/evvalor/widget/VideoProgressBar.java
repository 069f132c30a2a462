/*
 * Draws a horizontal progress bar from up to three optional drawables: a background filling the
 * view, a progress fill from the left edge to the played fraction of the width, and a thumb
 * centred on that point. setLength must come before setProgress, because the fraction is computed
 * when the progress is set; a zero length gives a fraction of 0.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class VideoProgressBar extends View {

	long length;
	float progressFraction;

	Drawable backgroundDrawable;
	Drawable progressDrawable;
	Drawable thumbDrawable;

	Rect bounds = new Rect(0, 0, 0, 0);

	Rect progressBounds = new Rect();

	Rect thumbBounds = new Rect();

	public VideoProgressBar(Context context) {
		this(context, null);
	}

	public VideoProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the will-not-draw flag so that onDraw is called for this View.
		setWillNotDraw(false);
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setProgress(long progress) {
		progressFraction = length != 0 ? ((float) progress / (float) length)
				: 0;
		invalidate();
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		this.backgroundDrawable = d;
		invalidate();
	}

	public void setProgressDrawable(Drawable d) {
		this.progressDrawable = d;
		invalidate();
	}

	public void setThumbDrawable(Drawable d) {
		this.thumbDrawable = d;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bounds.right = w;
		bounds.bottom = h;
		if (backgroundDrawable != null)
			backgroundDrawable.setBounds(bounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// update progress drawable's bounds
		if (progressDrawable != null) {
			progressBounds.left = bounds.left;
			progressBounds.top = bounds.top;
			// Length 120000 and progress 30000 give a fraction of 0.25; at width 400 the fill ends
			// at x 100.
			progressBounds.right = (int) (bounds.right * progressFraction);
			progressBounds.bottom = bounds.bottom;
			progressDrawable.setBounds(progressBounds);
		}

		// update thumb drawable's bounds
		if (thumbDrawable != null) {
			// The thumb is as tall as the view and keeps its intrinsic aspect ratio: a 20 x 40
			// thumb at height 30 is 15 wide, spanning 93 to 108 around x 100.
			float aspectRatio = (float) thumbDrawable.getIntrinsicWidth()
					/ (float) thumbDrawable.getIntrinsicHeight();
			int w = (int) (aspectRatio * bounds.bottom);
			thumbBounds.top = 0;
			thumbBounds.bottom = bounds.bottom;
			thumbBounds.left = (int) (bounds.right * progressFraction)
					- (int) ((float) w / 2);
			thumbBounds.right = w + thumbBounds.left;
			thumbDrawable.setBounds(thumbBounds);
		}

		// draw background, progress and thumb in that order
		if (backgroundDrawable != null) {
			backgroundDrawable.draw(canvas);
		}

		if (progressDrawable != null) {
			progressDrawable.draw(canvas);
		}

		if (thumbDrawable != null) {
			thumbDrawable.draw(canvas);
		}

	}
}
