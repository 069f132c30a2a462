/*
 * Holds view id constants. Those initialised at declaration are compile-time constants, which are
 * copied into calling classes and can serve as switch case labels; the six assigned in the static
 * block are read at run time and cannot be case labels.
 */
package com.evvalor.widget;

/**
 * View id resource identifiers.
 */
public final class ViewResourceIds {

	public static final int above = 2131165206;

	public static final int below = 2131165208;

	public static final int bold = 2131165202;

	public static final int bold_italic = 2131165204;

	public static final int bottom = 2131165200;

	public static final int closeButton;

	public static final int image = 2131165386;

	public static final int italic = 2131165203;

	public static final int left = 2131165197;

	public static final int none = 2131165196;

	public static final int normal = 2131165201;

	public static final int playPauseButton;

	public static final int playbackSeekBar;

	public static final int progressTimer;

	public static final int right = 2131165199;

	public static final int text = 2131165327;

	public static final int to_left = 2131165205;

	public static final int to_right = 2131165207;

	public static final int top = 2131165198;

	public static final int totalVideoDuration;

	public static final int viewPager;

	static {
		// Values set in this block reach callers without recompiling them, unlike the ids
		// initialised at declaration.
		closeButton = 2131165449;
		playPauseButton = 2131165264;
		playbackSeekBar = 2131165399;
		progressTimer = 2131165398;
		totalVideoDuration = 2131165400;
		viewPager = 2131165448;
	}

	public static final int RelativeLayout1 = 2131165447;
}
