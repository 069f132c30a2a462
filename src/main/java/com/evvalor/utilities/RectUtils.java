package com.evvalor.utilities;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangle conversions.
 */
public class RectUtils {
	/**
	 * The rectangle as fractions of a width x height area, e.g. (50,0,100,50) in 200x100 is
	 * (0.25,0,0.5,0.5).
	 */
	public static RectF toRelative(Rect rect, int width, int height) {
		return new RectF(rect.left / (float) width, rect.top / (float) height,
				rect.right / (float) width, rect.bottom / (float) height);
	}
}
