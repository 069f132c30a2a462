package com.evvalor.androideye.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.utilities.DisplayUtils;

public abstract class MajorListRow<T> extends RelativeLayout {

	// Row height as a fraction of the measured width.
	private float heightFactor = 0.5f;

	public MajorListRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		// There is 12 dp of padding on every side plus the card border background. Subclasses may
		// override the background.
		final int padding = DisplayUtils.dpToPx(getContext(), 12);
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(DrawableIds.explore_card_border);
	}

	public MajorListRow(Context context) {
		this(context, null);
	}

	public abstract T getItem();

	@Override
	public void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Forces the width to the given size and the height to a fixed
		// fraction of that width.
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int adjustedWidth = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		// The incoming height spec is ignored. For example, an 800 px width at the default 0.5
		// gives a 400 px height, truncated toward zero.
		final int adjustedHeight = MeasureSpec.makeMeasureSpec(
				(int) (width * heightFactor), MeasureSpec.EXACTLY);

		setMeasuredDimension(adjustedWidth, adjustedHeight);
		// Children are measured against the exact specs, then RelativeLayout lays them out. Its
		// own measured size matches because both specs are EXACTLY.
		measureChildren(adjustedWidth, adjustedHeight);
		super.onMeasure(adjustedWidth, adjustedHeight);
	}

	/**
	 * Sets the height of the major list row.
	 * 
	 * @param value
	 *            fraction of the row width that is used as the row height.
	 */
	protected void setHeightFactor(float value) {
		heightFactor = value;
	}

	public abstract void setItem(T item);
}
