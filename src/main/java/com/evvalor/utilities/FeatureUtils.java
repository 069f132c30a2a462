package com.evvalor.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Hardware features the app's jobs depend on.
 */
public class FeatureUtils {
	/**
	 * True when the device has a back or front camera to record footage with.
	 */
	public static boolean canRecord(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
}
