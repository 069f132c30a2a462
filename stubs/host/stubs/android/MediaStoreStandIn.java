package stubs.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Host side only: stands in for the device's media store (authority "media"), which the export
 * registers its files in. Robolectric's own fake takes the last segment of every delete URI as a
 * row id, so a delete on a whole collection, as the program does, throws there. Rows are kept in
 * memory; a selection is one "column=?" test, or none.
 */
public class MediaStoreStandIn extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();
	private long nextId = 1;

	/** Puts a new stand-in behind the authority, for the current test. */
	public static void install() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private static boolean matches(ContentValues row, Uri uri, String selection, String[] args) {
		String id = uri.getLastPathSegment();
		if (id.matches("\\d+") && !id.equals(row.getAsString(MediaStore.MediaColumns._ID))) {
			return false;
		}
		return selection == null || args[0].equals(row.getAsString(selection.replace("=?", "").trim()));
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(MediaStore.MediaColumns._ID, nextId);
		rows.add(row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		for (Iterator<ContentValues> it = rows.iterator(); it.hasNext();) {
			if (matches(it.next(), uri, selection, args)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (matches(row, uri, selection, args)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count = 0;
		for (ContentValues row : rows) {
			if (matches(row, uri, selection, args)) {
				row.putAll(values);
				count++;
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
