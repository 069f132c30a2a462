package com.evvalor.utilities;

import android.graphics.PointF;

/**
 * Small numeric helpers.
 */
public class MathUtils {
	/**
	 * value limited to min..max, e.g. clamp(0, 7, 4) is 4.
	 */
	public static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	public static float distance(PointF a, PointF b) {
		return (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	/** -1, 0 or 1. */
	public static int sign(int value) {
		return Integer.signum(value);
	}
}
