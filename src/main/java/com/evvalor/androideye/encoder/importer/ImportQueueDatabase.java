/*
 * Persists import tasks as rows of one SQLite table so they survive restarts and can be retried.
 * Each row holds the source and target paths, the recording id, an attempt counter and timing
 * columns. A row is pending while ImportDuration is null and finished once it is set. Every
 * accessor opens the database, runs one query or update on the row matching TaskId, and closes it
 * again. Most methods are synchronized on the single instance returned by getInstance.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.utilities.DebugLog;

import java.util.Collection;
import java.util.Stack;

/**
 * The ImportQueueDatabase manages task state to enqueue videos for import. It serves to guarantee
 * that import tasks run to completion.
 */
public class ImportQueueDatabase extends SQLiteOpenHelper
{
    /**
     * Shared where-clause; taskIdArgs supplies the id for its placeholder.
     */
    final String taskIdClause = "TaskId=?";
    final String[] taskIdColumns = new String[] { "TaskId" };

    private ImportQueueDatabase( Context context )
    {
        // Schema version 2; raising it runs onUpgrade on existing databases, so each new version
        // needs a matching step there.
        super( context, "ImportQueue.db", null, 2 );
    }

    private static ImportQueueDatabase instance = null;

    public static ImportQueueDatabase getInstance()
    {
        if( instance == null )
        {
            // Built lazily on first use with the application context, so the helper is not tied to
            // any activity.
            instance = new ImportQueueDatabase( AndroidEyeApplication.getContext() );
        }
        return instance;
    }

    String[] taskIdArgs( long id )
    {
        return new String[] { "" + id };
    }

    // Primary API

    synchronized long enqueue( String srcVideo, String videoOutputPath, String audioOutputPath, long recordingId )
    {
        DebugLog.info( ImportQueueDatabase.class, "Enqueueing import from filepath = %s", srcVideo );
        ContentValues values = new ContentValues();
        values.put( "SourceVideo", srcVideo );
        values.put( "TargetVideo", videoOutputPath );
        values.put( "TargetAudio", audioOutputPath );
        values.put( "EnqueueTime", System.currentTimeMillis() );
        values.put( "RecordingId", recordingId );
        
        // ImportAttempts and ImportDuration are left to their column defaults of 0 and null, which
        // makes the new row pending with no attempts. insert returns the new TaskId, or -1 if the
        // row could not be written.
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert( "ImportQueue", null, values );
        db.close();
        return id;
    }

    synchronized Collection<Long> getPendingTaskIds()
    {
        Stack<Long> ids = new Stack<Long>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows with no ImportDuration are the unfinished ones, whether never launched or launched
        // and never completed.
        Cursor cursor =
                db.query( "ImportQueue", taskIdColumns, "ImportDuration IS NULL", null, null, null,
                        null );
        if( cursor.moveToFirst() )
        {
            do
            {
                ids.add( cursor.getLong( 0 ) );
            } while( cursor.moveToNext() );
        }
        cursor.close();
        db.close();
        return ids;
    }

    /**
     * Target paths are read before the row is deleted because the getters return null once it is
     * gone; the files are removed after the row.
     */
    void deleteTaskFiles( long taskId )
    {
        String videoPath = getTargetVideo( taskId );
        String audioPath = getTargetAudio( taskId );
        deleteTask( taskId );
                
        FileUtilities.deleteFile( videoPath );
        FileUtilities.deleteFile( audioPath );
    }

    synchronized void deleteTask( long taskId )
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete( "ImportQueue", taskIdClause, taskIdArgs( taskId ) );
        db.close();
    }

    synchronized boolean isFinished( long taskId )
    {
        String[] columns = new String[] { "ImportDuration" };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query( "ImportQueue", columns, taskIdClause,
                taskIdArgs( taskId ), null, null, null, "1" );
        boolean result = false;
        // A missing row and a row with null ImportDuration both yield false.
        if( cursor.moveToFirst() && !cursor.isNull( 0 ) )
        {
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }

    // Getters/setters

    synchronized long getLongValue( long taskId, String column, long defaultValue )
    {
        String[] columns = new String[] { column };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query( "ImportQueue", columns, taskIdClause,
                taskIdArgs( taskId ), null, null, null, "1" );
        // When no row matches, the default is returned; e.g. getImportAttempts yields 0 for an
        // unknown task.
        long result = defaultValue;
        if( cursor.moveToFirst() )
        {
            result = cursor.getLong( 0 );
        }
        cursor.close();
        db.close();
        return result;
    }

    private synchronized void setLongValue( long taskId, String column, long value )
    {
        ContentValues values = new ContentValues();
        values.put( column, value );

        SQLiteDatabase db = getWritableDatabase();
        // Updating a task that no longer exists changes no rows and raises no error.
        db.update( "ImportQueue", values, taskIdClause, taskIdArgs( taskId ) );
        db.close();
    }

    synchronized String getStringValue( long taskId, String column, String defaultValue )
    {
        String[] columns = new String[] { column };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query( "ImportQueue", columns, taskIdClause,
                taskIdArgs( taskId ), null, null, null, "1" );
        String result = defaultValue;
        if( cursor.moveToFirst() )
        {
            result = cursor.getString( 0 );
        }
        cursor.close();
        db.close();
        return result;
    }

    private synchronized void setStringValue( long taskId, String column, String value )
    {
        ContentValues values = new ContentValues();
        values.put( column, value );

        SQLiteDatabase db = getWritableDatabase();
        db.update( "ImportQueue", values, taskIdClause, taskIdArgs( taskId ) );
        db.close();
    }

    synchronized String getSourceVideo( long taskId )
    {
        return getStringValue( taskId, "SourceVideo", null );
    }

    synchronized String getTargetVideo( long taskId )
    {
        return getStringValue( taskId, "TargetVideo", null );
    }

    synchronized String getTargetAudio( long taskId )
    {
        return getStringValue( taskId, "TargetAudio", null );
    }

    synchronized String getImportSource( long taskId )
    {
        return getStringValue( taskId, "ImportSource", null );
    }

    synchronized void setImportSource( long taskId, String source )
    {
        setStringValue( taskId, "ImportSource", source );
    }

    void setEnqueueTime( long taskId, long time )
    {
        setLongValue( taskId, "EnqueueTime", time );
    }

    public void setImportDuration( long taskId, long importDuration )
    {
        setLongValue( taskId, "ImportDuration", importDuration );
    }

    long getImportAttempts( long taskId )
    {
        return getLongValue( taskId, "ImportAttempts", 0 );
    }

    long incrementImportAttempts( long taskId )
    {
        // Returns the new count, e.g. a stored 2 becomes 3, which processImportTask uses to
        // recognise retries.
        long importAttempts = getImportAttempts( taskId ) + 1;
        setLongValue( taskId, "ImportAttempts", importAttempts );
        return importAttempts;
    }

    // Database Management

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // IF NOT EXISTS lets this run where the table already exists. New installs get RecordingId
        // here directly, so onUpgrade only has to add it for version 1 databases.
        db.execSQL( "CREATE TABLE IF NOT EXISTS ImportQueue ("
                + "TaskId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "SourceVideo TEXT,"
                + "TargetVideo TEXT,"
                + "TargetAudio TEXT,"
                + "ImportAttempts INTEGER DEFAULT 0,"
                + "EnqueueTime INTEGER,"
                + "ImportDuration INTEGER DEFAULT NULL,"
                + "MediaDuration INTEGER DEFAULT NULL,"
                + "LastTimestamp INTEGER DEFAULT NULL,"
                + "ImportSource TEXT,"
                + "RecordingId INTEGER"
                + ");" );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Version 1 tables lack RecordingId; existing rows get null in the new column.
        if( oldVersion < 2 )
        {
            db.execSQL( "ALTER TABLE ImportQueue ADD COLUMN RecordingId INTEGER" );
        }
    }
}
