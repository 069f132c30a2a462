package com.evvalor.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named private SharedPreferences file. Each put commits at
 * once, so a value written here is seen by the next read, even from another process start.
 */
public class PreferenceStore {
	private static SharedPreferences open(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
		return open(context, file).getBoolean(key, defaultValue);
	}

	public static int getInt(Context context, String file, String key, int defaultValue) {
		return open(context, file).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String file, String key, long defaultValue) {
		return open(context, file).getLong(key, defaultValue);
	}

	public static String getString(Context context, String file, String key, String defaultValue) {
		return open(context, file).getString(key, defaultValue);
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		open(context, file).edit().putBoolean(key, value).commit();
	}

	public static void putInt(Context context, String file, String key, int value) {
		open(context, file).edit().putInt(key, value).commit();
	}

	public static void putLong(Context context, String file, String key, long value) {
		open(context, file).edit().putLong(key, value).commit();
	}

	/**
	 * A null value removes the key, so a later getString returns its default.
	 */
	public static void putString(Context context, String file, String key, String value) {
		open(context, file).edit().putString(key, value).commit();
	}
}
