/*
 * Alert subtype describing a video share: the target app package and name, the video URL and
 * title, and the local recording id. The fields are read from a cursor row or set by the caller.
 * insert stores the base alert, parses its new id from the last path segment of the returned Uri,
 * and writes the share columns under the same _id at the share alerts Uri. Rows of this type are
 * shown through the factory's share holder.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShareAlert extends Alert
{
  public String shareAppPackage;
  public String shareAppName;
  public String shareVideoUrl;
  public String shareVideoTitle;
  public Long shareRecordingId;

  public ShareAlert()
  {
  }

  public ShareAlert(Cursor cursor)
  {
    super(cursor);
    shareAppPackage = cursor.getString(cursor.getColumnIndex("ShareAppPackage"));
    shareAppName = cursor.getString(cursor.getColumnIndex("ShareAppName"));
    shareVideoUrl = cursor.getString(cursor.getColumnIndex("ShareVideoUrl"));
    shareVideoTitle = cursor.getString(cursor.getColumnIndex("ShareVideoTitle"));
    // The long is autoboxed, so a ShareAlert read from a cursor never has a null shareRecordingId.
    shareRecordingId = cursor.getLong(cursor.getColumnIndex("ShareRecordingId"));
  }

  @Override
  public Uri insert(Context context)
  {
    Uri result = super.insert(context);
    ContentValues values;
    Uri moreResult;
    Uri shareAlertUri = AlertContentProvider.getShareAlertsUri();
    values = new ContentValues();
    // Reusing the base row's id links the share row to its alert; a non-numeric last segment
    // throws NumberFormatException.
    values.put("_id", Long.parseLong(result.getLastPathSegment()));
    values.put("ShareAppPackage", shareAppPackage);
    values.put("ShareAppName", shareAppName);
    values.put("ShareVideoUrl", shareVideoUrl);
    values.put("ShareVideoTitle", shareVideoTitle);
    // An alert built with the no-arg constructor and no id set stores null here.
    values.put("ShareRecordingId", shareRecordingId);
    ContentResolver resolver = context.getContentResolver();
    moreResult = resolver.insert(shareAlertUri, values);
    return moreResult;
  }

  @Override
  AlertViewHolder createViewHolder(AlertViewFactory factory)
  {
    return factory.createShareHolder(this);
  }
}
