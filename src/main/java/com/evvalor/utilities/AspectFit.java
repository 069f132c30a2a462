package com.evvalor.utilities;

import android.graphics.Rect;

/**
 * Fits an aspect ratio into bounds.
 */
public class AspectFit {
	/**
	 * The largest rectangle of ratio ratioWidth:ratioHeight that fits in boundWidth x boundHeight,
	 * at the origin; one side equals the bound. For example 3:4 in 600x600 gives 450x600, and
	 * 640x360 in 640x480 gives 640x360.
	 */
	public static Rect fit(int boundWidth, int boundHeight, int ratioWidth, int ratioHeight) {
		if ((long) boundWidth * ratioHeight <= (long) boundHeight * ratioWidth) {
			return new Rect(0, 0, boundWidth, (int) ((long) boundWidth * ratioHeight / ratioWidth));
		}
		return new Rect(0, 0, (int) ((long) boundHeight * ratioWidth / ratioHeight), boundHeight);
	}
}
