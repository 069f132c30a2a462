/*
 * Shows an icon above a text label in a vertical, horizontally centred LinearLayout whose image
 * and text children come from an inflated layout. setIcon, setDisabledDrawable and setEnabled each
 * end in showIcon, which works out the image again from the current icon, disabled drawable and
 * enabled state, so they can be called in any order.
 */
package com.evvalor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above its label. While the view is disabled, the disabled drawable is laid over the
 * icon.
 */
public class LabeledIcon extends LinearLayout {
    private final ImageView image;
    private final TextView text;
    private Drawable icon;
    private Drawable disabledDrawable;

    public LabeledIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The layout is inflated into this view itself, so the two lookups below must come after
        // it.
        inflate(context, LayoutResourceIds.labeled_icon, this);
        image = (ImageView) findViewById(ViewResourceIds.image);
        text = (TextView) findViewById(ViewResourceIds.text);
    }

    public void setLabel(CharSequence label) {
        text.setText(label);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        showIcon();
    }

    public void setDisabledDrawable(int resId) {
        disabledDrawable = getResources().getDrawable(resId);
        showIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // View.setEnabled does not pass the state on to children, so the label is given it here.
        text.setEnabled(enabled);
        showIcon();
    }

    private void showIcon() {
        Drawable shown = icon;
        // Disabled with no icon shows the overlay alone; with both, a new LayerDrawable draws the
        // icon first and the overlay on top. Otherwise the icon alone is shown, and a null icon
        // clears the image.
        if (!isEnabled() && disabledDrawable != null) {
            shown = icon == null ? disabledDrawable : new LayerDrawable(new Drawable[] {icon, disabledDrawable});
        }
        image.setImageDrawable(shown);
    }
}
