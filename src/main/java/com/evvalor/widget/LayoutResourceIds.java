/*
 * Holds four layout resource ids; the two set in the static block are not compile-time constants,
 * unlike the two initialised at declaration.
 */
package com.evvalor.widget;

/**
 * Layout resource identifiers.
 */
public final class LayoutResourceIds {

	public static final int labeled_icon = 2130903090;

	public static final int playback_media_control;

	public static final int progress_overlay = 2130903095;

	public static final int scrolling_card_deck;

	static {
		playback_media_control = 2130903094;
		scrolling_card_deck = 2130903107;
	}

}
