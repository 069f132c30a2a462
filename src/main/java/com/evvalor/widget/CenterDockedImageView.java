/*
 * Draws its drawable at its intrinsic size instead of using ImageView's own scaling: centred on
 * one axis and pushed to the edge chosen by a dock attribute. DOCK_NONE draws it at the top-left.
 */
package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenterDockedImageView extends ImageView {
	// We use the following table to map native enums to JAVA enums
	// Make sure that "dockTable[i].mNativeInt = i", and i starts at 0 (zero)
	private static ImageDock[] dockTable =
	{
			ImageDock.DOCK_NONE,
			ImageDock.DOCK_LEFT,
			ImageDock.DOCK_TOP,
			ImageDock.DOCK_RIGHT,
			ImageDock.DOCK_BOTTOM
	};

	private ImageDock dock;

	public CenterDockedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.CenterDockedImageView);
		Integer dockInt = a.getInt(0, 0);
		// The attribute integer indexes dockTable directly, so values outside 0 to 4 throw
		// ArrayIndexOutOfBoundsException.
		dock = dockTable[dockInt];
		a.recycle();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (getDrawable() == null) return;
		int xDelta = getMeasuredWidth()/2 - getDrawable().getIntrinsicWidth()/2;
		int yDelta = getMeasuredHeight()/2 - getDrawable().getIntrinsicHeight()/2;
		switch(dock)
		{
		case DOCK_LEFT:
			canvas.translate(0, yDelta);
			break;
		case DOCK_TOP:
			canvas.translate(xDelta,0);
			break;
		case DOCK_RIGHT:
			// Shifts right by the view width minus the drawable width. For a 200 by 100 view and a
			// 100 by 60 drawable, the shift is 100 across and yDelta is 50 minus 30 = 20 down, so
			// the drawable's right edge meets the view's.
			canvas.translate(-(getDrawable().getIntrinsicWidth() - getMeasuredWidth()), yDelta);
			break;
		case DOCK_BOTTOM:
			canvas.translate(xDelta,-(getDrawable().getIntrinsicHeight() - getMeasuredHeight()));                
			break;
		default:
			break;
		}
		getDrawable().draw(canvas);
	}

	public enum ImageDock 
	{
		DOCK_NONE(0),
		DOCK_LEFT(1),
		DOCK_TOP(2),
		DOCK_RIGHT(3),
		DOCK_BOTTOM(4);
		
		int mNativeInt;
		ImageDock(int nativeInt) {
			mNativeInt = nativeInt;
		}
	}
}
