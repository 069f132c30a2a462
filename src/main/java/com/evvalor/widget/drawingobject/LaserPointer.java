/*
 * Draws a round spot at the end point of a touch, tinted with the primary paint's colour, that
 * fades in after its start and fades out before its end time. The spot's side is the drawable's
 * intrinsic width divided by mScale, both when drawn and in getBounds.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.widget.ColorFilters;

public class LaserPointer extends DrawingObject {
    
    private static final long serialVersionUID = -7053308233509745871L;

    /**
     * Length of each fade, in the same units as the timestamps.
     */
    private static float FADE_DURATION = 300f;
    
    /**
     * One drawable is shared by every instance and loaded by the first constructor. Because its
     * filter and alpha are shared state, draw sets both every time before drawing.
     */
    private static Drawable spotDrawable = null;
    
    @Override
    public DrawingObject copy() {
        return duplicate();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public LaserPointer(Context context, long startTime, double startX, double startY, Paint paint,
            Paint outlinePaint) {
        super(context, startTime, startX, startY, paint, outlinePaint);
        mRemoveWhenReleased = true;
        if (LaserPointer.spotDrawable == null) {
            LaserPointer.spotDrawable = context.getResources().getDrawable(DrawableIds.pointer_spot_touch);
        }
    }

    /**
     * The spot sits on the end point (x2, y2), which follows the finger.
     */
    @Override
    public void drawShape(Canvas canvas, int viewWidth, int viewHeight, double x1, double y1, double x2,
            double y2, long currentTimeStamp) {
        // A currentTimeStamp of -1 draws at full alpha. Otherwise alpha ramps up over the first
        // 300 after the start, e.g. 150 in gives 150 / 300 * 255 = 127. Once an end time is set,
        // the fade-out overrides this, e.g. 60 before the end gives 51.
        int alpha;
        long timeStamp = getStartPoint().timeStamp;
        
        if (currentTimeStamp != -1) {
            if (currentTimeStamp - timeStamp <= FADE_DURATION)
                alpha = (int) ((currentTimeStamp - timeStamp) / FADE_DURATION * 255f);
            else
                alpha = 255;
            
            if (getEndTime() != -1) {
                if ((getEndTime() - currentTimeStamp) <= FADE_DURATION)
                    alpha = (int) ((getEndTime() - currentTimeStamp) / FADE_DURATION * 255);
            }
        } else
            alpha = 255;
        
        int drawX0 = (int) (x2 * viewWidth);
        int drawY0 = (int) (y2 * viewHeight);
        
        // Both sides use the intrinsic width, so the spot is square. Halving in integers means an
        // odd side loses a pixel, e.g. 49 gives 24 on each side.
        int width =  (int) (spotDrawable.getIntrinsicWidth() / mScale);
        int height =  (int) (spotDrawable.getIntrinsicWidth() / mScale);
        spotDrawable.setColorFilter(ColorFilters.multiplyFilter(mPrimaryPaint.getColor()));
        spotDrawable.setBounds(drawX0 - width / 2,
                               drawY0 - height / 2,
                               drawX0 + width / 2,
                               drawY0 + height / 2);
        spotDrawable.setAlpha(alpha);
        spotDrawable.draw(canvas);
        
    }

    @Override
    public String getTypeName() {
        return "laserPointer";
    }
    
    @Override
    public int getType() {
        return 9;
    }

    /**
     * The square the spot covers.
     */
    @Override
    public Rect getBounds(Rect imagedBy) {
        // The end point's fractions are scaled by imagedBy's width and height, and the half side
        // is computed the same way drawShape computes it.
        int x = (int) (getEndX() * imagedBy.width());
        int y = (int) (getEndY() * imagedBy.height());
        int half = (int) (spotDrawable.getIntrinsicWidth() / mScale) / 2;
        return new Rect(x - half, y - half, x + half, y + half);
    }

    /**
     * Rebuilt from the origin time and point, after which copyTo is applied; both copy and clone
     * return this.
     */
    public LaserPointer duplicate() {
        LaserPointer result = new LaserPointer(getContext(), getOriginTime(), getOriginX(), getOriginY(),
                mPrimaryPaint, mSecondaryPaint);
        copyTo(result);
        return result;
    }


}
