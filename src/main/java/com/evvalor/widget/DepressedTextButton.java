package com.evvalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button whose content shifts down by a configured offset while pressed. 
 *
 */
public class DepressedTextButton extends Button
{
	private int pressOffset;
	
	public DepressedTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.DepressedTextButton);
		// A pixel offset that defaults to 0, in which case pressing changes nothing.
		pressOffset = a.getDimensionPixelOffset(0, 0);
		a.recycle();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int paddingOffset = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down adds the offset and up or cancel subtracts it, so a press followed by its
			// release leaves the padding unchanged.
			paddingOffset = pressOffset;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			paddingOffset = -pressOffset;
			break;
		default:
		}
		
		// Only the top padding changes, which moves the content down while pressed. For example,
		// offset 4 turns top padding 10 into 14.
		setPadding(getPaddingLeft(), getPaddingTop() + paddingOffset , 
					getPaddingRight(), getPaddingBottom());
		invalidate();

		// This updates the drawable state 
		// which makes the button actually appear pressed.
		return super.onTouchEvent(event);
	}

}
