/*
 * Alert subtype that adds a detail title, a detail text and an intent action and data pair. These
 * are read from a cursor row or set by the caller before insert. insert writes the base alert
 * first, takes its new id from the last path segment of the returned Uri, and stores the detail
 * columns under that same _id at the push alerts Uri. Rows of this type are shown through the
 * factory's generic holder.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DetailAlert extends Alert
{
  public String detailTitle;
  public String detailText;
  public String intentAction;
  public String intentData;

  public DetailAlert(Cursor cursor)
  {
    super(cursor);
    detailTitle = cursor.getString(cursor.getColumnIndex("DetailTitle"));
    detailText = cursor.getString(cursor.getColumnIndex("DetailText"));
    intentAction = cursor.getString(cursor.getColumnIndex("IntentAction"));
    intentData = cursor.getString(cursor.getColumnIndex("IntentData"));
  }

  public DetailAlert()
  {
  }

  @Override
  public Uri insert(Context context)
  {
    Uri result = super.insert(context);
    // Long.parseLong throws NumberFormatException if the base insert's Uri does not end in a
    // numeric id.
    Long id = Long.parseLong(result.getLastPathSegment());
    ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("DetailTitle", detailTitle);
    values.put("DetailText", detailText);
    values.put("IntentAction", intentAction);
    values.put("IntentData", intentData);
    ContentResolver resolver = context.getContentResolver();
    Uri moreResult = resolver.insert(AlertContentProvider.getPushAlertsUri(), values);
    // The caller receives the Uri of the detail row, not that of the base alert row.
    return moreResult;
  }

  @Override
  AlertViewHolder createViewHolder(AlertViewFactory factory)
  {
    return factory.createGenericHolder(this);
  }
}
