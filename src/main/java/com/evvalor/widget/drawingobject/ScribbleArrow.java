/*
 * Draws a freehand stroke with an arrow head at its newest end. drawShape takes the shaft path
 * from Scribble and gathers up to five recent screen points spaced more than 3 pixels apart.
 * computeAngle averages their step directions, and arrowHead builds two barbs at the newest point.
 * The shaft with its barbs is drawn in the secondary paint and then in the primary paint.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.Stack;

public class ScribbleArrow extends Scribble {

	private static final long serialVersionUID = -8418848649813576338L;
	/**
	 * Holds up to five recent screen points, newest first. Each draw refills it from the points up
	 * to its time and takes the newest one out again.
	 */
	transient BoundedDeque<Pair<Float, Float>> recentPoints = new BoundedDeque<Pair<Float, Float>>(5);

	@Override
	public Object clone() {
		return this.duplicate();
	}

	@Override
	public DrawingObject copy() {
		return this.duplicate();
	}

	public ScribbleArrow(Context context, long originTime, double originX,
			double originY, Paint primaryPaint, Paint secondaryPaint) {
		super(context, originTime, originX, originY, primaryPaint, secondaryPaint);
	}
 

	/**
	 * Polls the newest point, then averages the steps from each older point to the one after it,
	 * so the angle follows the direction of motion. Example, newest first (10,0), (5,0), (0,0):
	 * the steps sum to (10,0) over two, the average is (5,0) and the angle is 0. drawShape only
	 * calls it with two or more points.
	 */
	double computeAngle(ArrayDeque<Pair<Float, Float>> history) {
		Pair<Float, Float> first = history.poll();
		float lastX = first.first;
		float lastY = first.second;

		float xDiffSum = 0;
		float yDiffSum = 0;

		for (Pair<Float, Float> f : history) {
			xDiffSum += (lastX - f.first);
			yDiffSum += (lastY - f.second);

			lastX = f.first;
			lastY = f.second;
		}

		float xDiffAvg = xDiffSum / history.size();
		float yDiffAvg = yDiffSum / history.size();

		return Math.atan2(yDiffAvg, xDiffAvg);
	}

	/**
	 * Backs up length along theta from the tip to a tail point, then places each barb end length
	 * away from that tail at theta plus or minus 120 degrees. Example with tip (100,50), theta 0
	 * and length 10: the tail is (90,50) and the barb ends are (85,41.34) and (85,58.66), joined
	 * to the tip by two separate segments.
	 */
	Path arrowHead(Canvas c, Pair<Float, Float> tip, double theta, double length) {
		float xo = (float) (length * Math.cos(theta));
		float yo = (float) (length * Math.sin(theta));
		
		double tailLengthLeft =  Math.PI * (2 / 3.0);
		double tailLengthRight =  Math.PI * (2 / 3.0);
		
		double  tailX = tip.first - xo;
		double tailY = tip.second - yo; 
		
		double leftX = tailX + length * Math.cos(theta - tailLengthLeft);
		double leftY = tailY + length * Math.sin(theta - tailLengthLeft);
		
		double rightX = tailX + length * Math.cos(theta + tailLengthRight);
		double rightY = tailY + length * Math.sin(theta + tailLengthRight);
		
		Path arrowHeadPath = new Path();
		
		arrowHeadPath.moveTo(tip.first, tip.second);
		arrowHeadPath.lineTo((float) rightX, (float) rightY);
		
		arrowHeadPath.moveTo(tip.first, tip.second);
		arrowHeadPath.lineTo((float) leftX, (float) leftY);
		
		return arrowHeadPath;
	}
	

	@Override
	public void drawShape(Canvas c, int width, int height, double oX, double oY,
			double eX, double eY, long t) {
		Stack<TimeStampPoint> points = mEndPoints;
		Path shaft = buildPath(width, height, oX, oY, points, t);

		if (this.recentPoints == null) {
			this.recentPoints = new BoundedDeque<Pair<Float, Float>>(5);
		} else {
			this.recentPoints.clear();
		}

		// Point coordinates are fractions of the view, scaled here to pixels.
		for (int i = 0; hasPointAt(t, i, points); i++) {
			TimeStampPoint p = points.get(i);
			
			double x = (width * p.x);
			double y = (height * p.y);
			double dist = Double.MAX_VALUE;
			
			if(!this.recentPoints.isEmpty()) {
				dist = Math.sqrt(Math.pow(this.recentPoints.getFirst().first - x, 2) + 
													Math.pow(this.recentPoints.getFirst().second - y, 2));
			}
			
			// A point within 3 pixels of the last kept one is skipped, so the direction comes from
			// points at least that far apart.
			if(dist > 3) {
				this.recentPoints.push(new Pair<Float, Float>((float)x, (float)y));
			}
		}
		
		Paint primaryPaint = scalePaint(mPrimaryPaint, width, height);
		if(this.recentPoints.size() > 1) {
			// The tip is taken before computeAngle removes the newest point
			Pair<Float, Float> tip = this.recentPoints.getFirst();
			double angle = computeAngle(this.recentPoints);
			// The barbs are twice the scaled stroke width long.
			Path arrow = arrowHead(c, tip, angle, primaryPaint.getStrokeWidth() * 2);
			shaft.addPath(arrow);
		}
		
		// Stroke style is forced, so the fill-and-stroke paint from the factory outlines the path
		// instead of filling it.
		primaryPaint.setStyle(Paint.Style.STROKE);

		// Draw the secondary first, then the primary
		c.drawPath(shaft, scalePaint(mSecondaryPaint, width, height));
		c.drawPath(shaft, primaryPaint);
		shaft.close();

	}

	@Override
	public String getTypeName() {
		return "scribble_arrow";
	}

	@Override
	public int getType() {
		return 5;
	}

	public ScribbleArrow duplicate() {
		ScribbleArrow ret = new ScribbleArrow(this.getContext(),
				this.getOriginTime(), this.getOriginX(), this.getOriginY(),
				this.mPrimaryPaint, this.mSecondaryPaint);
		copyTo(ret);
		
		return ret;
	}

	@Override
	public Scribble copyScribble() {
		return this.duplicate();
	}

	// Deque that drops its oldest entries once it holds more than its capacity.
	class BoundedDeque<T> extends ArrayDeque<T> {

		private static final long serialVersionUID = 3405136996123368442L;
		private int mCapacity;
		public BoundedDeque(int capacity) {
			super();
			this.mCapacity = capacity;
		}


		/**
		 * Keeps at most mCapacity entries; pushing a sixth entry into a five-slot deque drops the
		 * oldest one from the tail.
		 */
		@Override
		public void push(T obj) {
			super.push(obj);

			while(size() > mCapacity) {
				pollLast();
			}
		}
	}
}
