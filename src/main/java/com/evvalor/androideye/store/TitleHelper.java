package com.evvalor.androideye.store;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Action bar title and look shared by the store screens, which draw on a dark blue background.
 */
public class TitleHelper {
    /**
     * Shows the title in place of the logo while a store screen is resumed.
     */
    public static void setTitle(Activity activity, int titleResId) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setTitle(titleResId);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    /**
     * Undoes setTitle.
     */
    public static void clearTitle(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayUseLogoEnabled(true);
    }

    /**
     * Lets the background show through the list and its rows.
     */
    public static void styleListView(ListView listView) {
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
    }

    /**
     * Centered white text, readable on the dark background.
     */
    public static void styleEmptyView(TextView emptyView) {
        emptyView.setTextColor(Color.WHITE);
        emptyView.setGravity(Gravity.CENTER);
    }
}
