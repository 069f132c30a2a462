/*
 * A LinearLayout that forces its cross-axis size to its background's minimum size: width when
 * vertical, height when horizontal. This applies only when the background reports a nonzero
 * minimum width and height; otherwise it measures like any LinearLayout.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ToolBarLayout extends LinearLayout {
    
    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixes the cross-axis size to the background's minimum size when
        // the background has one.
        
        boolean useFixedMinDimensions = true;
        
        Drawable bg = getBackground();
        // If either minimum is zero, the fixed size is off, even when the other minimum is set.
        if (bg == null || bg.getMinimumWidth() == 0 || bg.getMinimumHeight() == 0) {
            useFixedMinDimensions = false;
        } 
        
        if (!useFixedMinDimensions){ 
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        int w = bg.getMinimumWidth();
        int h = bg.getMinimumHeight();

        // For example, a horizontal bar whose background has a minimum height of 48 is measured
        // with height EXACTLY 48, and its width spec passes through unchanged.
        if (getOrientation() == LinearLayout.VERTICAL) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec );
        }
        else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }        
    }       
}
