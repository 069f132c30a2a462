package com.evvalor.androideye.gallery.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;

import java.util.List;

/**
 * An adapter that takes {@link ResourceOption}s and constructs the appropriate
 * {@link TextView}s that show them for user interaction.
 */
public class ResourceOptionAdapter extends ArrayAdapter<ResourceOption> {

    public ResourceOptionAdapter(Context context,
            List<ResourceOption> resourceOptions) {
        // A layout resource of 0 works because getView builds its own views and never inflates
        // one.
        super(context, 0, resourceOptions);
    }

    /**
     * Simplified constructor that just takes the items, useful if you're
     * constructing lists in code.
     */
    public ResourceOptionAdapter(Context context, ResourceOption[] options) {
        super(context, 0, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while every recycled view is a TextView created below.
        TextView button = (TextView) convertView;

        // if I've yet to make it, make it
        if (button == null) {
            button = new TextView(getContext());
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setTextAppearance(getContext(),
                    android.R.style.TextAppearance_Medium_Inverse);
            // These padding values are raw pixels, not dp.
            button.setCompoundDrawablePadding(5);
            button.setBackgroundResource(DrawableIds.simple_list_selector);
            button.setPadding(20, 20, 20, 20);
            button.setTextColor(ColorStateList.valueOf(Color.BLACK));
        }

        final ResourceOption item = getItem(position);

        button.setText(item.label);
        button.setCompoundDrawablesWithIntrinsicBounds(item.glyphId, 0, 0, 0);
        // Set on every bind, because a recycled view may have shown a different item.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.action.run();
            }
        });

        return button;
    }
}
