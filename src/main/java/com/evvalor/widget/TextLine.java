package com.evvalor.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Wraps presentation information for a single line of text.
 */
class TextLine {
    public String text = "";
    public final Point position = new Point();

    public void shiftUp( int lineHeight ) {
        // Moves up by half the given height, rounded down. Example: 41 moves by 20.
        position.offset( 0, -( lineHeight / 2 ) );
    }

    public void draw( Canvas c, Paint p ) {
        c.drawText( text, position.x, position.y, p );
    }
}
