/*
 * Done menu listener that saves the result and finishes the activity, returning true to consume
 * the click.
 */
package com.evvalor.androideye.tag;

import android.view.MenuItem;

class TagDoneClickListener implements MenuItem.OnMenuItemClickListener
{
    final private TagActivity activity;

    TagDoneClickListener(TagActivity activity)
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
