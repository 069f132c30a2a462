/*
 * A fetchable image view that sizes itself to a fixed width-to-height ratio taken from its layout
 * attributes. It passes the measure specs to an AspectRatioMeasurer and uses that measurer's
 * result as its own size.
 */
package com.evvalor.androideye.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.widget.AspectRatioMeasurer;
import com.evvalor.widget.StyleableResourceIds;

public class AspectRespectingImageView
	extends FetchableImageView
{
	private final int aspectWidth;
	private final int aspectHeight;
	private AspectRatioMeasurer aspectMeasurer;

	public AspectRespectingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
													  StyleableResourceIds.AspectRespectingImageView);
		// Indices 0 and 1 of the styleable array hold the two terms of the ratio, and an absent
		// attribute falls back to 16 by 9, a ratio of about 1.78.
		aspectWidth = a.getInteger(0, 16);
		aspectHeight = a.getInteger(1, 9);

		aspectMeasurer = new AspectRatioMeasurer((float) aspectWidth / (float) aspectHeight);

		// Recycling hands the TypedArray back to the framework, so it has to come after both
		// reads.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measurer's result is the whole measurement, because the parent's onMeasure is never
		// called.
		aspectMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(aspectMeasurer.getMeasuredWidth(), aspectMeasurer.getMeasuredHeight());
	}

}
