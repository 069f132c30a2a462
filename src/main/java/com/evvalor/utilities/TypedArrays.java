/*
 * Static helpers over arrays and lists: copying a Parcelable array into an array of a chosen
 * element type, linear membership tests on String and int arrays, and picking a uniformly random
 * element from an array or a list.
 */
package com.evvalor.utilities;

import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Random;

/**
 * Array helpers.
 */
public class TypedArrays {
	/**
	 * Copies a Parcelable[] (as Bundle.getParcelableArray returns it) into an array of the given
	 * element type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] cast(Class<T> type, Parcelable[] values) {
		T[] result = (T[]) Array.newInstance(type, values.length);
		// The result's runtime element class comes from type, so an element of another class makes
		// arraycopy throw ArrayStoreException.
		System.arraycopy(values, 0, result, 0, values.length);
		return result;
	}

	public static boolean contains(String[] values, String value) {
		for (String v : values) {
			if (v.equals(value))
				return true;
		}
		return false;
	}

	public static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value)
				return true;
		}
		return false;
	}

	public static <T> T randomElement(Random random, T[] values) {
		return values[random.nextInt(values.length)];
	}

	public static <T> T randomElement(Random random, List<T> values) {
		return values.get(random.nextInt(values.size()));
	}
}
