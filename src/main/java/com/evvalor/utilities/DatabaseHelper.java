package com.evvalor.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite databases. Subclasses give the file name and schema version and
 * implement onCreate and onUpgrade; the database is opened lazily by getWritableDatabase or
 * getReadableDatabase.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
