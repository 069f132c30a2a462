/*
 * Stores one recording's critique data in an SQLite database with three tables: playback events,
 * zoom events and key/value recording info. Each insert method opens a writable handle, writes its
 * rows in one transaction and closes the handle again. Each read method opens a readable handle,
 * maps rows back to objects and closes it, and the two event reads return rows by ascending
 * TimeStamp. Writable handles come through the getWritableDatabase override, which turns the
 * SQLite journal off first. Schema version 3 is built by onCreate, while onUpgrade brings version
 * 1 or 2 databases up by adding track columns.
 */
package com.evvalor.androideye.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.critique.CritiqueCollector;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.critique.CritiquePlaybackHandler;
import com.evvalor.androideye.critique.PlaybackEvent;
import com.evvalor.androideye.critique.ZoomEntry;
import com.evvalor.androideye.critique.ZoomRecorder;
import com.evvalor.utilities.DebugLog;
import com.evvalor.widget.zoom.ZoomEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public class CritiqueDatabase extends SQLiteOpenHelper
{
   /**
    * Kept so getDatabaseName returns the name given to the constructor.
    */
   String databaseName;
   
   public CritiqueDatabase(Context context, String databaseName)
   {
      // Version 3 is the schema version: a new file runs onCreate, and a file stored at an older
      // version runs onUpgrade.
      super(context, databaseName, null, 3);
      this.databaseName = databaseName;
   }
   
   public String getDatabaseName()
   {
      return databaseName;
   }
   
   @Override
   public SQLiteDatabase getWritableDatabase()
   {
      SQLiteDatabase db = super.getWritableDatabase();
      // Journaling is switched off for the critique database
      String journalMode = "off";
      String journalQuery = String.format("PRAGMA journal_mode=%s", journalMode);
      String result = DatabaseUtils.stringForQuery(db, journalQuery, null);
      if (!result.equals(journalMode))
      {
         DebugLog.warn(this, "Failed to set journal mode (%s) on critique database.", journalMode);
      }
      return db;
   }
   
   public void insertPlaybackEvents(CritiqueCollector critique)
   {
      SQLiteDatabase db = getWritableDatabase();
      // The loop walks a clone of the collector's stack, so later pushes onto the original do not
      // touch it; a Stack iterates from its bottom, so events are inserted in the order they were
      // pushed.
      @SuppressWarnings("unchecked")
      Stack<PlaybackEvent> playbackEvents = (Stack<PlaybackEvent>)((Stack<PlaybackEvent>)critique.getEvents()).clone();
      
      ContentValues map;
      // One transaction around the loop commits all rows together at endTransaction instead of
      // once per insert.
      db.beginTransaction();
      for (PlaybackEvent event : playbackEvents)
      {
         map = new ContentValues();
         map.put("TimeStamp", event.timestamp);
         map.put("PlaybackTrack", event.track);
         map.put("PlaybackFootageTimestamp", event.footageTimestamp);
         map.put("PlaybackEventType", event.eventType);
         map.put("PlaybackRate", event.rate);
         db.insert("PlaybackEvents", null, map);
      }
      
      db.setTransactionSuccessful();
      db.endTransaction();
      db.close();
   }
   
   public void insertAudioFilePath(CritiquePlaybackHandler critique)
   {
      SQLiteDatabase db = getWritableDatabase();
      String title = "AudioFilePath";
      String value = critique.getOutputPath();
      
      db.beginTransaction();
      ContentValues pair = new ContentValues();
      pair.put("InfoTitle", title);
      pair.put("InfoValue", value);
      // RecordingInfo keys on InfoTitle, so a second AudioFilePath row conflicts and
      // SQLiteDatabase.insert returns -1 instead of replacing the value.
      db.insert("RecordingInfo", null, pair);
      
      db.setTransactionSuccessful();
      db.endTransaction();
      db.close();
   }
   
   public void insertZoomEvents(ZoomRecorder recorder)
   {
      SQLiteDatabase db = getWritableDatabase();
      db.beginTransaction();
      ContentValues map;
      List<ZoomEntry> zoomEvents = recorder.getEntries();
      for (ZoomEntry entry : zoomEvents)
      {
         map = new ContentValues();
         map.put("TimeStamp", entry.timestamp);
         map.put("ZoomTrack", entry.track);
         map.put("ZoomX", entry.zoom.x);
         map.put("ZoomY", entry.zoom.y);
         // ZoomeScale is the column name in every statement of this class, so a rename has to
         // change all of them together.
         map.put("ZoomeScale", entry.zoom.scale);
         db.insert("ZoomEvents", null, map);
      }
      db.setTransactionSuccessful();
      db.endTransaction();
      DebugLog.debug(this, "Wrote %d Zoom Events", zoomEvents.size());
      db.close();
   }
   
   public void insertInfo(CritiqueInfo critiqueInfo)
   {
      SQLiteDatabase db = getWritableDatabase();
      
      db.beginTransaction();
      
      // One ContentValues is reused for every property; both keys are overwritten on each pass, so
      // nothing carries over from the previous row.
      ContentValues pair = new ContentValues();
      for (String key : critiqueInfo.stringPropertyNames())
      {
         pair.put("InfoTitle", key);
         pair.put("InfoValue", critiqueInfo.getProperty(key));
         db.insert("RecordingInfo", null, pair);
      }
      db.setTransactionSuccessful();
      db.endTransaction();
      db.close();
   }
   
   /**
    * Builds a new PlaybackEvent per row in ascending TimeStamp order; an empty table gives an
    * empty list, not null.
    */
   public Collection<PlaybackEvent> readPlaybackEvents()
   {
      SQLiteDatabase db = getReadableDatabase();
      Collection<PlaybackEvent> playbackEvents = new ArrayList<PlaybackEvent>();
      
      PlaybackEvent event;
      Cursor query = db.query("PlaybackEvents", null, null, null, null, null, "TimeStamp");
      if (query.moveToFirst())
      {
         do
         {
            event = new PlaybackEvent();
            
            event.timestamp = query.getLong(query.getColumnIndex("TimeStamp"));
            event.track = query.getInt(query.getColumnIndex("PlaybackTrack"));
            event.eventType = query.getInt(query.getColumnIndex("PlaybackEventType"));
            event.footageTimestamp = query.getLong(query.getColumnIndex("PlaybackFootageTimestamp"));
            event.rate = query.getDouble(query.getColumnIndex("PlaybackRate"));
            
            playbackEvents.add(event);
         }
         while (query.moveToNext());
      }
      query.close();
      db.close();
      
      return playbackEvents;
   }
   
   /**
    * Same pattern as readPlaybackEvents, but the column indexes are looked up once before the loop
    * instead of once per row.
    */
   public Collection<ZoomEntry> readZoomEvents()
   {
      SQLiteDatabase db = getReadableDatabase();
      Collection<ZoomEntry> zoomEvents = new ArrayList<ZoomEntry>();
      
      String sortOrder = "TimeStamp";
      Cursor query = db.query("ZoomEvents", null, null, null, null, null, sortOrder);
      if (query.moveToFirst())
      {
         int timeColumn = query.getColumnIndex("TimeStamp");
         int trackColumn = query.getColumnIndex("ZoomTrack");
         int zoomXColumn = query.getColumnIndex("ZoomX");
         int zoomYColumn = query.getColumnIndex("ZoomY");
         int zoomScaleColumn = query.getColumnIndex("ZoomeScale");
         do
         {
            long timeStamp = query.getLong(timeColumn);
            int track = query.getInt(trackColumn);
            float x = query.getFloat(zoomXColumn);
            float y = query.getFloat(zoomYColumn);
            float scale = query.getFloat(zoomScaleColumn);
            
            ZoomEntry event = new ZoomEntry(timeStamp, track, new ZoomEvent(x, y, scale));
            zoomEvents.add(event);
         }
         while (query.moveToNext());
      }
      query.close();
      db.close();
      DebugLog.debug(this, "Read %d Zoom Events", zoomEvents.size());
      
      return zoomEvents;
   }
   
   /**
    * Returns null both when the database cannot be opened (the SQLiteException is logged, not
    * thrown) and when RecordingInfo has no rows, so callers must check for null.
    */
   public CritiqueInfo readInfo()
   {
      CritiqueInfo results = null;
      SQLiteDatabase db = null;
      try
      {
         db = getReadableDatabase();
      }
      catch (SQLiteException ex)
      {
         CrashLogger.logHandledException(this, ex, null);
         return results;
      }
      Cursor query = db.query("RecordingInfo", null, null, null, null, null, null);
      if (query.moveToFirst())
      {
         results = new CritiqueInfo();
         do
         {
            results.put(query.getString(query.getColumnIndex("InfoTitle")), query.getString(query.getColumnIndex("InfoValue")));
         }
         while (query.moveToNext());
      }
      query.close();
      db.close();
      
      return results;
   }
   
   /**
    * Builds the full version 3 schema; IF NOT EXISTS makes each statement a no-op when its table
    * is already there.
    */
   @Override()
   public void onCreate(SQLiteDatabase db)
   {
      db.execSQL("CREATE TABLE IF NOT EXISTS PlaybackEvents (TimeStamp INTEGER,PlaybackTrack INTEGER,PlaybackEventType INTEGER,PlaybackFootageTimestamp INTEGER,PlaybackRate REAL);");
      createZoomTable(db);
      db.execSQL("CREATE TABLE IF NOT EXISTS RecordingInfo (InfoTitle TEXT PRIMARY KEY,InfoValue TEXT);");
   }
   
   private void createZoomTable(SQLiteDatabase db)
   {
      db.execSQL("CREATE TABLE IF NOT EXISTS ZoomEvents ( TimeStamp INTEGER,ZoomTrack INTEGER,ZoomX REAL,ZoomY REAL,ZoomeScale REAL);");
   }
   
   @Override()
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      DebugLog.info(this, "OnUpgrade");
      
      // For version 1, ZoomEvents is created first without ZoomTrack, so the ALTER in
      // upgradeToTrackColumns has a table to add that column to.
      if (oldVersion == 1 && newVersion == 3)
      {
         db.execSQL("CREATE TABLE IF NOT EXISTS ZoomEvents ( TimeStamp INTEGER,ZoomX REAL,ZoomY REAL,ZoomeScale REAL);");
         upgradeToTrackColumns(db);
      }
      // Each branch matches one exact old/new pair, so upgradeToTrackColumns runs at most once per
      // upgrade.
      if (oldVersion == 2 && newVersion == 3)
      {
         upgradeToTrackColumns(db);
      }
   }
   
   /**
    * Rows written before the upgrade get track 1 through the column defaults, and a
    * CritiqueNumberOfTracks entry of 1 is stored to match.
    */
   private void upgradeToTrackColumns(SQLiteDatabase db)
   {
      db.execSQL("ALTER TABLE PlaybackEvents ADD COLUMN PlaybackTrack INTEGER DEFAULT 1;");
      db.execSQL("ALTER TABLE ZoomEvents ADD COLUMN ZoomTrack INTEGER DEFAULT 1;");
      
      ContentValues map = new ContentValues();
      map.put("InfoTitle", "CritiqueNumberOfTracks");
      map.put("InfoValue", Integer.toString(1));
      db.insert("RecordingInfo", null, map);
   }
}
