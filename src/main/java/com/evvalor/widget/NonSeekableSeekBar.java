/*
 * A seek bar that ignores touch: onTouchEvent returns false without calling super, so it only
 * displays progress set from code.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class NonSeekableSeekBar extends SeekBar {
    public NonSeekableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
