/*
 * Builds a horizontal popup of text buttons from the menu actions a Recording creates, sizes the
 * window to its measured content and drops it below an anchor view. The actions are sorted by
 * their natural ordering, only those with order 0 to 2 become buttons, and each button passes its
 * action to the given ActionListener.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.data.MenuAction;
import com.evvalor.androideye.data.Recording;

import java.util.ArrayList;
import java.util.Collections;

public class ItemActionPopup extends PopupWindow {

    private ItemActionPopup(View contentView, int w, int h) {
        super(contentView, w, h);
    }

    public static ItemActionPopup createMenu(Activity activity, final Recording flashcast,
            final ActionListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.HORIZONTAL);
        list.setBackgroundResource(DrawableIds.gallery_menu_background);

        ArrayList<MenuAction> items = flashcast.createMenuItems((Context) activity);
        // Sort the menu items on Ordering
        Collections.sort(items);
        for (final MenuAction menuItem : items) {
            // only orders 0 to 2 get a button
            if (menuItem.order >= 0 && menuItem.order <= 2) {
                Button button = new Button(activity);
                button.setText(menuItem.title);
                // The action's group value is used as the drawable resource id drawn above the
                // button text.
                button.setCompoundDrawablesWithIntrinsicBounds(0, menuItem.group, 0, 0);

                button.setBackgroundResource(0);
                button.setTextColor(0xFF000000);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                button.setTypeface(null, Typeface.BOLD);

                // With a null listener the buttons are still shown but do nothing on click.
                if (listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            listener.onMenuItemSelected(menuItem);
                        }
                    });
                }
                list.addView(button);
            }
        }

        // UNSPECIFIED lets the row take its natural size: three buttons 80 px wide give a 240 px
        // popup, and the window uses exactly the measured width and height.
        int structure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        list.measure(structure, structure);
        int w = list.getMeasuredWidth();
        int h = list.getMeasuredHeight();

        return new ItemActionPopup(list, w, h);
    }

    public void show(Activity parent, View v) {
        // Shows the popup directly below v with no offset.
        showAsDropDown(v);
    }
}
