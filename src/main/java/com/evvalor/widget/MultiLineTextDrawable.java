/*
 * Draws a string word-wrapped to the drawable's width, each line centred horizontally and the
 * block centred vertically, over a background that fills the whole canvas. draw lays the text out
 * again through drawWrappedText only when the bounds differ from those of the last layout, then
 * paints every TextLine slot, each holding one line's text and baseline position. Wrapping adds
 * lines one at a time and moves the earlier lines up by half a line advance, so the block stays
 * centred as it grows. Text size, colour, shadow, typeface, alpha and colour filter act on the two
 * shared paints.
 */
package com.evvalor.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class MultiLineTextDrawable extends Drawable {
    private String text;

    private Paint textPaint;
    private Paint backgroundPaint;

    private int linePadding = 6;
    private Rect textBounds = new Rect();
    /**
     * Starts empty, so the first draw with non-empty bounds lays out; equal bounds skip the
     * layout, so changing text size or typeface alone does not re-wrap until the bounds change.
     */
    private Rect lastBounds = new Rect();
    /**
     * Pool of line slots sized by the constructor's maxCharacters argument; its length caps how
     * many wrapped lines can show.
     */
    private TextLine[] lines;

    public MultiLineTextDrawable( String text, int maxCharacters ) {
        this.text = text;
        textPaint = new Paint();
        textPaint.setTextSize( 36.f );
        textPaint.setColor( Color.BLACK );
        backgroundPaint = new Paint();
        backgroundPaint.setColor( Color.WHITE );

        lines = new TextLine[maxCharacters];
        for( int i = 0; i < maxCharacters; i++ ) {
            lines[i] = new TextLine();
        }
    }

    public void setTextColor( int color ) {
        textPaint.setColor( color );
    }

    public void setTextSize( float textSize ) {
        textPaint.setTextSize( textSize );
    }

    /**
     * Draws a soft shadow of this color, two pixels below and to the right of the text.
     */
    public void setShadowColor( int color ) {
        textPaint.setShadowLayer( 2.f, 2.f, 2.f, color );
    }

    public void setTypeface( Typeface typeface ) {
        textPaint.setTypeface( typeface );
    }

    public void setBackgroundColor( int color ) {
        backgroundPaint.setColor( color );
    }

    @Override public void draw( Canvas canvas ) {
        canvas.drawPaint( backgroundPaint );
        if( !lastBounds.equals( getBounds() ) ) {
            drawWrappedText( canvas );
            copyBounds( lastBounds );
        }

        for( int i = 0; i < lines.length; i++ ) {
            lines[i].draw( canvas, textPaint );
        }
    }

    public void drawWrappedText( Canvas canvas ) {
        clearLines();
        textPaint.getTextBounds( text, 0, text.length(), textBounds );
        // Uses the height of the whole string's bounding box plus padding; a 30 px box with
        // padding 6 gives an advance of 36.
        final int lineAdvance = textBounds.height() + linePadding;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter( ' ' );
        splitter.setString( text );

        int halfBoundsHeight = getBounds().height() / 2;
        int halfLinePadding = linePadding / 2;
        // Baseline for a single line: with bounds height 200 and advance 36 this is 18 + 100 - 3 =
        // 115.
        lines[0].position.y = lineAdvance / 2 + halfBoundsHeight - halfLinePadding;
        int lineIndex = 0;
        int lineWidth = 0;
        for( String word : splitter ) {
            final String delim = lineWidth > 0 ? " " : "";
            int addedWidth = ( int ) textPaint.measureText( delim + word );
            // The separating space is measured with the word, so a line keeps growing only while
            // its total width stays below the bounds width.
            if( addedWidth + lineWidth < getBounds().width() ) {
                lineWidth += addedWidth;
                lines[lineIndex].text += delim + word;
                lines[lineIndex].position.x = centeredX( lineWidth );
            } else {
                // Once every slot is used, the remaining words are dropped.
                if( ++lineIndex == lines.length ) {
                    break;
                }

                shiftLines( lineAdvance, lineIndex );
                // A word wider than the bounds gets a line to itself and extends past the edges.
                lineWidth = ( int ) textPaint.measureText( word );
                lines[lineIndex].text += word;
                lines[lineIndex].position.x = centeredX( lineWidth );
                lines[lineIndex].position.y = lineAdvance * ( lineIndex + 1 ) / 2 + halfBoundsHeight - halfLinePadding;
            }
        }
    }

    private int centeredX( int lineWidth ) {
        // Left edge that centres a line: width 300 and line width 120 give 150 - 60 = 90.
        return getBounds().width() / 2 - lineWidth / 2;
    }

    private void clearLines() {
        for( int i = 0; i < lines.length; i++ ) {
            lines[i].text = "";
            lines[i].position.set( 0, 0 );
        }
    }

    public void shiftLines( int lineAdvance, int lineCount ) {
        for( int i = 0; i < lineCount; i++ ) {
            lines[i].shiftUp( lineAdvance );
        }
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override public void setAlpha( int alpha ) {
        textPaint.setAlpha( alpha );
        backgroundPaint.setAlpha( alpha );
    }

    @Override public void setColorFilter( ColorFilter cf ) {
        textPaint.setColorFilter( cf );
        backgroundPaint.setColorFilter( cf );
    }
}
