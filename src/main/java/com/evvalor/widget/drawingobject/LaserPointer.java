package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.evvalor.widget.ColorFilters;
import com.evvalor.widget.Drawables;

public class LaserPointer extends DrawingObject {
    
    private static final long serialVersionUID = -7053308233509745871L;

    /**
     * In timestamp units. For example, 150 after the first point gives alpha (int)(150/300*255) =
     * 127.
     */
    private static float FADE_DURATION = 300f;
    
    /**
     * One drawable is shared by every instance and loaded on the first initialize. Because its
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

    public LaserPointer() {
        // The pointer exists only while it is held down.
        mRemoveWhenReleased = true;
    }
    
    @Override
    public void initialize(Context context, Paint paint, Paint outlinePaint, float scale) {
        super.initialize(context, paint, outlinePaint, scale);
        if (LaserPointer.spotDrawable == null) {
            LaserPointer.spotDrawable = context.getResources().getDrawable(Drawables.pointer_spot_touch);
        }
    }

    @Override
    public void draw(Canvas canvas, DrawingObject parent,
            int viewWidth, int viewHeight, long currentTimeStamp) {
        int alpha;
        long timeStamp = getFirstPoint().timeStamp;
        
        // -1 means no playback time, so the pointer is drawn fully opaque.
        if (currentTimeStamp != -1) {
            if (currentTimeStamp - timeStamp <= FADE_DURATION)
                alpha = (int) ((currentTimeStamp - timeStamp) / FADE_DURATION * 255f);
            else
                alpha = 255;
            
            // Near removal, the fade-out replaces the fade-in value.
            if (mRemoveTimeStamp != -1) {
                if ((mRemoveTimeStamp - currentTimeStamp) <= FADE_DURATION)
                    alpha = (int) ((mRemoveTimeStamp - currentTimeStamp) / FADE_DURATION * 255);
            }
        } else
            alpha = 255;
        
        TimeStampPoint point = getStartPoint(currentTimeStamp);
        
        int drawX0 = (int) (point.x * viewWidth);
        int drawY0 = (int) (point.y * viewHeight);
        
        int width =  (int) (spotDrawable.getIntrinsicWidth() / mScale);
        int height =  (int) (spotDrawable.getIntrinsicWidth() / mScale);
        spotDrawable.setColorFilter(ColorFilters.forColor(mPaint.getColor()));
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
    public int getTypeId() {
        return 9;
    }

    public LaserPointer duplicate() {
        LaserPointer result = new LaserPointer();
        copyTo(result);
        return result;
    }


}
