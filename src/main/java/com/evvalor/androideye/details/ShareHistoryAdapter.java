/*
 * Cursor adapter for the share-history list. Each row inflates share_history_item and is filled by
 * wrapping the cursor's current row in a ShareAlert and binding it through SharedViaAlertView.
 */
package com.evvalor.androideye.details;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.gallery.alerts.ShareAlert;

class ShareHistoryAdapter extends CursorAdapter {
    public ShareHistoryAdapter(Context context, Cursor cursor) {
        // Flag 0 sets up no auto-requery and no content observer; fresh cursors come from the
        // loader through swapCursor.
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ShareAlert alert = new ShareAlert(cursor);
        new SharedViaAlertView(view, alert).bind();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the parent for layout params but not attached; the list attaches it.
        return inflater.inflate(LayoutRes.share_history_item, group, false);
    }

}
