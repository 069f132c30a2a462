package stubs.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host side only: the device's media store (content://media) as an app that targets an SDK before
 * scoped storage sees it: rows of files under a collection such as external/video/media, with
 * their path (_data), title, tags, date added and MIME type, each with an id that is the last
 * segment of its Uri; deleting rows that match nothing deletes none. Robolectric's own fake media
 * provider follows scoped storage, which refuses _data. Installed by {@link ShadowMediaStoreResolver}.
 */
public class LegacyMediaProvider extends ContentProvider {
	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT, _data TEXT,"
				+ " title TEXT, _display_name TEXT, tags TEXT, date_added INTEGER, mime_type TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("collection", uri.getPath());
		return ContentUris.withAppendedId(uri, database.insert("files", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		return database.query("files", projection, where(uri, selection, selectionArgs, args), args.toArray(new String[0]),
				null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		return database.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		return database.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public void shutdown() {
		database.close();
	}

	/** The rows of the Uri's collection, or its one row when it ends with an id, that match the selection. */
	private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		String where = selection == null ? "" : "(" + selection + ") AND ";
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			args.add(uri.getPath().substring(0, uri.getPath().length() - last.length() - 1));
			args.add(last);
			return where + "collection = ? AND _id = ?";
		}
		args.add(uri.getPath());
		return where + "collection = ?";
	}
}
