package com.evvalor.widget;

import android.graphics.Color;

/**
 * A name shown in place of an image that is missing or still loading: the text is wrapped to at
 * most the given number of lines and centred, with no background of its own, so whatever lies
 * behind the image shows around it.
 */
public class PlaceholderText extends MultiLineTextDrawable {

    public PlaceholderText(String text, int lines) {
        super(text, lines);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
