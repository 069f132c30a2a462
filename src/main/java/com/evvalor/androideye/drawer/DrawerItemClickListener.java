package com.evvalor.androideye.drawer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Runs the clicked drawer entry's action and closes the drawer.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private final DrawerActivity activity;

    public DrawerItemClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entries with an action are enabled, so only they are clicked.
        activity.menuAdapter.getItem(position).action.run();
        activity.drawerLayout.closeDrawer(parent);
    }
}
