/*
 * Supplies the drawing objects, the selected one, and a hit test at an x, y point with an icon
 * radius.
 */
package com.evvalor.widget;

import com.evvalor.widget.drawingobject.DrawingObject;

import java.util.Collection;

public interface DrawingObjectSource {
	Collection<DrawingObject> getObjects();

	DrawingObject getSelected();

	boolean hitTest(double x, double y, int icon_radius);
}
