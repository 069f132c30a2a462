/*
 * A button whose drawn content is shifted and rotated on its canvas. The offset and angle come
 * from styled attributes or from the setters, and each setter invalidates the view to redraw it.
 * Every draw saves the canvas, translates, rotates about the measured centre, lets Button draw,
 * then restores, so the transform does not carry over into later drawing.
 */
package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class RotatedTextButton extends Button {
    
    private float offsetX;
    private float offsetY;
    private int rotation;    

    public RotatedTextButton(Context context) {
        this(context, null);
    }

    public RotatedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, 
                                                      StyleableResourceIds.RotatedTextButton);
        // Index 0 of the styleable array is the rotation, 1 the x offset and 2 the y offset; unset
        // values default to zero.
        offsetX = a.getDimension(1, 0);
        offsetY = a.getDimension(2, 0);
        rotation = a.getInt(0, 0);
        a.recycle();
    }

    public void setTextRotation(int degrees) {
        rotation = degrees;
        invalidate();
    }

    /**
     * Shifts the text by dx, dy pixels before it is rotated.
     */
    public void setTextOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
        invalidate();
    }

    @Override
    protected void onDraw (Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        // The pivot is the measured centre in the already translated coordinates, so the offset
        // moves the rotated content as a whole.
        canvas.rotate(rotation, getMeasuredWidth()/2, getMeasuredHeight()/2);
        super.onDraw(canvas);
        canvas.restore();
    }

}
