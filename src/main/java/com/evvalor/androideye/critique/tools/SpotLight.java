package com.evvalor.androideye.critique.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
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

    public SpotLight(Context context, long startTime, double startX, double startY, Paint paint,
                     Paint outlinePaint) {
        super(context, startTime, startX, startY, paint, outlinePaint);
        mIsSingleInstance = true;
        excludeRects = new ArrayList<>();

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

    /**
     * (x1, y1) is the first point and (x2, y2) the last one at currentTime, which is -1 when the
     * spotlight is drawn as it is now rather than at a time of the critique.
     */
    @Override
    public void drawShape(Canvas canvas,
                          int width,
                          int height,
                          double x1,
                          double y1,
                          double x2,
                          double y2,
                          long currentTime) {
        //  Without a critique time the elapsed time is measured against the system clock
        if (currentTime < 0) {
            elapsedTime = System.currentTimeMillis() - getCreationTime();
        } else {
            elapsedTime = currentTime - getStartPoint().timeStamp;
        }

        //  Single point - circular spotlight around it
        if (getEndPoints().size() <= 1) {
            // hard coded scaling to match the mask image, grown with the view like stroke widths
            double diameter = scaleSize(173.0f, width, height) / mScale;
            double centerX = x1 * width;
            double centerY = y1 * height;

            //  Zoom in from ten times the size during the first 250 milliseconds
            int animationDuration = 250;
            if (FeatureFlags.isEnabled(getContext(), "features.tools.spotlight.zoom_in") && elapsedTime < animationDuration) {
                // The multiplier shrinks linearly: 10 at 0 ms, 5.5 at 125 ms and 1 at 250 ms.
                double sizeMultiplier = (1.0 - (elapsedTime / (double) animationDuration)) * 9.0 + 1.0;
                diameter *= sizeMultiplier;
            }
            drawSpotlight(canvas,
                          width,
                          height,
                          Geometry.makeRect(centerX, centerY, diameter, diameter));
        } else {
            //  Two or more points - square centered between the first and last points
            double p1x = x1 * width;
            double p1y = y1 * height;
            double p2x = x2 * width;
            double p2y = y2 * height;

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
    public String getTypeName() {
        return "spotlight";
    }

    @Override
    public int getType() {
        return 1001;
    }

    @Override
    public DrawingObject copy() {
        SpotLight spotLight = new SpotLight(getContext(), getOriginTime(), getOriginX(), getOriginY(),
                                            mPrimaryPaint, mSecondaryPaint);
        copyTo(spotLight);
        return spotLight;
    }

    /**
     * The whole picture, which the spotlight dims around its hole.
     */
    @Override
    public Rect getBounds(Rect imagedBy) {
        return new Rect(0, 0, imagedBy.width(), imagedBy.height());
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
        spinner.setColorFilter(mPrimaryPaint.getColor(), PorterDuff.Mode.MULTIPLY);

        spinner.setBounds(boundingRectLeft, boundingRectTop, boundingRectRight, boundingRectBottom);

        spinner.draw(canvas);

        // Undoes the rotation so objects drawn later are not rotated.
        canvas.restore();
    }

}
