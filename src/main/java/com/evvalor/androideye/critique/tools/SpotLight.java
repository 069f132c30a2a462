package com.evvalor.androideye.critique.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.utilities.Geometry;
import com.evvalor.widget.drawingobject.DrawingObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated, single-instance tool. It dims the frame except for a hole, then fills the hole with a
 * mask and a spinner. The spinner is tinted with the paint color and turns once per second.
 */
public class SpotLight extends DrawingObject {

    private static final long serialVersionUID = 1357044714340544108L;

    private transient Drawable spinnerMask;
    private transient Drawable spinner;
    private transient long elapsedTime;
    private transient List<RectF> excludeRects;

    @Override
    public Object clone() {
        // Returns a new SpotLight filled through copyTo, not a field-by-field Object clone.
        return copy();
    }

    public SpotLight() {
        mIsAnimated = true;
        excludeRects = new ArrayList<>();
    }

    @Override
    public void init(Context context, Paint paint, Paint bgPaint, float scale) {
        super.init(context, paint, bgPaint, scale);
        mIsSingleInstance = true;

        spinnerMask = context.getResources().getDrawable(DrawableIds.spotlight_spinner_mask);
        // mutate() gives this drawable its own state, so the color filter does not change other
        // drawables loaded from the same resource.
        spinnerMask.mutate();
        // Same 75% alpha black as the dimmed background drawn in drawSpotlight.
        spinnerMask.setColorFilter(new PorterDuffColorFilter(0xBF000000, PorterDuff.Mode.MULTIPLY));

        spinner = context.getResources().getDrawable(DrawableIds.spotlight_spinner);
    }

    /**
     * The list must not be null, because drawSpotlight iterates it on every frame. Rects in it are
     * left undimmed.
     */
    public void setExcludeRects(List<RectF> excludeRects) {
        this.excludeRects = excludeRects;
    }

    @Override
    protected void drawContent(Canvas canvas, int width, int height) {
    }

    @Override
    public void draw(Canvas canvas,
                     DrawingObject tool,
                     int width,
                     int height,
                     long currentTime) {

        //  Single point - circular spotlight around it
        if (getPoints().size() <= 1) {
            DrawingObject.TimeStampPoint singlePoint = getPointAt(0, currentTime);
            double diameter =
                    173.0 * width / mExportWidth / mScale; // hard coded scaling to match the mask image
            double boundingRectLeft = (singlePoint.x) * width;
            double boundingRectTop = (singlePoint.y * height) - diameter / 2;

            //  Zoom in from ten times the size during the first 250 milliseconds
            int animationDuration = 250;
            if (FeatureFlags.isEnabled(mContext, "features.tools.spotlight.zoom_in") && elapsedTime < animationDuration) {
                // The multiplier shrinks linearly: 10 at 0 ms, 5.5 at 125 ms and 1 at 250 ms.
                double sizeMultiplier = (1.0 - (elapsedTime / (double) animationDuration)) * 9.0 + 1.0;
                diameter *= sizeMultiplier;
            }
            drawSpotlight(canvas,
                          width,
                          height,
                          Geometry.makeRect(boundingRectLeft, boundingRectTop, diameter, diameter));
        } else {
            //  Two or more points - square centered between the first and last points
            DrawingObject.TimeStampPoint p1 = getFirstPoint(currentTime);
            DrawingObject.TimeStampPoint p2 = getLastPoint(currentTime);

            double p1x = p1.x * width;
            double p1y = p1.y * height;
            double p2x = p2.x * width;
            double p2y = p2.y * height;

            //  Half the distance between the points
            double hypot = Math.hypot(p2x - p1x, p2y - p1y) / 2;
            double avgPointX = (p1x + p2x) / 2;
            double avgPointY = (p1y + p2y) / 2;
            drawSpotlight(canvas,
                          width,
                          height,
                          Geometry.makeRect(avgPointX, avgPointY, (hypot * 2), (hypot * 2)));
        }
    }

    @Override
    public boolean render(final Canvas canvas,
                          final DrawingObject drawingObject,
                          final int width,
                          final int height,
                          final long time) {
        //  Long.MAX_VALUE measures the elapsed time against the system clock
        if (time == Long.MAX_VALUE) {
            elapsedTime = System.currentTimeMillis() - getCreationTime();
        } else {
            elapsedTime = time - getStartPoint().timeStamp;
        }

        // elapsedTime is set before this call, because draw reads it for the zoom and the spinner
        // rotation. For a real playback time it is measured from the start point's time stamp.
        return super.render(canvas, drawingObject, width, height, time);
    }

    @Override
    public String getTypeName() {
        return "spotlight";
    }

    @Override
    public int getToolType() {
        return 1001;
    }

    @Override
    public DrawingObject copy() {
        SpotLight spotLight = new SpotLight();
        copyTo(spotLight);
        return spotLight;
    }

    private void drawSpotlight(Canvas canvas, int width, int height, RectF boundingBox) {
        canvas.save();

        int boundingRectLeft = (int) boundingBox.left;
        int boundingRectTop = (int) boundingBox.top;
        int boundingRectRight = (int) boundingBox.right;
        int boundingRectBottom = (int) boundingBox.bottom;

        //  Cut a hole in the alpha black background
        canvas.save();
        // The inner save/restore limits this clip to the dimming fill, so the mask and spinner can
        // still draw inside the hole.
        canvas.clipRect(boundingRectLeft,
                        boundingRectTop,
                        boundingRectRight,
                        boundingRectBottom,
                        Region.Op.DIFFERENCE);

        for (RectF rectF : excludeRects) {
            canvas.clipRect(rectF, Region.Op.DIFFERENCE);
        }

        canvas.drawColor(0xBF000000);
        canvas.restore();

        //  Mask the interior of the spotlight
        spinnerMask.setBounds(boundingRectLeft, boundingRectTop, boundingRectRight,
                              boundingRectBottom);
        spinnerMask.draw(canvas);

        // Whole degrees, negative so it turns counterclockwise. Example: 250 ms gives -90 and 1000
        // ms gives a full turn.
        canvas.rotate(-(elapsedTime * 360L / 1000L),
                      boundingBox.centerX(),
                      boundingBox.centerY());

        // tint the drawable to the drawing color
        spinner.setColorFilter(mPaint.getColor(), PorterDuff.Mode.MULTIPLY);

        spinner.setBounds(boundingRectLeft, boundingRectTop, boundingRectRight, boundingRectBottom);

        spinner.draw(canvas);

        // Undoes the rotation so objects drawn later are not rotated.
        canvas.restore();
    }

}
