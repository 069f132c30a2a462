package com.evvalor.androideye.explore;

/**
 * Told when the user enters filter or search text. Implementers override one of the two methods;
 * each passes the text on to the other.
 */
public interface FilterTextListener {
	default void onFilterTextChanged(String text) {
		setFilterText(text);
	}

	default void setFilterText(String text) {
		onFilterTextChanged(text);
	}
}
