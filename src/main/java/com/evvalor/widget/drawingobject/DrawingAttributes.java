package com.evvalor.widget.drawingobject;

import android.content.Context;

/**
 * The drawing mode and color a tool panel has picked. save keeps the color as the mode's color in
 * ToolColorPrefs, where DrawingObjectFactory reads it for new objects.
 */
public class DrawingAttributes {
	private int drawingMode;
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawingMode(int drawingMode) {
		this.drawingMode = drawingMode;
	}

	public void save(Context context) {
		ToolColorPrefs.saveColor(context, drawingMode, color);
	}
}
