package com.evvalor.androideye.gallery.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.account.ResourceItem;
import com.evvalor.utilities.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a resource list: each item's glyph to the left of its label. The list's owner opens the
 * item that is clicked.
 */
public class ResourceListAdapter extends ArrayAdapter<ResourceItem> {

    public ResourceListAdapter(Context context, List<? extends ResourceItem> items) {
        // getView builds its own rows, so no layout resource is needed.
        super(context, 0, new ArrayList<ResourceItem>(items));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            int padding = DisplayUtils.dpToPx(getContext(), 12);
            row = new TextView(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
            row.setTextColor(ColorStateList.valueOf(Color.BLACK));
            row.setCompoundDrawablePadding(padding);
            row.setBackgroundResource(DrawableIds.simple_list_selector);
            row.setPadding(padding, padding, padding, padding);
        }
        ResourceItem item = getItem(position);
        row.setText(item.label);
        // An icon of 0 shows no glyph.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        return row;
    }
}
