/*
 * Binds each position's segment from the given list into a recycled or new DescriptionRow, so a
 * list view can show the segments in order.
 */
package com.evvalor.androideye.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The description segments of a store item, one DescriptionRow each.
 */
public class DescriptionAdapter extends BaseAdapter {
    private final List<DescriptionSegment> segments;

    public DescriptionAdapter(List<DescriptionSegment> segments) {
        this.segments = segments;
    }

    @Override
    public int getCount() {
        return segments.size();
    }

    @Override
    public DescriptionSegment getItem(int position) {
        return segments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays stable only while the segment list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter has one view type and only ever returns
        // DescriptionRow views.
        DescriptionRow row = (convertView != null) ? (DescriptionRow) convertView
                : new DescriptionRow(parent.getContext());
        row.setSnippet(getItem(position));
        return row;
    }
}
