/*
 * Sorts each cell by its runtime class in getItemViewType; getView and isEnabled both build on
 * that one sorting. The cells are copied into a new list at construction, so later changes to the
 * caller's list do not show here.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvalor.androideye.store.tablet.EmptyMajorRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the store: a product shows as a StoreMajorRow and another app as its app row; in a grid
 * an Integer is the other-apps header at that position and null an empty cell. Only products and
 * apps can be clicked.
 */
public class StoreRowAdapter extends ArrayAdapter<Object> {
    /**
     * Types must stay within 0 to 3 to match getViewTypeCount, and the clickable types must stay
     * lowest, because isEnabled compares against TYPE_APP_ITEM.
     */
    private static final int TYPE_STORE_ITEM = 0;
    private static final int TYPE_APP_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_EMPTY = 3;

    public StoreRowAdapter(Context context, List<?> cells) {
        super(context, 0, new ArrayList<Object>(cells));
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object cell = getItem(position);
        if (cell instanceof StoreItem) {
            return TYPE_STORE_ITEM;
        } else if (cell instanceof TechSmithAppItem) {
            return TYPE_APP_ITEM;
        }
        // Any other cell, including null, is drawn as an empty cell.
        return (cell instanceof Integer) ? TYPE_HEADER : TYPE_EMPTY;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // For example, a header (2) or an empty cell (3) is above 1 and cannot be clicked.
        return getItemViewType(position) <= TYPE_APP_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object cell = getItem(position);
        switch (getItemViewType(position)) {
        case TYPE_STORE_ITEM:
            // The list view recycles only views of the same type, so this cast matches.
            StoreMajorRow storeRow = (convertView != null) ? (StoreMajorRow) convertView
                    : new StoreMajorRow(getContext());
            storeRow.setItem((StoreItem) cell);
            return storeRow;
        case TYPE_APP_ITEM:
            TechSmithAppRow appRow = (convertView != null) ? (TechSmithAppRow) convertView
                    : new TechSmithAppRow(getContext());
            appRow.setItem((TechSmithAppItem) cell);
            return appRow;
        case TYPE_HEADER:
            // A header is built anew each time, and any recycled view is ignored.
            return new StoreTechSmithHeader(getContext(), (Integer) cell);
        default:
            // An empty cell has nothing to bind, so a recycled view is returned as it is.
            return (convertView != null) ? convertView : new EmptyMajorRow(getContext());
        }
    }
}
