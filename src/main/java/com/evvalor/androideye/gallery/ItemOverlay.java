/*
 * Popup holding a single delete-image button, sized to the button's natural measurement and
 * positioned over a GalleryItem view. Callers reach the button through getButton to attach
 * behaviour and place the popup with showNearItem.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.evvalor.androideye.DrawableIds;

public class ItemOverlay extends PopupWindow {
    private GalleryItem item;
    private ImageButton button;

    public static ItemOverlay create(Activity activity, GalleryItem attachedItem) {
        ImageButton button = new ImageButton(activity);
        // create the button
        button.setImageResource(DrawableIds.gallery_delete);
        // With no background and no padding, the measured size is the image alone.
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        int structure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        button.measure(structure, structure);
        int w = button.getMeasuredWidth();
        int h = button.getMeasuredHeight();
        return new ItemOverlay(activity, attachedItem, button, w, h);
    }

    private ItemOverlay(Activity activity, GalleryItem attachedItem, ImageButton button, int width,
            int height) {
        super(button, width, height);
        this.item = attachedItem;
        this.button = button;
    }

    public ImageButton getButton() {
        return button;
    }

    /**
     * showAsDropDown places the popup below the item, so a negative offset lifts it: by the item's
     * height, to land over the item's top when that top is visible, or by the popup's own height
     * when the top is scrolled above 0.
     */
    public void showNearItem() {
        // if the item's top is scrolled out of view,
        if (item.getTop() < 0) {
            // offset by the popup's height
            showAsDropDown(item, 0, -getHeight());
        } else {
            // otherwise offset by the item's height
            showAsDropDown(item, 0, -item.getHeight());
        }
    }

}
