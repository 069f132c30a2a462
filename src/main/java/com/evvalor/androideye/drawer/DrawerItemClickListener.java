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
        DrawerItem item = activity.menuAdapter.getItem(position);
        if (item != null && !item.isHeader()) {
            item.action.run();
        }
        activity.drawerLayout.closeDrawer(parent);
    }
}
