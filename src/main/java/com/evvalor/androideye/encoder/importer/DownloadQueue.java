/*
 * Keeps a small SQLite table with one row per DownloadManager download started for an import. Each
 * row is keyed by the download ID and holds the source URL, a retry count, a completion flag and
 * the recording the file belongs to. One lazily built instance, made from the application context,
 * is shared by the activity that requests downloads and the receiver that handles their
 * completion. Each access method opens the database and closes it again before returning. Rows are
 * matched by DownloadId, so a re-requested download must be moved to its new ID with
 * replaceDownloadId.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.utilities.DebugLog;

public class DownloadQueue
   extends SQLiteOpenHelper
{
   /**
    * Selection used by every query, update and delete; its single placeholder is filled with the
    * decimal ID from idArgs or an inline string.
    */
   final String whereClause = "DownloadId=?";
   final String[] idColumns = new String[] { "DownloadId" };

   private static DownloadQueue instance = null;

   private DownloadQueue(Context context)
   {
      super(context, "DownloadQueue.db", null, 2);
   }

   public static DownloadQueue getInstance()
   {
      if (instance == null)
      {
         Context context = AndroidEyeApplication.getContext();
         instance = new DownloadQueue(context);
      }
      return instance;
   }

   synchronized boolean isQueued(long id)
   {
      // An existing row returns its own DownloadId, so any result other than the -1 default means
      // the ID is queued.
      long value = getLongValue(id, "DownloadId", -1);
      return value != -1;
   }

   public synchronized long enqueue(long id, String source)
   {
      DebugLog.debug(DownloadQueue.class, "Enqueueing download %d (%s)", id, source);

      ContentValues values = new ContentValues();
      values.put("DownloadId", Long.valueOf(id));
      values.put("SourceUrl", source);

      SQLiteDatabase database = getWritableDatabase();
      // DownloadId is declared INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so a
      // successful insert returns the download ID itself; a failed insert, such as one for an ID
      // already queued, returns -1.
      long rowId = database.insert("TableQueue", null, values);
      database.close();
      return rowId;
   }

   /**
    * Removes a task from the queue
    */
   void deleteTask(long id)
   {
      SQLiteDatabase database = getWritableDatabase();
      database.delete("TableQueue", whereClause, new String[] { id + "" });
      database.close();
   }

   String[] idArgs(long id)
   {
      return new String[] { id + "" };
   }

   /**
    * Replaces an existing download ID with a new one. Does nothing if the old
    * ID isn't found.
    */
   synchronized void replaceDownloadId(long oldId, long newId)
   {
      // Rewrites the key column itself, so the attempts, completion flag and recording ID carry
      // over to the new download ID.
      setLongValue(oldId, "DownloadId", newId);
   }

   long getAttempts(long downloadId)
   {
      return getLongValue(downloadId, "Attempts", 0);
   }

   long incrementAttempts(long downloadId)
   {
      long value = getAttempts(downloadId) + 1;
      setLongValue(downloadId, "Attempts", value);
      return value;
   }

   /**
    * Queries to see whether the download has been completed.
    * 
    * @return 0 false : download has not been completed 1 true : completed
    */
   long getCompleted(long downloadId)
   {
      return getLongValue(downloadId, "Completed", 0);
   }

   /**
    * Mark the download as completed or not completed.
    * 
    * @param completed
    *           0 = not completed, 1 = completed.
    */
   synchronized void setCompleted(long downloadId, long completed)
   {
      setLongValue(downloadId, "Completed", completed);
   }

   /**
    * Gets the long value
    * 
    * @return long value for the download, defaultValue if not found
    */
   public synchronized long getLongValue(long downloadId, String attributeColumn, long defaultValue)
   {
      String[] projection = new String[] { attributeColumn };
      SQLiteDatabase database = getReadableDatabase();
      // With a one-column projection and a limit of 1, the value is always at index 0 of the first
      // row; no matching row leaves defaultValue.
      Cursor results = database.query("TableQueue", projection, whereClause, idArgs(downloadId), null, null, null, "1");
      long value = defaultValue;
      if (results.moveToFirst())
      {
         value = results.getLong(0);
      }
      results.close();
      database.close();
      return value;
   }

   public synchronized void setLongValue(long downloadId, String column, long value)
   {
      ContentValues values = new ContentValues();
      values.put(column, value);

      SQLiteDatabase database = getWritableDatabase();
      // The count of changed rows is ignored, so an ID with no row changes nothing and reports
      // nothing.
      database.update("TableQueue", values, whereClause, idArgs(downloadId));
      database.close();
   }

   @Override
   public void onCreate(SQLiteDatabase db)
   {
      // New databases get RecordingId here, so only databases created at version 1 need the column
      // that onUpgrade adds.
      db.execSQL("CREATE TABLE IF NOT EXISTS TableQueue (DownloadId INTEGER PRIMARY KEY,"
            + "SourceUrl TEXT DEFAULT NULL,"
            + "Attempts INTEGER DEFAULT 0,"
            + "Completed INTEGER DEFAULT 0,"
            + "RecordingId INTEGER"
            + ");");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      if (oldVersion < 2)
      {
         db.execSQL("ALTER TABLE TableQueue" +
               " ADD COLUMN RecordingId INTEGER");
      }
   }

}
