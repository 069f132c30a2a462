/*
 * Builds one selection for both queries, runs them against the push and share URIs through the
 * ContentResolver, and hands both cursors to a SortedMergeCursor that interleaves their rows by
 * the DeliveryTime column.
 */
package com.evvalor.androideye.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.google.common.base.Strings;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.utilities.SortedMergeCursor;

/**
 * The support-library form of AlertCursorLoader: push and share alerts merged newest first,
 * optionally only those whose text contains a filter.
 */
public class AlertsCursorLoader extends CursorLoader
{
   private final String filterText;

   public AlertsCursorLoader(Context context)
   {
      this(context, null);
   }

   /**
    * A null or empty filter loads every alert.
    */
   public AlertsCursorLoader(Context context, String filterText)
   {
      super(context);
      this.filterText = filterText;
   }

   @Override
   public Cursor loadInBackground()
   {
      String selection = null;
      String[] selectionArgs = null;
      // The filter goes in as a bound argument wrapped in % wildcards, so "late" becomes "%late%"
      // and matches any AlertText that contains it.
      if (!Strings.isNullOrEmpty(filterText))
      {
         selection = "AlertText LIKE ?";
         selectionArgs = new String[] { "%" + filterText + "%" };
      }
      ContentResolver r = getContext().getContentResolver();
      // Each query is sorted newest first, the same direction the merge is told to use, so the
      // merge can take rows from the two cursors in order.
      Cursor push = r.query(AlertContentProvider.getPushAlertsUri(), null, selection, selectionArgs, "DeliveryTime DESC");
      Cursor share = r.query(AlertContentProvider.getShareAlertsUri(), null, selection, selectionArgs, "DeliveryTime DESC");

      return new SortedMergeCursor(new Cursor[] { push, share }, "DeliveryTime", SortedMergeCursor.DESCENDING);
   }
}
