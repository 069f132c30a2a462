/*
 * A SurfaceView that measures itself to the rectangle AspectFit.fit returns for the offered space
 * and a width:height ratio. The ratio is 1:1 until setAspectRatio changes it and requests a new
 * layout.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.evvalor.utilities.AspectFit;

public class ScaledSurfaceView extends SurfaceView {
    private int widthRatio = 1;
    private int heightRatio = 1;
    
    public ScaledSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setAspectRatio(int width, int height) {
        widthRatio = width;
        heightRatio = height;
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored; only the sizes bound the fit, and the result is forced as
        // EXACTLY on both axes.
        int boundingWidth = MeasureSpec.getSize(widthMeasureSpec);        
        int boundingHeight = MeasureSpec.getSize(heightMeasureSpec);
        Rect area = AspectFit.fit(boundingWidth, boundingHeight, widthRatio, heightRatio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(area.width(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(area.height(), MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
