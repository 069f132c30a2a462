/*
 * A TextureView that measures itself to the rectangle AspectFit.fit returns for the offered space.
 * Both ratio fields are private and are set only at their declaration, so every measure passes a
 * 1:1 ratio.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evvalor.utilities.AspectFit;

public class ScaledTextureView extends TextureView {
    private int widthRatio = 1;
    private int heightRatio = 1;    
    
    public ScaledTextureView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int boundingWidth = MeasureSpec.getSize(widthMeasureSpec);        
        int boundingHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The parent's spec modes are dropped and the fitted size is passed on as EXACTLY.
        Rect area = AspectFit.fit(boundingWidth, boundingHeight, widthRatio, heightRatio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(area.width(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(area.height(), MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
