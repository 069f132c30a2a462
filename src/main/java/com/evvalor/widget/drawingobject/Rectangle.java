/*
 * Draws an axis-aligned rectangle outline whose opposite corners are the origin and the current
 * end point, reusing Line's bounding box, which already spans those two corners. Overriding
 * copyLine as well as copy and clone makes every copy path yield a Rectangle.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Rectangle extends Line
{
    private static final long serialVersionUID = 1932779014593871610L;

    @Override
    public Object clone()
    {
        return copyRectangle();
    }

    @Override
    public Line copyLine()
    {
        return copyRectangle();
    }

    public Rectangle(Context context, long startTime, double startX, double startY, Paint primaryPaint,
            Paint secondaryPaint)
    {
        super(context, startTime, startX, startY, primaryPaint, secondaryPaint);
    }

    private void drawRect(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint)
    {
        Path p = new Path();
        p.moveTo(x1, y1);
        p.lineTo(x1, y2);
        p.lineTo(x2, y2);
        p.lineTo(x2, y1);
        // The fifth point returns to the start, so the path traces all four edges; left may exceed
        // right when the end lies left of the origin, which only changes the direction traced.
        p.lineTo(x1, y1);
        canvas.drawPath(p, paint);
    }

    /**
     * NOTE: x1 is end and x2 is origin to match the line impl.
     */
    @Override
    public void drawShape(Canvas canvas, int w, int h, double x2, double y2, double x1, double y1, long timestamp)
    {
        float left = (float) (x1 * w);
        float right = (float) (x2 * w);
        float top = (float) (y1 * h);
        float bottom = (float) (y2 * h);
        // Outline in the secondary paint first, then the primary over it, each scaled as
        // scalePaint does.
        drawRect(canvas, left, top, right, bottom, scalePaint(mSecondaryPaint, w, h));
        drawRect(canvas, left, top, right, bottom, scalePaint(mPrimaryPaint, w, h));
    }

    @Override
    public String getTypeName()
    {
        return "rectangle";
    }

    @Override
    public int getType()
    {
        return 4;
    }

    public Rectangle copyRectangle()
    {
        Rectangle copy = new Rectangle(getContext(), getOriginTime(), getOriginX(), getOriginY(), mPrimaryPaint,
                mSecondaryPaint);
        copyTo(copy);
        return copy;
    }

    @Override
    public DrawingObject copy()
    {
        return copyRectangle();
    }

}
