package com.evvalor.androideye.gallery;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Provider of actions for a menu.
 */
public interface ActionMenuProvider
{
    /**
     * Called when the given menu item is selected by the user and this provider should respond.
     *
     * @param item   The menu item.
     * @return       True if this provider handles the selected item.
     */
    boolean onOptionsItemSelected(MenuItem item);

    /**
     * Gets the title of the page.
     *
     * @return   The page title.
     */
    String getTabTitle();

    /**
     * Adds menu items to the given menu.
     *
     * @param menu   The menu to add items to.
     */
    void addMenuItems(Menu menu);
}
