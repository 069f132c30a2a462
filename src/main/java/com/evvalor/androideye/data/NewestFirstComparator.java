/*
 * Sorts recordings by descending id, so the largest id comes first.
 */
package com.evvalor.androideye.data;

import java.util.Comparator;

final class NewestFirstComparator implements Comparator<Recording> {
	@Override
	public int compare(Recording left, Recording right) {
		long leftId = left.getId();
		long rightId = right.getId();

		return (int) (rightId - leftId);
	}
}
