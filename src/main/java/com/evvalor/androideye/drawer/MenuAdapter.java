/*
 * Each position is classified by getItemViewType as a null entry, an entry without an action, or
 * an entry with one. Both isEnabled and getView go by that type, and rows are built in code rather
 * than inflated.
 */
package com.evvalor.androideye.drawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvalor.utilities.DisplayUtils;

/**
 * The drawer menu: entries with icons, section headers, and null entries drawn as spacer lines.
 * Only entries with an action can be clicked.
 */
public class MenuAdapter extends ArrayAdapter<DrawerItem> {
    /**
     * The three types must run from 0 to getViewTypeCount() - 1, because the list uses them as
     * indexes of its pools of recycled views.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SPACER = 2;

    public MenuAdapter(DrawerActivity activity) {
        super(activity, 0);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        DrawerItem item = getItem(position);
        if (item == null) {
            return TYPE_SPACER;
        }
        return item.isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, so headers and spacers
        // ignore taps and DrawerItemClickListener only sees entries whose action is set.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        int type = getItemViewType(position);
        if (type == TYPE_SPACER) {
            View spacer = (convertView != null) ? convertView : new View(context);
            spacer.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1)));
            spacer.setBackgroundColor(Color.GRAY);
            return spacer;
        }

        DrawerItem item = getItem(position);
        // Recycling is per view type, so a convertView here is a TextView made for the same type,
        // and the styling set below at creation still fits it.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(Color.WHITE);
            text.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 8));
            int horizontal = DisplayUtils.dpToPx(context, 16);
            int vertical = DisplayUtils.dpToPx(context, 8);
            text.setPadding(horizontal, vertical, horizontal, vertical);
            if (type == TYPE_HEADER) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                text.setMinHeight(DisplayUtils.dpToPx(context, 48));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
        text.setText(item.label);
        // Passing a null icon clears any drawable left from the view's earlier use; entries made
        // without an icon have none.
        text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        return text;
    }
}
