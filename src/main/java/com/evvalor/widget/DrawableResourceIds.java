/*
 * Holds seven drawable resource ids. The two progress entries are initialised at declaration and
 * are compile-time constants; the five set in the static block are not, so they cannot serve as
 * switch case labels.
 */
package com.evvalor.widget;

/**
 * Drawable resource identifiers.
 */
public final class DrawableResourceIds {

	public static final int pause_btn_preview;

	public static final int play_btn_preview;

	public static final int playback_progress_bar = 
			2130837738;

	public static final int playback_progress_thumb = 
			2130837739;

	public static final int scrubwheel_segment;

	public static final int scrubwheel_segment_blurred;

	public static final int scrubwheel_shading;

	static {
		// Values set here are read when the class initialises rather than copied into callers.
		pause_btn_preview = 2130837728;
		play_btn_preview = 2130837736;
		scrubwheel_segment = 2130837768;
		scrubwheel_segment_blurred = 2130837769;
		scrubwheel_shading = 2130837770;
	}

}
