package com.evvalor.utilities;

/**
 * A video's frame size in pixels and its duration in milliseconds.
 */
public class MediaInfo {
	public final int width;
	public final int height;
	public final int duration;

	public MediaInfo(int width, int height, int duration) {
		this.width = width;
		this.height = height;
		this.duration = duration;
	}
}
