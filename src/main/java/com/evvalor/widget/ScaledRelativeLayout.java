/*
 * A RelativeLayout that measures itself to the rectangle AspectFit.fit returns for the offered
 * space and a width:height ratio. The ratio comes from styled attributes (default 1:1) or from
 * setAspectRatio, which requests a new layout so the ratio takes effect.
 */
package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvalor.utilities.AspectFit;

public class ScaledRelativeLayout extends RelativeLayout {
    private int widthRatio = 1;
    private int heightRatio = 1;
    
    public ScaledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.ScaledRelativeLayout);
        // Index 0 holds the width part and index 1 the height part of the ratio; each defaults to
        // 1.
        widthRatio = a.getInt(0, 1);
        heightRatio = a.getInt(1, 1);
        a.recycle();
    }
    
    public void setAspectRatio(int width, int height) {
        widthRatio = width;
        heightRatio = height;
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the parent's specs are read and their modes are dropped. The fitted
        // area is then imposed as EXACTLY on both axes, so children are laid out inside it.
        int boundingWidth = MeasureSpec.getSize(widthMeasureSpec);
        int boundingHeight = MeasureSpec.getSize(heightMeasureSpec);
        Rect area = AspectFit.fit(boundingWidth, boundingHeight, widthRatio, heightRatio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(area.width(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(area.height(), MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
