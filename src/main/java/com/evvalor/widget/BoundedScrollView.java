package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose measure specs are limited by a MeasureSpecLimiter.
 *
 */
public class BoundedScrollView extends ScrollView 
{	
	/**
	 * Supplies the clamped specs used in onMeasure.
	 */
	MeasureSpecLimiter viewBounder = new MeasureSpecLimiter(this);
	
	public MeasureSpecLimiter getViewBounder() {
		return viewBounder;
	}

	public BoundedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Measures up to three times: with the caller's specs, with clamped specs, and finally with
	 * the spec chosen for each axis.
	 */
	@Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Call super and let it get the size of it's children
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// These sizes come from the first pass and are compared against the clamped pass below.
    	int measuredHeight = getMeasuredHeight();
    	int measuredWidth = getMeasuredWidth();

    	int constrainedWidth = viewBounder.clampWidthSpec(widthMeasureSpec);
    	int constrainedHeight = viewBounder.clampHeightSpec(heightMeasureSpec);

    	// Remeasure the view with the modified layout
		super.onMeasure(constrainedWidth, constrainedHeight);
		
		int newMeasuredheight = getMeasuredHeight();
		
		int newWidth = widthMeasureSpec;
		int newHeight = heightMeasureSpec;
		if(measuredWidth >= getMeasuredWidth()) {
			newWidth = constrainedWidth;
		}
		if(measuredHeight >= newMeasuredheight) {
			newHeight = constrainedHeight;
		}
		
		// Keep the constrained spec only where it did not make the view larger
    	super.onMeasure(newWidth, newHeight);   	
	}	

}
