/*
 * Builds Recording objects from database cursor rows and caches them by file path, so the same
 * path always yields the same object. A row whose path is already cached returns that object
 * without reading its other columns. Otherwise the Type column decides whether a Critique or a
 * Footage is built.
 */
package com.evvalor.androideye.data;

import android.database.Cursor;

import java.util.HashMap;

class RecordingFactory {
  HashMap<String, Recording> recordingsByPath = new HashMap<String, Recording>();

  /**
   * The new object is added to the cache before its tag summary is computed.
   */
  private Critique createCritique(long id, long timestamp, String name, String path, String thumbPath, long thumbPos) {
    Critique output = new Critique(id, timestamp, name, path, thumbPath, thumbPos);
    recordingsByPath.put(path, output);
    output.updateTagSummary();
    return output;
  }

  private Footage createFootage(long id, long timestamp, String name, String path, String thumbPath, long thumbPos) {
    Footage output = new Footage(id, timestamp, name, path, thumbPath, thumbPos);
    recordingsByPath.put(path, output);
    output.updateTagSummary();
    return output;
  }

  Recording readRecording(Cursor cursor) {
    Recording output;
    final String path = cursor.getString(cursor.getColumnIndex("Path"));
    output = recordingsByPath.get(path);

    if (output == null) {
      final long id = cursor.getLong(cursor.getColumnIndex("Id"));
      final long timestamp = cursor.getLong(cursor.getColumnIndex("TimeStamp"));
      final String name = cursor.getString(cursor.getColumnIndex("Name"));
      final String thumbPath = cursor.getString(cursor.getColumnIndex("Thumbnail"));
      final long thumbPos = cursor.getLong(cursor.getColumnIndex("ThumbnailOffset"));

      final int type = cursor.getInt(cursor.getColumnIndex("Type"));
      // Type 2 builds a critique and type 1 builds footage; any other value throws, so bad rows
      // fail loudly rather than being skipped.
      if (type == 2) {
        output = createCritique(id, timestamp, name, path, thumbPath, thumbPos);
      } else if (type == 1) {
        output = createFootage(id, timestamp, name, path, thumbPath, thumbPos);
      } else {
        throw new RuntimeException("Invalid recording type");
      }
    }
    return output;
  }

}
