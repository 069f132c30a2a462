package com.evvalor.androideye.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of the drawer menu: a label with an icon and the action it runs. An entry without an
 * action is a section header.
 */
public class DrawerItem {
    final String label;
    final Drawable icon;
    final Runnable action;

    public DrawerItem(Context context, String label, int iconRes, Runnable action) {
        this.label = label;
        this.icon = context.getResources().getDrawable(iconRes);
        this.action = action;
    }

    /**
     * An entry without an icon; a null action makes it a section header.
     */
    public DrawerItem(Context context, String label, Runnable action) {
        this.label = label;
        this.icon = null;
        this.action = action;
    }

    boolean isHeader() {
        return action == null;
    }
}
