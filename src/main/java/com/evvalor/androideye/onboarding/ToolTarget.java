package com.evvalor.androideye.onboarding;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Step that shows a drawing tool at work: one shape of the tool's drawing mode is drawn from the
 * destination's (left, top) corner to its (right, bottom) corner over the step's duration. It cuts
 * no holes in the mask.
 */
abstract class ToolTarget extends OnboardingStep
{
    private final int drawingMode;
    private final int colorResId;
    DrawingObject toolObject;

    /**
     * drawingMode is a DrawingObjectFactory mode. The shape is drawn in 800 ms unless setDuration
     * changes it.
     */
    ToolTarget(Context context, int drawingMode, int colorResId)
    {
        super(context);
        this.drawingMode = drawingMode;
        this.colorResId = colorResId;
        destination = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        setDuration(800L);
    }

    /**
     * Builds the shape for these bounds on every call, so a new layout gives a new shape.
     */
    @Override
    public boolean appliesTo(Rect containerBounds, Rect avoidedRect, int yOffset)
    {
        float[] scale = DrawingObjectFactory.getScaleFactors(1.0F);
        toolObject = new DrawingObjectFactory(context, containerBounds.width(), containerBounds.height())
                .createObjectOfMode(context.getResources().getColor(colorResId), startTime, drawingMode,
                        destination.left, destination.top, scale[0], scale[1]);
        Path path = new Path();
        path.moveTo(destination.left, destination.top);
        path.lineTo(destination.right, destination.bottom);
        animateAlongPath(containerBounds, toolObject, path, startTime, getEndTime());
        return true;
    }

    @Override
    public Rect getBounds(Rect containerBounds)
    {
        // Null until appliesTo has built the shape.
        return (toolObject != null) ? toolObject.getBounds(containerBounds) : null;
    }

    @Override
    public List<DrawingObject> getDrawingObjects()
    {
        List<DrawingObject> objects = new ArrayList<DrawingObject>();
        if (toolObject != null)
        {
            objects.add(toolObject);
        }
        return objects;
    }

    @Override
    public List<RectF> getRegions()
    {
        return new ArrayList<RectF>();
    }
}
