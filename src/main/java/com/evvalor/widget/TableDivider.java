package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * For use as a table row divider.
 */

public class TableDivider extends SolidColorView { 
    /**
     * Behaves exactly as SolidColorView; only the type name differs.
     */
    public TableDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
