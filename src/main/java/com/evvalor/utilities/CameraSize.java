package com.evvalor.utilities;

/**
 * A width and height in pixels, such as a camera preview or a video frame size.
 */
public class CameraSize {
	private int width;
	private int height;

	public CameraSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
