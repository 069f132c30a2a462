package com.evvalor.utilities;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Reads from a Bundle that may be null, such as a fragment's arguments.
 */
public class Bundles {
	/**
	 * The value under key, or defaultValue when the bundle is null or holds no value there.
	 */
	public static <T extends Parcelable> T getParcelable(Bundle bundle, String key, T defaultValue) {
		T value = (bundle != null) ? bundle.<T>getParcelable(key) : null;
		return (value != null) ? value : defaultValue;
	}

	/**
	 * The string under key, or null when the bundle is null or holds none.
	 */
	public static String getString(Bundle bundle, String key) {
		return (bundle != null) ? bundle.getString(key) : null;
	}
}
