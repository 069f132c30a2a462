/*
 * Loads the alerts whose ViewedState is 1 through a CursorLoader and shows how many there are on a
 * tab badge, hiding the badge when there are none or the loader is reset.
 */
package com.evvalor.androideye.gallery;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;

/**
 * Loader callbacks that show the number of alerts in a tab badge.
 */
public class TabBadgeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
{
    private TextView badge;
    private Context context;

    public TabBadgeLoaderCallbacks(View view)
    {
        context = view.getContext();
        badge = (TextView)view.findViewById(ViewIds.tabBadge);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        String selection = "ViewedState=?";
        // Binds the single placeholder in the selection to the string "1".
        String[] selectionArgs = {Integer.toString(1)};
        return new CursorLoader(context, AlertContentProvider.getAlertsUri(), null, selection, selectionArgs, null);
    }

    public void updateBadge(Loader<Cursor> loader, Cursor data)
    {
        // A null cursor counts as zero. The cap makes 150 matching rows show as 99.
        int count = data != null ? data.getCount() : 0;

        //anything more than 99 alerts shows as 99
        count = Math.min(count, 99);

        if (count > 0)
        {
            badge.setText(Integer.toString(count));
            badge.setVisibility(View.VISIBLE);
        }
        else
        {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        updateBadge(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // After a reset the old cursor is gone, so the badge is hidden rather than left at its
        // last count.
        badge.setVisibility(View.GONE);
    }

}
