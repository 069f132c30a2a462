package com.evvalor.utilities;

import android.graphics.RectF;

/**
 * Geometry helpers.
 */
public class Geometry {
	/**
	 * A width x height rectangle centred on (centerX, centerY).
	 */
	public static RectF makeRect(double centerX, double centerY, double width, double height) {
		return new RectF((float) (centerX - width / 2), (float) (centerY - height / 2),
				(float) (centerX + width / 2), (float) (centerY + height / 2));
	}
}
