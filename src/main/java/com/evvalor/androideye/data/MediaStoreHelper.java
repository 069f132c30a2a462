/*
 * Registers a recording's converted video with the Android media store and finds media store
 * videos by file path. A row is linked to its recording by storing the recording id as text in the
 * TAGS column.
 */
package com.evvalor.androideye.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreHelper
{
   public static Uri insertVideoRecord(Context context, Recording recording)
   {
      ContentResolver resolver = context.getContentResolver();
      
      // Remove old records having the same Id
      String selection = MediaStore.Video.Media.TAGS + "=?";
      String[] selectionArgs = { Long.toString(recording.getId()) };
      resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
      
      ContentValues values = new ContentValues();
      values.put(MediaStore.Video.Media.TAGS, Long.toString(recording.getId()));
      values.put(MediaStore.Video.Media.TITLE, recording.getDisplayName());
      // DATE_ADDED is kept in seconds, hence the division of the millisecond clock.
      values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
      values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
      values.put(MediaStore.Video.Media.DATA, recording.getConvertedPath());
      
      Uri contentUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
      
      return contentUri;
   }
   
   /**
    * Returns the content URI of the first row whose DATA path equals the given path, for example
    * EXTERNAL_CONTENT_URI with /42 appended for id 42, or null when no row matches.
    */
   public static Uri findVideoUri(Context context, String path)
   {
      String[] videoCols = { MediaStore.Video.Media._ID };
      String where = MediaStore.Video.Media.DATA + "=?";
      String[] args = { path };
      
      ContentResolver resolver = context.getContentResolver();
      
      Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoCols, where, args, null);
      Long videoId = null;
      if (cursor.moveToFirst())
      {
         int id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
         videoId = cursor.getLong(id);
      }
      cursor.close();
      
      return (videoId != null) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(videoId.toString()).build() : null;
   }
}
