/*
 * Draws a straight stroke from the origin to an end point, both in normalized 0 to 1 coordinates
 * multiplied by the canvas size. Copies go through copyLine, which subclasses override to return
 * their own type.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class Line extends DrawingObject
{
    private static final long serialVersionUID = -6520269311136954598L;

    @Override
    public Object clone()
    {
        return copyLine();
    }

    public Line(Context context, long startTime, double startX, double startY, Paint primaryPaint, Paint secondaryPaint)
    {
        super(context, startTime, startX, startY, primaryPaint, secondaryPaint);
    }

    @Override
    public void drawShape(Canvas canvas, int w, int h, double x1, double y1, double x2, double y2, long timestamp)
    {
        Path p = new Path();
        p.moveTo((float) (x1 * w), (float) (y1 * h));
        p.lineTo((float) (x2 * w), (float) (y2 * h));
        // The secondary paint is stroked first so the primary stroke lands on top of it; both
        // widths are rescaled from the export size to w by h.
        canvas.drawPath(p, scalePaint(mSecondaryPaint, w, h));
        canvas.drawPath(p, scalePaint(mPrimaryPaint, w, h));
    }

    @Override
    public String getTypeName()
    {
        return "line";
    }

    @Override
    public int getType()
    {
        return 2;
    }

    public Line copyLine()
    {
        Line copy = new Line(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint, mSecondaryPaint);
        copyTo(copy);
        return copy;
    }

    @Override
    public DrawingObject copy()
    {
        return copyLine();
    }

    @Override
    public Rect getBounds(Rect imagedBy)
    {
        // Uses the final end point, not a timed one; e.g. origin (0.2, 0.5) and end (0.6, 0.1) on
        // a 100 by 100 rect give Rect(20, 10, 60, 50).
        int x0 = (int) (getOriginX() * imagedBy.width());
        int y0 = (int) (getOriginY() * imagedBy.height());
        int x1 = (int) (getEndX() * imagedBy.width());
        int y1 = (int) (getEndY() * imagedBy.height());
        return new Rect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1));
    }
}
