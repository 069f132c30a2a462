/*
 * An image button for one color swatch in ColorPickerPopup, sharing the popup's single click
 * listener.
 */
package com.evvalor.androideye.pickers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

class ColorButton extends ImageButton {
  final ColorPickerPopup popup;

  public ColorButton(
      ColorPickerPopup popup,
      Context context,
      AttributeSet attrs,
      int buttonColor,
      int resource) {
    super(context, attrs);

    this.popup = popup;

    setBackgroundColor(Color.TRANSPARENT);
    setImageResource(resource);
    setOnClickListener(popup.clickListener);
    // The resolved color int is kept in the tag, and the popup's click listener casts it back to
    // Integer.
    setTag(buttonColor);
    setScaleType(ImageView.ScaleType.CENTER_INSIDE);

  }
}
