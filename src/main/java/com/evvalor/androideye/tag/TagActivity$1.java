package com.evvalor.androideye.tag;

import android.view.MenuItem;

/**
 * Done menu item: saves the result, closes the screen and consumes the click.
 */
class TagActivity$1 implements MenuItem.OnMenuItemClickListener
{
    final private TagActivity activity;

    TagActivity$1(TagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        activity.finishWithResult();
        return true;
    }
}
