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

/**
 * Step drawing one quadratic arrow between fixed points given as fractions of the playback area.
 * It cuts no holes in the mask.
 */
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

    public OnboardingCurvedArrow setControlPoint(float paramFloat1, float paramFloat2)
    {
        controlPoint = new PointF(paramFloat1, paramFloat2);
        return this;
    }

    /**
     * All points default to the origin. The animation lasts 300 ms.
     */
    public OnboardingCurvedArrow(Context paramContext)
    {
        super(paramContext);
        paddingX = 0.0F;
        paddingY = 0.0F;
        startTime2 = 0L;
        duration2 = 0L;
        startPoint = new PointF(0.0F, 0.0F);
        controlPoint = new PointF(0.0F, 0.0F);
        endPoint = new PointF(0.0F, 0.0F);
        setDuration(300L);
    }

    public OnboardingCurvedArrow setStartPoint(float paramFloat1, float paramFloat2)
    {
        startPoint = new PointF(paramFloat1, paramFloat2);
        return this;
    }

    public OnboardingCurvedArrow setEndPoint(float paramFloat1, float paramFloat2)
    {
        endPoint = new PointF(paramFloat1, paramFloat2);
        return this;
    }

    @Override
    public boolean appliesTo(Rect paramRect1, Rect paramRect2, int paramInt)
    {
        arrowObject = createArrowObject(paramRect1);
        // Without an anchor or direction, the arrow stays where its points were set.
        if ((anchor == null) || (direction == null)) {
            return true;
        }
        // Shift the arrow so it no longer overlaps the anchor on the given side
        Rect localRect1 = arrowObject.getBounds(paramRect1);
        Rect localRect2 = anchor.getBounds(paramRect1);
        // Anchor bounds grown by offset on every side.
        localRect2.left -= offset;
        localRect2.top -= offset;
        localRect2.right += offset;
        localRect2.bottom += offset;
        int i = 0;
        int j = 0;
        int k = paramRect1.width();
        int m = paramRect1.height();
        // Moves only along the side's axis, and only when overlapping. For TOP, an arrow bottom of
        // 500 against an anchor top of 450 gives j = −50, which moves it up.
        if (direction == OnboardingArrow.Direction.TOP)
        {
            if (localRect1.bottom > localRect2.top) {
                j = localRect2.top - localRect1.bottom;
            }
        }
        else if (direction == OnboardingArrow.Direction.RIGHT)
        {
            if (localRect1.left < localRect2.right) {
                i = localRect2.right - localRect1.left;
            }
        }
        else if (direction == OnboardingArrow.Direction.BOTTOM)
        {
            if (localRect1.top < localRect2.bottom) {
                j = localRect2.bottom - localRect1.top;
            }
        }
        else if ((direction == OnboardingArrow.Direction.LEFT) && (localRect1.right > localRect2.left))
        {
            i = localRect2.left - localRect1.right;
        }
        PointF localPointF1 = startPoint;
        // Pixels become fractions, e.g. −50 / 1000 = −0.05. The cast prevents integer division.
        localPointF1.x += (float) i / k;
        PointF localPointF2 = startPoint;
        localPointF2.y += (float) j / m;
        PointF localPointF3 = controlPoint;
        localPointF3.x += (float) i / k;
        PointF localPointF4 = controlPoint;
        localPointF4.y += (float) j / m;
        PointF localPointF5 = endPoint;
        localPointF5.x += (float) i / k;
        PointF localPointF6 = endPoint;
        localPointF6.y += (float) j / m;
        // Rebuilt from the moved points. The points change in place, so another call shifts them
        // again.
        arrowObject = createArrowObject(paramRect1);
        return true;
    }

    public DrawingObject createArrowObject(Rect paramRect)
    {
        float[] arrayOfFloat = DrawingObjectFactory.getScaleFactors(1.0F);
        arrowObject = new DrawingObjectFactory(context, paramRect.width(), paramRect.height()).createObjectOfMode(context.getResources().getColor(ColorResources.CEGreen), 0L, 0, 0.0D, 0.0D, arrayOfFloat[0], arrayOfFloat[1]);
        Path localPath = new Path();
        localPath.moveTo(startPoint.x, startPoint.y);
        localPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        long time = startTime;
        long time2 = 300L + startTime;
        animateAlongPath(paramRect, arrowObject, localPath, time, time2);
        return arrowObject;
    }

    @Override
    public Rect getBounds(Rect paramRect)
    {
        Rect localRect = null;
        if (arrowObject != null) {
            localRect = arrowObject.getBounds(paramRect);
        }
        return localRect;
    }

    @Override
    public List<DrawingObject> getDrawingObjects()
    {
        ArrayList localArrayList = new ArrayList();
        if (arrowObject != null) {
            localArrayList.add(arrowObject);
        }
        return localArrayList;
    }

    @Override
    public List<RectF> getRegions()
    {
        // New empty list: this step leaves the mask whole.
        return new ArrayList();
    }
}
