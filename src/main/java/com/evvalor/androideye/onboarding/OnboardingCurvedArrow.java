/*
 * Draws one animated curved arrow between fixed points that callers give as fractions of the
 * container, and can push it off an anchor. appliesTo builds the arrow. When the inherited anchor
 * and direction are both set, it measures the overlap with the anchor's bounds grown by offset,
 * moves all three points along that side's axis and builds the arrow again. The step reports no
 * mask regions.
 */
package com.evvalor.androideye.onboarding;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.androideye.ColorResources;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;

import java.util.ArrayList;
import java.util.List;

public class OnboardingCurvedArrow
        extends OnboardingStep
{
    PointF endPoint;
    DrawingObject arrowObject;
    float paddingX;
    float paddingY;
    long startTime2;
    long duration2;
    PointF startPoint;
    PointF controlPoint;

    /**
     * Fraction of the container, like the start and end points. All three default to (0, 0).
     */
    public OnboardingCurvedArrow setControlPoint(float x, float y)
    {
        controlPoint = new PointF(x, y);
        return this;
    }

    public OnboardingCurvedArrow(Context context)
    {
        super(context);
        paddingX = 0.0F;
        paddingY = 0.0F;
        startTime2 = 0L;
        duration2 = 0L;
        startPoint = new PointF(0.0F, 0.0F);
        controlPoint = new PointF(0.0F, 0.0F);
        endPoint = new PointF(0.0F, 0.0F);
        setDuration(300L);
    }

    public OnboardingCurvedArrow setStartPoint(float x, float y)
    {
        startPoint = new PointF(x, y);
        return this;
    }

    public OnboardingCurvedArrow setEndPoint(float x, float y)
    {
        endPoint = new PointF(x, y);
        return this;
    }

    /**
     * The first build is final when there is no anchor or direction. Otherwise it is only used to
     * measure the arrow's bounds.
     */
    @Override
    public boolean appliesTo(Rect containerBounds, Rect avoidedRect, int yOffset)
    {
        arrowObject = createArrowObject(containerBounds);
        if ((anchor == null) || (direction == null)) {
            return true;
        }
        // Shift the arrow so it no longer overlaps the anchor on the given side
        Rect arrowBounds = arrowObject.getBounds(containerBounds);
        Rect anchorBounds = anchor.getBounds(containerBounds);
        // Growing the anchor box by offset leaves the arrow that many pixels clear of it.
        anchorBounds.left -= offset;
        anchorBounds.top -= offset;
        anchorBounds.right += offset;
        anchorBounds.bottom += offset;
        int shiftX = 0;
        int shiftY = 0;
        int width = containerBounds.width();
        int height = containerBounds.height();
        // Moves only along the side's axis, and only when overlapping. For TOP, an arrow bottom of
        // 500 against an anchor top of 450 gives shiftY = −50, which moves it up.
        if (direction == OnboardingArrow.Direction.TOP)
        {
            if (arrowBounds.bottom > anchorBounds.top) {
                shiftY = anchorBounds.top - arrowBounds.bottom;
            }
        }
        else if (direction == OnboardingArrow.Direction.RIGHT)
        {
            // For example, an arrow left of 300 against a grown anchor right of 340 gives shiftX
            // 40. With a width of 800, each x moves by 0.05.
            if (arrowBounds.left < anchorBounds.right) {
                shiftX = anchorBounds.right - arrowBounds.left;
            }
        }
        else if (direction == OnboardingArrow.Direction.BOTTOM)
        {
            if (arrowBounds.top < anchorBounds.bottom) {
                shiftY = anchorBounds.bottom - arrowBounds.top;
            }
        }
        else if ((direction == OnboardingArrow.Direction.LEFT) && (arrowBounds.right > anchorBounds.left))
        {
            shiftX = anchorBounds.left - arrowBounds.right;
        }
        // These locals alias the fields, so the stored points themselves move. A repeated
        // appliesTo call shifts again from the moved points.
        PointF startForX = startPoint;
        startForX.x += (float) shiftX / width;
        PointF startForY = startPoint;
        startForY.y += (float) shiftY / height;
        PointF controlForX = controlPoint;
        controlForX.x += (float) shiftX / width;
        PointF controlForY = controlPoint;
        controlForY.y += (float) shiftY / height;
        PointF endForX = endPoint;
        endForX.x += (float) shiftX / width;
        PointF endForY = endPoint;
        endForY.y += (float) shiftY / height;
        // Rebuilds so the drawn path uses the shifted points.
        arrowObject = createArrowObject(containerBounds);
        return true;
    }

    /**
     * Quadratic path through the fractional points, drawn over 300 ms from startTime. The object
     * is also kept in arrowObject.
     */
    public DrawingObject createArrowObject(Rect containerBounds)
    {
        float[] scale = DrawingObjectFactory.getScaleFactors(1.0F);
        arrowObject = new DrawingObjectFactory(context, containerBounds.width(), containerBounds.height()).createObjectOfMode(context.getResources().getColor(ColorResources.CEGreen), 0L, 0, 0.0D, 0.0D, scale[0], scale[1]);
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        long animStartTime = startTime;
        long animEndTime = 300L + startTime;
        animateAlongPath(containerBounds, arrowObject, path, animStartTime, animEndTime);
        return arrowObject;
    }

    @Override
    public Rect getBounds(Rect containerBounds)
    {
        Rect bounds = null;
        if (arrowObject != null) {
            bounds = arrowObject.getBounds(containerBounds);
        }
        return bounds;
    }

    @Override
    public List<DrawingObject> getDrawingObjects()
    {
        ArrayList objects = new ArrayList();
        if (arrowObject != null) {
            objects.add(arrowObject);
        }
        return objects;
    }

    @Override
    public List<RectF> getRegions()
    {
        return new ArrayList();
    }
}
