/*
 * Declares a single no-argument callback, onActivated, for implementers to handle.
 */
package com.evvalor.widget;

public interface Activatable {
	void onActivated();
}
