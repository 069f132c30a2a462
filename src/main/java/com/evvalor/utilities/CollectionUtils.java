/*
 * Null-tolerant and set-style helpers for collections.
 */
package com.evvalor.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
	/**
	 * Keeps the superset's iteration order and duplicates, dropping each entry for which
	 * subset.contains is true; an empty subset yields a full copy.
	 */
	public static <T> Collection<T> difference(Collection<T> superset, Collection<T> subset) {
		List<T> complement = new ArrayList<T>();
		for (T entry : superset) {
			if (!subset.contains(entry)) {
				complement.add(entry);
			}
		}
		return complement;
	}

	/**
	 * True for a null or empty collection.
	 */
	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
