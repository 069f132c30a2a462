package com.evvalor.utilities;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels with the context's display metrics.
 */
public class DisplayUtils {
	/**
	 * Rounded to the nearest pixel, e.g. 4 dp is 8 px at density 2.0 and -15 dp is -30 px.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Scaled pixels follow the user's font size setting as well as the density.
	 */
	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
