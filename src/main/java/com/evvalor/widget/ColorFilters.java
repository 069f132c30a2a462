package com.evvalor.widget;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Utility class for easy creation of common filter types.
 */
public class ColorFilters {
    public static ColorFilter multiplyFilter( int color ) {
        // Multiplies each pixel by color, so white leaves it unchanged and black turns it black.
        return new PorterDuffColorFilter( color, PorterDuff.Mode.MULTIPLY );
    }
}
