/*
 * Action-bar SearchView that finds the platform's own search views by their android ids at runtime
 * to set white text, a light gray hint and a dark text-field background, and stays expanded. It
 * keeps the hosting MenuItem so collapse() can fold the action view. Expanding swaps the action
 * bar icon to the search icon and collapsing restores the app icon. The context has to be an
 * Activity, because the constructor casts it.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.utilities.DebugLog;

public class RecordingSearchView extends SearchView {
    private Activity activity;
    private MenuItem menuItem;

    public RecordingSearchView(Context context, MenuItem menuItem) {
        super(context);
        this.activity = (Activity) context;
        this.menuItem = menuItem;

        // make the text color white and the hint color a light gray
        int searchViewId = getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) findViewById(searchViewId);
        if (searchText != null) {
            searchText.setTextColor(Color.WHITE);
            searchText.setHintTextColor(Color.LTGRAY);
        }

        // set the search field background
        int searchPlateViewId = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = findViewById(searchPlateViewId);
        searchPlate.setBackgroundResource(DrawableIds.textfield_search_default_holo_dark);

        // keep the search field expanded
        setIconifiedByDefault(false);
    }

    /**
     * Hides the magnifying glass icon inside the search edit text component.
     */
    public void hideSearchIcon() {
        // Clears the icon's image and hides it, then sets a zero width on the layout params read
        // from its parent. Any exception in that step, such as params that are not LinearLayout
        // ones, is only logged.
        int id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView v = (ImageView) findViewById(id);

        if (v != null) {
            v.setImageBitmap(null);
            v.setVisibility(View.GONE);
        }

        try {
            View parent = (View) v.getParent();
            ViewGroup.LayoutParams layout = parent.getLayoutParams();
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layout;
            linearLayout.width = 0;
            v.setLayoutParams(linearLayout);
        } catch (Exception e) {
            DebugLog.debug(this, e.toString());
        }
    }

    public void collapse() {
        menuItem.collapseActionView();
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        // Restores the app icon that onActionViewExpanded replaced with the search icon.
        activity.getActionBar().setIcon(DrawableIds.app_icon);
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        activity.getActionBar().setIcon(android.R.drawable.ic_menu_search);
    }

}
