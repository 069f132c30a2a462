/*
 * Draws a circle whose diameter is the segment from the origin point to the end point. Those
 * points are stored as fractions of the canvas. drawShape scales them to pixels and draws the
 * circle twice, first with the secondary paint and then with the primary paint. getBounds derives
 * the bounding square from the same center and radius on a given surface rect.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Circle extends DrawingObject {
	private static final long serialVersionUID = 4431727592315142329L;

	public Circle(Context context, long originTime, double originX, double originY, Paint primaryPen,
			Paint secondaryPen) {
		super(context, originTime, originX, originY, primaryPen, secondaryPen);
	}

	private static double scaleCoordinate(double l1, double a1, double l2,
			double a2) {
		// The radius is half the distance between the two points.
		return Math.hypot(l2 - l1, a2 - a1) / 2.0;
	}

	private static double scale(float cmp, float c2) {
		// Returns the midpoint of the two values, used as a center coordinate.
		return cmp + (c2 - cmp) * 0.5;
	}

	@Override
	public void drawShape(Canvas canvas, int canvasWidth, int canvasHeight,
			double originX, double originY, double endX, double endY, long timeMillis) {
		final float originXAdjected = (float) (canvasWidth * originX);
		final float endXAdjected = (float) (canvasWidth * endX);
		final float originYAdjected = (float) (canvasHeight * originY);
		final float endYAdjected = (float) (canvasHeight * endY);
		// With origin (0.25, 0.5) and end (0.75, 0.5) on a 400x200 canvas, the points are (100,
		// 100) and (300, 100), so the radius is 100 and the center is (200, 100).
		final float radius = (float) scaleCoordinate(originXAdjected, originYAdjected, endXAdjected, endYAdjected);
		final float circleCenterX = (float) scale(originXAdjected, endXAdjected);
		final float circleCenterY = (float) scale(originYAdjected, endYAdjected);
		Paint paint = scalePaint(mSecondaryPaint, canvasWidth, canvasHeight);
		canvas.drawCircle(circleCenterX, circleCenterY, radius, paint);
		
		canvas.drawCircle(circleCenterX, circleCenterY, radius,
				scalePaint(mPrimaryPaint, canvasWidth, canvasHeight));
	}

	@Override
	public String getTypeName() {
		return "circle";
	}
	
	@Override
	public int getType() {
		return 1;
	}
	
	public Circle copy() {
		Circle circle = new Circle(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint, mSecondaryPaint);
		copyTo(circle);
		return circle;
	}

	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public Rect getBounds( Rect surface ) {
		// The coordinates are cut to ints before the radius and center are computed, so the box
		// can be a pixel off from the drawn float circle.
		int originXAdjected = (int) (this.getOriginX() * surface.width());
		int originYAdjected = (int) (this.getOriginY() * surface.height());
		int endXAdjected = (int) (this.getEndX() * surface.width());
		int endYAdjected = (int) (this.getEndY() * surface.height());
		float radius = (float) scaleCoordinate(originXAdjected, originYAdjected, endXAdjected, endYAdjected);
		float circleCenterX = (float) scale(originXAdjected, endXAdjected);
		float circleCenterY = (float) scale(originYAdjected, endYAdjected);
		// The square runs from center minus radius to center plus radius on each axis, and the
		// casts truncate each edge toward zero.
		return new Rect((int) (circleCenterX - radius),
				(int) (circleCenterY - radius), 
				(int) (circleCenterX + radius), 
				(int) (circleCenterY + radius));
	}
}
