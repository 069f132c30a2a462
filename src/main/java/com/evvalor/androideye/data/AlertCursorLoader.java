/*
 * Loads push alerts and share alerts on a background thread and combines them into one cursor.
 * Each query already sorts its rows newest first by DeliveryTime, and both cursors go to
 * SortedMergeCursor with that same column and descending order.
 */
package com.evvalor.androideye.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.utilities.SortedMergeCursor;

/**
 * Builds and returns an aggregate view of all alerts. This includes push and share alerts currently.
 */
public class AlertCursorLoader extends CursorLoader
{
   private final Context context;
   
   public AlertCursorLoader(Context context)
   {
      super(context);
      this.context = context;
   }
   
   @Override
   public Cursor loadInBackground()
   {
      ContentResolver r = context.getContentResolver();
      Cursor push = r.query(AlertContentProvider.getPushAlertsUri(), null, null, null, "DeliveryTime DESC");
      Cursor share = r.query(AlertContentProvider.getShareAlertsUri(), null, null, null, "DeliveryTime DESC");
      
      return new SortedMergeCursor(new Cursor[] { push, share }, "DeliveryTime", SortedMergeCursor.DESCENDING);
   }
}
