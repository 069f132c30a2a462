/*
 * Keeps a single-table SQLite queue of encode tasks, one row per task, keyed by an autoincrement
 * TaskId and tied to a RecordingId. enqueue reuses an existing row for a recording, so repeated
 * calls return the same id. A task counts as finished once its EncodeDuration is set, and
 * getUnfinishedTaskIds returns the rows where it is still null. Each query method is synchronized
 * and opens and closes the database around its own query. The single instance is built on first
 * use from the application context.
 */
package com.evvalor.androideye.encoder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvalor.androideye.AndroidEyeApplication;

import java.util.Collection;
import java.util.Stack;

public class EncoderQueueDatabase extends SQLiteOpenHelper
{
	private static EncoderQueueDatabase instance = null;
	final String taskIdClause = "TaskId=?";
	final String recordingIdClause = "RecordingId=?";
	final String[] taskIdColumns = {"TaskId"};

	/**
	 * Turns an id into the one-element argument array for a "?" clause, for example 42 becomes
	 * {"42"}. It is also used for recording ids.
	 */
	String[] taskIdArgs(long taskId)
	{
		return new String[] {Long.toString(taskId)};
	}

	private EncoderQueueDatabase(Context context)
	{
		super(context, "EncoderQueue.db", null, 1);
	}

	public static EncoderQueueDatabase getInstance()
	{
		if (instance == null)
		{
			instance = new EncoderQueueDatabase(AndroidEyeApplication.getContext());
		}
		return instance;
	}

	/**
	 * @param recordingId
	 * @return
	 * The task Id associated to this recording
	 */
	synchronized long enqueue(long recordingId)
	{
		// reuse the existing task for this recording, if there is one
		long id = findTaskIdByRecording(recordingId);
		// -1 is findTaskIdByRecording's marker for no row, so only a recording without a task gets
		// a new row. insert also returns -1 on failure, and processTask ignores ids below 0.
		if (id == -1)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("RecordingId", recordingId);
			contentValues.put("EnqueueTime", System.currentTimeMillis());
			SQLiteDatabase db = getWritableDatabase();
			id = db.insert("EncoderQueue", null, contentValues);
			db.close();
		}
		return id;
	}

	/**
	 * Gives all the ongoing encoding task ids (if any)
	 */
	synchronized Collection<Long> getUnfinishedTaskIds()
	{
		// The Stack serves only as a collection; the ids come out in cursor order.
		Collection<Long> taskIds = new Stack<Long>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("EncoderQueue",
			taskIdColumns,
			"EncodeDuration IS NULL", null, null, null, null);

		// If moveToFirst fails there are no unfinished rows, and an empty collection is returned.
		if (cursor.moveToFirst())
		{
			do
			{
				taskIds.add(cursor.getLong(0));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return taskIds;
	}

	public boolean hasPendingTask(long recordingId)
	{
		long taskId = findTaskIdByRecording(recordingId);
		// Returns false for a recording with no row (-1) and for one whose EncodeDuration is
		// already set.
		return ((taskId >= 0) && !isTaskFinished(taskId));
	}

	synchronized void deleteTask(long taskId)
	{
		SQLiteDatabase db = getWritableDatabase();
		// Builds the argument by string concatenation, giving the same value as taskIdArgs.
		db.delete("EncoderQueue", taskIdClause, new String[] {"" + taskId});
		db.close();
	}

	void removeTask(long taskId)
	{
		deleteTask(taskId);
	}

	/**
	 * A missing row gives false, just as a row whose EncodeDuration is still NULL does.
	 */
	synchronized boolean isTaskFinished(long taskId)
	{
		String[] columns = {"EncodeDuration"};
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("EncoderQueue",
			columns,
			taskIdClause, taskIdArgs(taskId),
			null, null, null, "1");

		boolean done = false;
		if (cursor.moveToFirst())
		{
			done = !cursor.isNull(0);
		}
		cursor.close();
		db.close();
		return done;
	}

	synchronized long getLongColumn(long taskId, String columnName, long defaultVal)
	{
		String columns[] = {columnName};
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("EncoderQueue",
			columns,
			taskIdClause, taskIdArgs(taskId),
			null, null, null, "1");
		// If no row matches the task, defaultVal is returned; for example, getEncodeAttempts
		// passes 0 and getRecordingId passes -1.
		long val = cursor.moveToFirst() ? cursor.getLong(0) : defaultVal;
		cursor.close();
		db.close();
		return val;
	}

	synchronized long findTaskIdByRecording(long recordingId)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("EncoderQueue",
			taskIdColumns,
			recordingIdClause, taskIdArgs(recordingId),
			null, null, null, "1");
		// With the "1" limit, if several rows share a recording id, only the first one the query
		// returns is used.
		long taskId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		db.close();
		return taskId;
	}

	long getRecordingId(long taskId)
	{
		return getLongColumn(taskId, "RecordingId", -1);
	}

	private synchronized void setLongColumn(long taskId, String columnName, long value)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		SQLiteDatabase db = getWritableDatabase();
		db.update("EncoderQueue", contentValues, taskIdClause, taskIdArgs(taskId));
		db.close();
	}

	/**
	 * Despite the parameter name, processTask passes the current time in milliseconds, so this
	 * column holds a time stamp.
	 */
	void setEnqueueTime(long taskId, long duration)
	{
		setLongColumn(taskId, "EnqueueTime", duration);
	}

	void setEncodeDuration(long taskId, long duration)
	{
		setLongColumn(taskId, "EncodeDuration", duration);
	}

	void setMediaDuration(long taskId, long duration)
	{
		setLongColumn(taskId, "MediaDuration", duration);
	}

	long getEncodeAttempts(long taskId)
	{
		return getLongColumn(taskId, "EncodeAttempts", 0);
	}

	long incrementEncodeAttempts(long taskId)
	{
		// A new row starts at the column default of 0, so the first call stores and returns 1. The
		// read and the write are two separate synchronized calls.
		long attempts = getEncodeAttempts(taskId) + 1;
		setLongColumn(taskId, "EncodeAttempts", attempts);
		return attempts;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// A NULL EncodeDuration is what marks a task as unfinished. MediaDuration also starts as
		// NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS EncoderQueue " +
			"(TaskId INTEGER PRIMARY KEY AUTOINCREMENT," +
			"RecordingId INTEGER," +
			"EncodeAttempts INTEGER DEFAULT 0," +
			"EnqueueTime INTEGER," +
			"EncodeDuration INTEGER DEFAULT NULL," +
			"MediaDuration INTEGER DEFAULT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
