/*
 * Applies a typeface loaded from the asset path given in its font attribute, keeping the text's
 * current bold or italic style.
 */
package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context
				.obtainStyledAttributes(attrs, StyleableResourceIds.CustomFontTextView);
		String fontFamily = a.getString(0);
		a.recycle();

		// Without the attribute, the default typeface is left unchanged.
		if (fontFamily != null) {
			Typeface myTypeFace = Typeface.createFromAsset(
					context.getAssets(), fontFamily);
			setTypeface(myTypeFace, getCurrentTypefaceStyle());
		}
	}
	
	/**
	 * Falls back to the normal style when no typeface is set yet.
	 */
	private int getCurrentTypefaceStyle() {
		int style = Typeface.NORMAL;
		if (this.getTypeface() != null) {
			style = this.getTypeface().getStyle();
		}
		return style;
	}

}
