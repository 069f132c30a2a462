/*
 * A plain View with only the inflation constructor; it adds no drawing, so its look comes from its
 * attributes, such as its background.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Solid-colored background view.
 */
public class SolidColorView extends View {
    public SolidColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
