/*
 * Stores recording tags in two tables: Tags holds one row per label and RecordingTags links
 * recordings to tag ids. A fixed list of system tags sits alongside the tags users create and is
 * used to sort labels into system and user.
 */
package com.evvalor.androideye.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvalor.utilities.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class RecordingTagStore {
  /**
   * Arrays.asList gives a fixed-size list, and getSystemTags returns it directly, so callers
   * cannot add or remove entries.
   */
  private static final List<String> SYSTEM_TAGS = Arrays.asList("analysis", "original", "imported", "comparison");

  static long findTagId(SQLiteDatabase db, String tagName) {
    // The match is exact and case-sensitive; % and _ in tagName are literal characters.
    Cursor cursor = db.query("Tags", new String[] { "_id", }, "Label = ?", new String[] { tagName }, null, null, null);
    // Stays -1 when no tag has this label.
    long output = -1;
    if (cursor.moveToFirst()) {
      output = cursor.getLong(0);
    }
    cursor.close();
    DebugLog.debug(RecordingTagStore.class, "getIdForTag( %s ) = %d", tagName, output);
    return output;
  }

  static void addTagToRecording(SQLiteDatabase db, long recordingId, String tag) {
    final ContentValues recordingTagValues;
    long tagId;
    recordingTagValues = new ContentValues();
    tagId = findTagId(db, tag);
    // Creates the tag row on demand when the label is new.
    if (tagId < 0) {
      recordingTagValues.put("Label", tag);
      tagId = db.insert("Tags", null, recordingTagValues);
    }
    // Reused for the link row; clearing removes Label, which RecordingTags does not take.
    recordingTagValues.clear();
    recordingTagValues.put("RecordingId", recordingId);
    recordingTagValues.put("TagId", tagId);
    db.insert("RecordingTags", null, recordingTagValues);
  }

  public static Collection<String> getSystemTags() {
    return SYSTEM_TAGS;
  }

  public static boolean isSystemTag(String tag) {
    return SYSTEM_TAGS.contains(tag);
  }

  /** Return all tags in the database that are not system tags. */
  static List<String> getUserTags(SQLiteDatabase db) {
    List<String> output = new ArrayList<String>();

    Cursor cursor = db.query("Tags", null, null, null, null, null, null);
    while (cursor.moveToNext()) {
      String tag = cursor.getString(cursor.getColumnIndex("Label"));
      // The system-tag check is exact and case-sensitive, like the label lookup.
      if (!SYSTEM_TAGS.contains(tag)) {
        output.add(tag);
      }
    }
    cursor.close();
    return output;
  }

  /** Return a list of tags and system tags. */
  static List<String> getAllTags(SQLiteDatabase db) {
    // getUserTags builds a fresh list, so appending doesn't touch SYSTEM_TAGS; system tags come
    // after user tags, in their fixed order.
    List<String> output = getUserTags(db);
    output.addAll(getSystemTags());
    return output;
  }

  public static String getTagType(String tag) {
    if (SYSTEM_TAGS.contains(tag)) {
      return "system";
    }
    return "user";
  }
}
