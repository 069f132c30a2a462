/*
 * Draws a freehand stroke as a smooth path through every recorded point, in normalized coordinates
 * multiplied by the canvas size. updateEnd appends each sample, and buildPath serves both drawing,
 * where a timestamp limits how much of the stroke appears, and getBounds. The end coordinates
 * passed to drawShape are not used; the shape comes from mEndPoints alone.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Stack;

/**
 * Implements the free-form scribble drawing object type.
 * 
 */
public class Scribble extends DrawingObject
{
    private static final long serialVersionUID = -8418848649813576338L;

    @Override
    public Object clone()
    {
        return copyScribble();
    }

    public Scribble(Context context, long startTime, double startX, double startY, Paint primaryPaint,
            Paint secondaryPaint)
    {
        super(context, startTime, startX, startY, primaryPaint, secondaryPaint);
    }

    /**
     * True if there is a point at the requested index.
     * 
     * @param timestamp
     * @param offset
     * @param points
     * @return
     */
    boolean hasPointAt(long timestamp, int offset, Stack<TimeStampPoint> points)
    {
        // A negative timestamp means the stroke is drawn in full, so only the index bound applies;
        // otherwise the walk stops at the first point newer than timestamp, which yields a prefix
        // of the stroke as long as points were appended in time order.
        return (offset < points.size()) && (timestamp < 0 || points.get(offset).timeStamp <= timestamp);
    }

    /**
     * Build a path with the supplied time stamp offset points in the supplied
     * list of points.
     * 
     * @param w
     * @param h
     * @param x1
     * @param y1
     * @param points
     * @param timestamp
     * @return
     */
    Path buildPath(int w, int h, double x1, double y1, Stack<TimeStampPoint> points, long timestamp)
    {
        int offset = 0;
        Path p = new Path();
        p.moveTo((float) (x1 * w), (float) (y1 * h));
        // Points are taken three at a time as a cubic curve (the first two are control points),
        // then two as a quadratic, then one as a straight segment; e.g. five visible points give
        // one cubic over points 0 to 2 and one quadratic over 3 and 4.
        while (hasPointAt(timestamp, offset, points))
        {
            TimeStampPoint point = points.get(offset);
            float p1x = (float) (point.x * w);
            float p1y = (float) (point.y * h);
            if (hasPointAt(timestamp, offset + 1, points))
            {
                TimeStampPoint point2 = points.get(offset + 1);
                float p2x = (float) (point2.x * w);
                float p2y = (float) (point2.y * h);
                if (hasPointAt(timestamp, offset + 2, points))
                {
                    TimeStampPoint point3 = points.get(offset + 2);
                    float p3x = (float) (point3.x * w);
                    float p3y = (float) (point3.y * h);
                    p.cubicTo(p1x, p1y, p2x, p2y, p3x, p3y);
                    offset += 3;
                }
                else
                {
                    p.quadTo(p1x, p1y, p2x, p2y);
                    offset += 2;
                }
            }
            else
            {
                p.lineTo(p1x, p1y);
                offset++;
            }
        }
        return p;
    }

    @Override
    public void drawShape(Canvas canvas, int w, int h, double x1, double y1, double x2, double y2, long timestamp)
    {
        Path p = buildPath(w, h, x1, y1, mEndPoints, timestamp);
        canvas.drawPath(p, scalePaint(mSecondaryPaint, w, h));
        canvas.drawPath(p, scalePaint(mPrimaryPaint, w, h));
    }

    /**
     * We want to render a scribble with every line segment.
     */
    @Override
    public void updateEnd(long timeStamp, double x, double y)
    {
        // Unlike the base method, same-timestamp samples are not merged and mEnd keeps its
        // coordinates; copyTo's appendPointsFrom therefore reproduces the source's point list one
        // for one.
        mEndPoints.add(new TimeStampPoint(timeStamp, x, y));
    }

    @Override
    public String getTypeName()
    {
        return "scribble";
    }

    @Override
    public int getType()
    {
        return 0;
    }

    public Scribble copyScribble()
    {
        Scribble copy = new Scribble(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint,
                mSecondaryPaint);
        copyTo(copy);
        return copy;
    }

    @Override
    public DrawingObject copy()
    {
        return copyScribble();
    }

    @Override
    public Rect getBounds(Rect imagedBy)
    {
        // getEndTime is -1 until markRemoved sets it, so a stroke not scheduled for removal is
        // measured in full; the float bounds are truncated to ints.
        Path path = buildPath(imagedBy.width(), imagedBy.height(), getOriginX(), getOriginY(), mEndPoints, getEndTime());
        RectF r = new RectF();
        path.computeBounds(r, false);
        return new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
    }
}
