package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The arc of an Angle: from the start point, the vertex and the end point (in pixels) it gives the
 * arc's start and sweep in degrees as Path.addArc takes them (0 is along +x, positive turns
 * clockwise on screen), the arc's bounds and the size of the angle. The sweep is kept continuous
 * from one frame to the next, so an arm dragged past the straight line opens the angle beyond 180
 * degrees instead of flipping the arc to the other side. reset forgets the previous sweep.
 */
class AngleGeometry {

    /**
     * Largest arc radius, in dp. The arc is also kept within half of the shorter arm.
     */
    private static final float MAX_RADIUS_DP = 40f;

    private final float maxRadius;
    private final PointF start = new PointF();
    private final PointF end = new PointF();
    private final PointF vertex = new PointF();
    private final RectF arcBounds = new RectF();

    private boolean hasSweep = false;
    private double sweep;

    AngleGeometry(Context context) {
        maxRadius = MAX_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setStart(float x, float y) {
        start.set(x, y);
    }

    public void setEnd(float x, float y) {
        end.set(x, y);
    }

    /**
     * The vertex is set last by Angle, so the sweep is worked out here from all three points.
     */
    public void setVertex(float x, float y) {
        vertex.set(x, y);
        // Example: start along +x and end along +y (downwards) give a sweep of 90.
        double newSweep = getEndAngle() - getStartAngle();
        while (newSweep > 180) {
            newSweep -= 360;
        }
        while (newSweep <= -180) {
            newSweep += 360;
        }
        if (hasSweep) {
            // Of the two arcs between the arms, the one nearer the last sweep is kept. Example:
            // last 170 and now -175 gives 185.
            double other = newSweep > 0 ? newSweep - 360 : newSweep + 360;
            if (Math.abs(other - sweep) < Math.abs(newSweep - sweep)) {
                newSweep = other;
            }
        }
        sweep = newSweep;
        hasSweep = true;
    }

    public void reset() {
        hasSweep = false;
    }

    public double getStartAngle() {
        return Math.toDegrees(Math.atan2(start.y - vertex.y, start.x - vertex.x));
    }

    private double getEndAngle() {
        return Math.toDegrees(Math.atan2(end.y - vertex.y, end.x - vertex.x));
    }

    public double getSweepAngle() {
        return sweep;
    }

    /**
     * Size of the angle in degrees, 0 to 360.
     */
    public double getDegrees() {
        return Math.abs(sweep);
    }

    /**
     * 1 when the arc turns clockwise on screen from the start arm to the end arm, -1 otherwise.
     */
    public int getDirection() {
        return sweep > 0 ? 1 : -1;
    }

    public float getRadius() {
        float startArm = (float) Math.hypot(start.x - vertex.x, start.y - vertex.y);
        float endArm = (float) Math.hypot(end.x - vertex.x, end.y - vertex.y);
        return Math.min(maxRadius, Math.min(startArm, endArm) / 2);
    }

    public PointF getVertex() {
        return vertex;
    }

    /**
     * The square around the vertex that the arc is drawn on.
     */
    public RectF getArcBounds() {
        float r = getRadius();
        arcBounds.set(vertex.x - r, vertex.y - r, vertex.x + r, vertex.y + r);
        return arcBounds;
    }
}
