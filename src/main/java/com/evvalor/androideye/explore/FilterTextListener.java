package com.evvalor.androideye.explore;

/**
 * Told when the user enters filter or search text.
 */
public interface FilterTextListener {
	void onFilterTextChanged(String text);
}
