package com.evvalor.androideye.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.analytics.CrashLogger;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.utilities.CollectionUtils;
import com.evvalor.utilities.DatabaseHelper;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.ObjectUtils;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.Tracer;
import com.evvalor.utilities.TypedArrays;
import com.evvalor.utilities.WeakArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Collections;

import junit.framework.Assert;

/**
 * Provides read/write access to recordings. This is a singleton; listeners are held through
 * weak references.
 */
public class RecordingManager extends DatabaseHelper {
	public static interface OnRecordingDatabaseEventListener {
		enum EventType {
			NEW_RECORDING, BULK_DELETE_RECORDING_START, BULK_DELETE_RECORDING_FINISH, DELETE_RECORDING, MODIFY_RECORDING_RENAME,
			MODIFY_RECORDING_ROTATE, MODIFY_RECORDING_META, MODIFY_RECORDING_FILE_LOCKED, MODIFY_RECORDING_FILE_UNLOCKED,
			MODIFY_EXPORT_STATE, MODIFY_IMPORT_STATE, MODIFY_TAGS
		}

		void onDatabaseEvent(Recording recording, EventType eventType);
	}

	static RecordingManager instance;

	private static final String CREATE_RECORDING_TABLE = //
			"CREATE TABLE IF NOT EXISTS Recordings (" //
					+ "Id INTEGER PRIMARY KEY AUTOINCREMENT," //
					+ "TimeStamp INTEGER," //
					+ "Path TEXT," //
					+ "Thumbnail TEXT," //
					+ "ThumbnailOffset INTEGER DEFAULT 0,"
					+ "Audio TEXT," //
					+ "Type INTEGER," //
					+ "Name TEXT DEFAULT ''," //
					+ "ExportPath TEXT DEFAULT NULL," //
					+ "ExportStatus TEXT DEFAULT " + ConvertStatus.NOT_STARTED.name() + "," //
					+ "ImportStatus TEXT DEFAULT " + ConvertStatus.COMPLETE.name()
					+ ");";

	private static final String CREATE_META_TABLE = //
			"CREATE TABLE IF NOT EXISTS Meta (" //
					+ "SourceId INTEGER, " //
					+ "Key TEXT, " //
					+ "Value TEXT " + ");";

	private static interface RecordingColumns {
		public static final String RECORDINGS_TABLE = "Recordings";
		public static final String META_TABLE = "Meta";
		public static final String TAGS_TABLE = "Tags";
		public static final String RECORDING_TAGS_TABLE = "RecordingTags";
	}

	private static final String FAVORITE_KEY = "favorite";
	private static final String IMPORTED_KEY = "imported";
	private static final String SOURCE_FOOTAGE_KEY = "source_footage";
	private static final String THUMBNAIL_EXT = ".jpg";

	private static final String PREFS_FILE = "com.evvalor.androideye.data.recordingManager";
	private static final String NEEDS_POPULATE_KEY = "needsPopulate";
	private static final String NEEDS_TAG_BACKFILL = "needsTagBackfill";

	final String[] RECORDING_COLUMNS = //
	new String[] { "Id", "TimeStamp", "Name", "Path", "Thumbnail", "ThumbnailOffset", "Type" };

	WeakArrayList<OnRecordingDatabaseEventListener> listeners;
	private SQLiteDatabase database;
	RecordingFactory cursorMapper = new RecordingFactory();
	Context context;

	/**
	 * Type 1 is Footage and Type 2 is Critique, as the count methods use them.
	 */
	final String typeSelection = "Type=?";
	final String[] critiqueTypeArgs = new String[] { "2" };
	final String[] footageTypeArgs = new String[] { "1" };

	public static void initialize(Context context) {
		initialize(context, false, 6);
	}

	/**
	 * Call before "getInstance()" to define "inMemory", the version, or both. If you don't need
	 * special version or in-memory settings, call "initialize(Context)" instead.
	 * 
	 * @param context
	 *            An application context. Must not be null.
	 * @param inMemory
	 *            Sets in-memory only (use for unit tests).
	 * @param version
	 *            The database version.
	 */
	public static void initialize(Context context, boolean inMemory, int version) {
		initialize(context, inMemory, version, null);
	}

	/**
	 * Call before "getInstance()" to define "inMemory", the version, or both. If you don't need
	 * special version or in-memory settings, call "initialize(Context)" instead.
	 * 
	 * @param context
	 *            An application context. Must not be null.
	 * @param inMemory
	 *            Sets in-memory only (use for unit tests).
	 * @param version
	 *            The database version.
	 * @param databaseName
	 *            Defaults to "recordings.db" when null or empty. Must be null if inMemory is set.
	 */
	public static void initialize(Context context, boolean inMemory, int version, String databaseName) {
		// Only the first call creates the instance. Later calls are ignored whatever arguments
		// they pass.
		if (instance == null) {
			instance = new RecordingManager(context, inMemory, version, databaseName);
		}
	}

	/**
	 * Returns the instance created by initialize(), or null if none was created yet.
	 */
	public static RecordingManager getInstance() {
		return instance;
	}

	private static String resolveDatabaseName(boolean inMemory, String databaseName) {
		// An in-memory database needs a null name, because SQLiteOpenHelper treats a null name as
		// in-memory. A null or empty name for a file database becomes "recordings.db".
		Assert.assertFalse(inMemory && (databaseName != null));
		if (inMemory) {
			databaseName = null;
		} else if (Strings.isNullOrEmpty(databaseName)) {
			databaseName = "recordings.db";
		}
		return databaseName;
	}

	private RecordingManager(Context context, boolean inMemory, int version, String databaseName) {
		super(context, resolveDatabaseName(inMemory, databaseName), //
				null, version);
		this.context = context;
		listeners = new WeakArrayList<RecordingManager.OnRecordingDatabaseEventListener>();
		// Opening here runs onCreate or onUpgrade during construction.
		database = getWritableDatabase();
	}

	public void addListener(OnRecordingDatabaseEventListener listener) {
		synchronized (listeners) {
			listeners.addItem(listener);
		}
	}

	public boolean removeListener(OnRecordingDatabaseEventListener listener) {
		synchronized (listeners) {
			return listeners.removeItem(listener);
		}
	}

	/**
	 * Sorting by Id descending with limit 1 returns the newest row when several match.
	 */
	private Recording queryFirstRecording(SQLiteDatabase database, String selection, //
			String... selectionArgs) {
		Cursor cursor = database.query(//
				RecordingColumns.RECORDINGS_TABLE, //
				RECORDING_COLUMNS, //
				selection, //
				selectionArgs, //
				null, null, "Id DESC", "1");

		Recording recording = cursor.moveToFirst() ? cursorMapper.readRecording(cursor) : null;
		cursor.close();
		return recording;
	}

	private Recording queryFirstRecordingInDatabase(String selection, String... selectionArgs) {
		// All database access in this class synchronizes on the database object.
		synchronized (database) {
			return queryFirstRecording(database, selection, selectionArgs);
		}
	}

	public Recording getRecordingByPath(String path) {
		Recording recording = queryFirstRecordingInDatabase("Path=?", path);
		// When no row matches a ".crt.eye" path, the lookup is retried with ".crt", for example
		// "x.crt.eye" becomes "x.crt".
		if ((recording == null) && path.contains(".crt.eye")) {
			String nativePath = path.replace(".crt.eye", ".crt");
			DebugLog.warn(this, "getRecording( %s ) failed, trying %s", path, nativePath);
			recording = queryFirstRecordingInDatabase("Path=?", nativePath);
		}
		return recording;
	}

	/** Get a Recording by its ID. */
	public Recording getRecording(long id) {
		return queryFirstRecordingInDatabase("Id=?", Long.toString(id));
	}

	/**
	 * Get a Footage by its ID.
	 * 
	 * @param id
	 *            The ID of a Footage.
	 */
	private Footage getFootage(long id) {
		return (Footage) getRecording(id);
	}

	public Footage getRandomFootage(Random random) {
		return (Footage) TypedArrays.randomElement(random, getCompletedRecordingsOfType(1));
	}

	/**
	 * Get a Critique by its ID.
	 * 
	 * @param id
	 *            The ID of a Critique.
	 */
	private Critique getCritique(long id) {
		return (Critique) getRecording(id);
	}

	/**
	 * Counts mapping rows across recordings carrying the label.
	 */
	public long countRecordingsWithTag(String tag) {
		synchronized (database) {
			return DatabaseUtils
					.longForQuery(
							database,
							"select count(*) from Tags INNER JOIN RecordingTags WHERE Tags._id=RecordingTags.TagId AND Tags.Label=?",
							new String[] { tag });
		}
	}

	/**
	 * Returns the number of recordings of the specified type.
	 * 
	 * @param type
	 *            A type of Recording. Use -1 for "all".
	 * @return the number of recordings of the specified type.
	 */
	private long countRecordingsOfType(int type) {
		String selection = null;
		String[] selectionArgs = null;
		// Only 1 and 2 filter by type. Any other value counts every row.
		if ((type == 1) || (type == 2)) {
			selection = typeSelection;
			selectionArgs = new String[] { Integer.toString(type) };
		}
		synchronized (database) {
			return DatabaseUtils.queryNumEntries(database, RecordingColumns.RECORDINGS_TABLE, //
					selection, selectionArgs);
		}
	}

	/**
	 * Returns the number of Footage entries in the database.
	 * 
	 * @return the number of Footage entries in the database.
	 */
	public long countFootage() {
		return countRecordingsOfType(1);
	}

	/**
	 * Returns the number of Critique entries in the database.
	 * 
	 * @return the number of Critique entries in the database.
	 */
	public long countCritiques() {
		return countRecordingsOfType(2);
	}

	/**
	 * Returns the number of all recording entries in the database.
	 * 
	 * @return the number of all recording entries in the database.
	 */
	public long countAllRecordings() {
		return countRecordingsOfType(-1);
	}

	public long countImported() {
		return countRecordingsWithTag(IMPORTED_KEY);
	}

	/**
	 * Returns all completed recordings of the given type.
	 * 
	 * @param type
	 *            the type of recording. Use -1 for "all".
	 * @return all recordings of the given type. Never returns null.
	 */
	public List<Recording> getCompletedRecordingsOfType(int type) {
		List<Recording> list = new ArrayList<Recording>();

		String selection = "ImportStatus=?";
		String[] selectionArgs = new String[] { ConvertStatus.COMPLETE.name() };
		// Only rows with ImportStatus COMPLETE are returned. For type 1 the selection is
		// "ImportStatus=? AND Type=?" with arguments {"COMPLETE", "1"}.
		if (type != -1) {
			selection += " AND " + typeSelection;
			String typeString = Integer.toString(type);
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { typeString });
		}

		Cursor cursor = queryRecordings(RECORDING_COLUMNS, selection, //
				selectionArgs, "Id DESC", null);
		while (cursor.moveToNext()) {
			list.add(cursorMapper.readRecording(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns a list of all recordings with the given tag. If 'tag' equals "analysis" or "original"
	 * we will return all recordings of the given type instead.
	 * 
	 * @param tag
	 *            Tag name.
	 * @return A non-null list.
	 */
	public List<Recording> getRecordingsByTagOrType(String tag) {
		List<Recording> results;
		// "analysis" and "original" act as tags backed by type rather than Tags rows.
		if (tag.equals("analysis")) {
			results = getCompletedRecordingsOfType(2);
		} else if (tag.equals("original")) {
			results = getCompletedRecordingsOfType(1);
		} else {
			results = getRecordingsByTag(tag);
		}
		return results;
	}

	/**
	 * Returns a list of all completed recordings with the given tag.
	 * 
	 * @param selectedTags
	 *            Tag name.
	 * @return A non-null list.
	 */
	public List<Recording> getRecordingsByTag(String selectedTags) {
		List<Recording> recordings;

		String[] selectionArgs = //
		new String[] { selectedTags, ConvertStatus.COMPLETE.name() };

		Cursor cursor;
		synchronized (database) {
			String table = RecordingColumns.RECORDING_TAGS_TABLE + " RT" //
					+ " INNER JOIN " + RecordingColumns.TAGS_TABLE + " TT ON RT.TagId=TT._id" //
					+ " INNER JOIN " + RecordingColumns.RECORDINGS_TABLE + " R ON R.Id=RT.RecordingId";
			cursor = database.query(table, null, "Label=? AND ImportStatus=?", //
					selectionArgs, null, null, null);
		}
		recordings = new ArrayList<Recording>();
		while (cursor.moveToNext()) {
			recordings.add(cursorMapper.readRecording(cursor));
		}
		cursor.close();
		return recordings;
	}

	public Collection<Recording> getRecordingsMatchingTags(List<String> tags) {
		Collection<Recording> recordings = null;

		// Matches recordings carrying every tag. The first tag is queried, and the rest are
		// applied as a Guava filter. The result is a filtered view over that list, not a copy. A
		// null or empty list returns all completed recordings.
		if (!CollectionUtils.isNullOrEmpty(tags)) {
			// Do an AND search for recordings that match every given tag.
			RecordingManager rm = RecordingManager.getInstance();
			recordings = rm.getRecordingsByTagOrType(tags.get(0));
			if (tags.size() > 1) {
				recordings = Collections2.filter(recordings, //
						new TagFilterPredicate(tags.subList(1, tags.size())));
			}
		} else {
			// Select all completed recordings and return
			recordings = RecordingManager.getInstance().getCompletedRecordingsOfType(-1);
		}
		return recordings;
	}

	public static class TagGroup extends LinkedHashMap<String, Set<Recording>> {
		private static final long serialVersionUID = -2914248468626624700L;

		public void addRecording(String tag, Recording recording) {
			if (!this.containsKey(tag)) {
				this.put(tag, new HashSet<Recording>());
			}
			this.get(tag).add(recording);
		}

		public void removeTags(String... tags) {
			for (String tag : tags) {
				this.remove(tag);
			}
		}

		/**
		 * The LEFT JOINs give one row per recording and tag pair. An untagged recording gives one
		 * row with a null Label and lands only in its type group. Every row also files the
		 * recording under "original" for Footage or "analysis" for anything else.
		 */
		static RecordingManager.TagGroup fromCursor(RecordingManager rm, Cursor cursor) {
			int labelColumn = cursor.getColumnIndex("Label");
			RecordingManager.TagGroup tagGroup = new RecordingManager.TagGroup();
			String tag;
			while (cursor.moveToNext()) {
				tag = cursor.getString(labelColumn);
				Recording record = rm.cursorMapper.readRecording(cursor);
				if (tag != null) {
					tagGroup.addRecording(tag, record);
				}
				if (record instanceof Footage) {
					tagGroup.addRecording("original", record);
				} else {
					tagGroup.addRecording("analysis", record);
				}
			}
			return tagGroup;
		}

		/**
		 * LinkedHashMap iterates in insertion order, so clearing it and re-inserting the sorted
		 * keys makes the order stick.
		 */
		@SuppressWarnings("serial")
		public void sortKeys(Comparator<String> comparator) {
			Map<String, Set<Recording>> sorted = new LinkedHashMap<String, Set<Recording>>();
			List<String> keys = new ArrayList<String>(this.keySet());
			Collections.sort(keys, comparator);
			for (String key : keys) {
				sorted.put(key, this.get(key));
			}

			this.clear();
			this.putAll(sorted);
		}

	}

	/**
	 * Groups the given recordings by their tags, and by type under "original" and "analysis".
	 * 
	 * @param recordings
	 *            Recordings to group by tags.
	 * @return A TagGroup.
	 */
	public TagGroup groupByTags(List<Recording> recordings) {
		// The fixed temporary table name means the table must be dropped before the next call.
		// Otherwise CREATE TEMPORARY TABLE fails because the table already exists.
		String table, groupTable = "SetIds";
		synchronized (database) {
			createTempIdTable(recordings, database, groupTable);
		}

		table = groupTable + " ST" //
				+ " LEFT JOIN " + RecordingColumns.RECORDING_TAGS_TABLE + " RT ON ST._id=RT.RecordingId" //
				+ " LEFT JOIN " + RecordingColumns.TAGS_TABLE + " TT ON RT.TagId=TT._id" //
				+ " INNER JOIN " + RecordingColumns.RECORDINGS_TABLE + " R ON R.Id=ST._id";

		Cursor cursor;
		synchronized (database) {
			cursor = database.query(table, null, null, null, null, null, null);
		}
		TagGroup tagGroup = TagGroup.fromCursor(this, cursor);
		cursor.close();

		synchronized (database) {
			// Dropped only after the cursor has been fully read and closed.
			database.execSQL("DROP TABLE " + groupTable);
		}

		return tagGroup;
	}

	private void createTempIdTable(List<Recording> recordings, SQLiteDatabase database,
			String tableName) {
		// Insert the recording ids into a temporary table that the grouping query joins against.
		String createSql = "CREATE TEMPORARY TABLE " + tableName + " ( _id INTEGER NOT NULL )";
		database.execSQL(createSql);
		String insertSql = "INSERT INTO " + tableName + " ( _id ) VALUES ( ? )";
		SQLiteStatement statement = database.compileStatement(insertSql);
		for (Recording recording : recordings) {
			statement.bindLong(1, recording.getId());
			statement.execute();
		}
		statement.close();
	}

	public boolean hasTag(long recordingId, String tag) {
		String[] selectionArgs = new String[] { Long.toString(recordingId), tag };
		synchronized (database) {
			String table = RecordingColumns.RECORDING_TAGS_TABLE + " RT INNER JOIN "
					+ RecordingColumns.TAGS_TABLE + " TT ON RT.TagId=TT._id";
			return DatabaseUtils.queryNumEntries(database, table, //
					"RecordingId=? AND Label=?", selectionArgs) > 0;
		}
	}

	/**
	 * @param tag
	 *            Tag name.
	 * @return number of recordings that carried the tag before it was deleted.
	 */
	public int deleteTag(String tag) throws InvalidTagException {
		// Refuses system tags and "favorite". addTagToRecording and removeTag refuse only system
		// tags, so "favorite" can be added and removed but never deleted.
		if (RecordingTagStore.getSystemTags().contains(tag) || FAVORITE_KEY.equals(tag)) {
			throw new InvalidTagException("Reserved tag: " + tag);
		}

		// The tagged recordings are collected before the rows go, because afterwards the query
		// would find none. The return value is this earlier count.
		List<Recording> taggedRecordings = getRecordingsByTagOrType(tag);
		long tagId;
		synchronized (database) {
			tagId = RecordingTagStore.findTagId(database, tag);
		}
		// A negative id means the tag was not found, so nothing is deleted. Listeners are still
		// notified for the recordings collected above.
		if (tagId >= 0) {
			synchronized (database) {
				database.delete(RecordingColumns.TAGS_TABLE, "_id=?", new String[] { Long.toString(tagId) });
				database.delete(RecordingColumns.RECORDING_TAGS_TABLE, "TagId=?",
						new String[] { Long.toString(tagId) });
			}
		}

		for (Recording recording : taggedRecordings) {
			// Update the thumbnail tag counts
			notifyListeners(recording, EventType.MODIFY_TAGS);
		}
		return taggedRecordings.size();
	}

	public void addTag(long setId, String tag, boolean notify) {
		synchronized (database) {
			RecordingTagStore.addTagToRecording(database, setId, tag);
		}
		Recording recording = getRecording(setId);
		if (notify) {
			notifyListeners(recording, OnRecordingDatabaseEventListener.EventType.MODIFY_TAGS);
		}
	}

	/**
	 * Add a tag to a recording.
	 * 
	 * @param recordingId
	 *            ID of a recording.
	 * @param tag
	 *            Tag name.
	 */
	public void addTag(long recordingId, String tag) throws InvalidTagException {
		addTagToRecording(recordingId, tag, true);
	}

	/**
	 * Add a tag to a recording.
	 * 
	 * @param recordingId
	 *            ID of a recording.
	 * @param tag
	 *            Tag name.
	 * @param notify
	 *            True if listeners should be updated.
	 */
	public void addTagToRecording(long recordingId, String tag, boolean notify) throws InvalidTagException {
		if (RecordingTagStore.getSystemTags().contains(tag)) {
			throw new InvalidTagException("Reserved tag: " + tag);
		}
		OnboardingPrefs.setTaggingHaveTagged();
		synchronized (database) {
			RecordingTagStore.addTagToRecording(database, recordingId, tag);
		}
		if (notify) {
			notifyListeners(getRecording(recordingId), OnRecordingDatabaseEventListener.EventType.MODIFY_TAGS);
		}
	}

	/**
	 * Removes a tag from a recording.
	 * 
	 * @param recordingId
	 *            ID of a recording.
	 * @param tag
	 *            Tag name.
	 * @return The number of tags removed from the recording, i.e. 2 if the same Recording/Tag pair
	 *         appeared twice in the mapping table and were both deleted, respectively.
	 */
	public int removeTag(long recordingId, String tag) throws InvalidTagException {
		if (RecordingTagStore.getSystemTags().contains(tag)) {
			throw new InvalidTagException("Reserved tag: " + tag);
		}
		long tagId;
		synchronized (database) {
			tagId = RecordingTagStore.findTagId(database, tag);
		}
		String[] whereArgs = new String[] { Long.toString(recordingId), Long.toString(tagId) };
		int result;
		synchronized (database) {
			result = database.delete(RecordingColumns.RECORDING_TAGS_TABLE, //
					"RecordingId=? AND TagId=?", whereArgs);
		}
		// Listeners are notified even when no mapping row was removed.
		notifyListeners(getRecording(recordingId), OnRecordingDatabaseEventListener.EventType.MODIFY_TAGS);
		return result;
	}

	/**
	 * @param recordingId
	 *            ID of a recording.
	 * @return a reusable list of all tags explicitly assigned to a recording
	 */
	public List<String> getTags(long recordingId) {
		List<String> tags;

		// The Tags and RecordingTags tables exist only from schema version 6, so older databases
		// report no tags.
		if (database.getVersion() < 6) {
			// This is a hack to not crash on any unexpected queries before the table exists
			tags = new ArrayList<String>();
		} else {

			String[] selectionArgs = new String[] { Long.toString(recordingId) };
			Cursor cursor;
			synchronized (database) {
				String table = RecordingColumns.RECORDING_TAGS_TABLE + " RT INNER JOIN "
						+ RecordingColumns.TAGS_TABLE + " TT ON RT.TagId=TT._id";
				cursor = database.query(table, null, "RecordingId=?", selectionArgs, null, null,
						null);
			}

			tags = new ArrayList<String>(cursor.getCount());

			int labelColumn = cursor.getColumnIndex("Label");
			while (cursor.moveToNext()) {
				tags.add(cursor.getString(labelColumn));
			}
			cursor.close();
		}
		return tags;
	}

	/**
	 * @return the user tag names from the tag store.
	 */
	public List<String> getAllTags() {
		synchronized (database) {
			return RecordingTagStore.getUserTags(database);
		}
	}

	public List<String> getTagNames() {
		synchronized (database) {
			return RecordingTagStore.getAllTags(database);
		}
	}

	/**
	 * Inserts footage, generates a thumbnail if necessary, and returns the new ID.
	 * 
	 * @param db
	 *            An open database.
	 * @param path
	 *            Absolute path to the footage.
	 * @return the new ID of the Footage item.
	 */
	long insertFootage(SQLiteDatabase db, String path) {
		String audioPath = FileUtilities.getAudioPath(path);
		String thumbPath = RecordingManager.getThumbnailPath(path);
		int type = 1;
		int thumbnailOffset = 0;
		// The thumbnail is rendered only when the path maps to one and the file is not already
		// there. Paths ending in neither ".eye" nor ".crt" get no thumbnail.
		if ((thumbPath != null) && !new File(thumbPath).exists()) {
			CyclopsRenderer.renderToFile(path, thumbPath);
		}

		ContentValues values = new ContentValues();
		values.put("TimeStamp", System.currentTimeMillis());
		values.put("Path", path);
		values.put("Audio", audioPath);
		values.put("Thumbnail", thumbPath);
		values.put("ThumbnailOffset", thumbnailOffset);
		values.put("Type", type);

		return db.insert(RecordingColumns.RECORDINGS_TABLE, null, values);
	}

	private long findRecordingId(String path) {
		long id;
		synchronized (database) {
			id = insertFootage(database, path);
		}
		return id;
	}

	public Footage addFootage(String path) {
		// Each call inserts a new row, even when the path is already recorded.
		Footage footage = getFootage(findRecordingId(path));
		notifyListeners(footage, EventType.NEW_RECORDING);
		return footage;
	}

	/** Return the latest Footage item in the database or null if none exist. */
	public Footage getLatestFootage() {
		String selection = "Type=? AND ImportStatus=?";
		String[] selectionArgs = //
		new String[] { Long.toString(1L), ConvertStatus.COMPLETE.name() };

		Cursor cursor = queryRecordings(RECORDING_COLUMNS, //
				selection, selectionArgs, "Id DESC", //
				Integer.valueOf(1));

		Footage footage = cursor.moveToFirst() ? ObjectUtils.convert(Footage.class,
				cursorMapper.readRecording(cursor)) : null;

		cursor.close();
		return footage;
	}

	String getAudioPath(String path) {
		return getFieldByPath(path, "Audio");
	}

	/**
	 * Inserts a critique record and returns its new ID.
	 */
	long insertCritique(SQLiteDatabase db, String videoPath, String thumbnailPath,
			long thumbnailOffset) {
		DebugLog.warn(this, "insertCritique: %s", videoPath);

		ContentValues values = new ContentValues();
		values.put("TimeStamp", System.currentTimeMillis());
		// A critique without a video path stores an empty audio path.
		String audioPath = videoPath != null ? FileUtilities.getAudioPath(videoPath) : "";
		values.put("Audio", audioPath);
		values.put("Path", videoPath);
		values.put("Thumbnail", thumbnailPath);
		values.put("ThumbnailOffset", thumbnailOffset);
		values.put("Type", 2);
		long id = db.insert(RecordingColumns.RECORDINGS_TABLE, null, values);

		return id;
	}

	private long insertCritiqueRecord(String path, String thumbnailPath, long offset) {
		synchronized (database) {
			return insertCritique(database, path, thumbnailPath, offset);
		}
	}

	/**
	 * Inserts a recording of the given type whose import is still in progress and tags it as
	 * imported.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Recording> T insertImportedRecording(int type, String path) {
		ContentValues values = new ContentValues();
		values.put("Type", type);
		values.put("TimeStamp", System.currentTimeMillis());
		values.put("Path", path);
		values.put("Audio", FileUtilities.getAudioPath(path));
		values.put("Thumbnail", getThumbnailPath(path));
		values.put("ThumbnailOffset", 0);
		values.put("ImportStatus", ConvertStatus.IN_PROGRESS.name());
		long id;
		synchronized (database) {
			id = database.insert(RecordingColumns.RECORDINGS_TABLE, null, values);
			RecordingTagStore.addTagToRecording(database, id, IMPORTED_KEY);
		}
		return (T) getRecording(id);
	}

	/**
	 * Insert critique record into database, add a source footage Meta entry for each source, and
	 * return an object representation of the critique.
	 * 
	 * @param critiquePath
	 *            Critique file path.
	 * @param thumbnailTime
	 *            Thumbnail offset.
	 * @param sources
	 *            The source recordings for the new Critique.
	 * @return an object representation of the inserted critique.
	 */
	public Critique createCritique(String critiquePath, long thumbnailTime, Recording... sources) {
		// The thumbnail path comes from the critique path, for example "/v/a.crt" becomes
		// "/v/a.jpg".
		String thumbnail = getThumbnailPath(critiquePath);
		long critiqueId = insertCritiqueRecord(critiquePath, thumbnail, thumbnailTime);
		Critique critique = getCritique(critiqueId);
		// Each source adds its own Meta row and copies its tags. Each addMeta call also sends a
		// MODIFY_RECORDING_META event.
		for (Recording source : sources) {
			addMeta(critique, SOURCE_FOOTAGE_KEY, Long.toString(source.getId()));
			critique.copyTagsFrom(source);
		}
		if (sources.length > 1) {
			// Tagged without notifying, since the NEW_RECORDING event below follows.
			addTag(critiqueId, "comparison", false);
		}
		notifyListeners(critique, EventType.NEW_RECORDING);
		return critique;
	}

	/**
	 * @param columnName
	 *            Column name.
	 * @param whereClause
	 *            SQL WHERE clause template with zero or more "?" parameter indicators.
	 * @param selectionArgs
	 *            Parameter strings to fill in the WHERE clause "?" indicators.
	 * @return Searched column value of the first match, or null if no match. (*This does not
	 *         distinguish between an actual null value in the column and a null value returned upon
	 *         lookup failure.)
	 */
	public String queryString(String columnName, String whereClause, String[] selectionArgs) {
		Cursor cursor = queryRecordings(new String[] { columnName }, // Single column
				whereClause, // WHERE <clause>
				selectionArgs, // Parameters for WHERE
				null, Integer.valueOf(1) // LIMIT 1
		);

		String result = (!cursor.moveToFirst() || cursor.isNull(0)) ? null : cursor.getString(0);
		cursor.close();
		return result;
	}

	/**
	 * Can return null if a record has been deleted from the database.
	 * 
	 * @param path
	 *            Recording file path.
	 * @param columnName
	 *            Column name.
	 * @return Searched column value of the first match, or null if no match. (*This does not
	 *         distinguish between an actual null value in the column and a null value returned upon
	 *         lookup failure.)
	 */
	public String getFieldByPath(String path, String columnName) {
		return queryString(columnName, "Path=?", new String[] { path });
	}

	/** See note on getFieldByPath(). */
	String getRecordingField(long id, String field) {
		return queryString(field, "Id=?", new String[] { "" + id });
	}

	void setMetaEntry(SQLiteDatabase db, long id, String key, String value) {
		DebugLog.log(this, "setMetaEntry: %s=%s [%d]", key, value, id);
		ContentValues values = new ContentValues();
		values.put("Value", value);
		String whereClause = "SourceId=? AND Key=?";
		String[] whereArgs = new String[] { Long.toString(id), key };
		int updated = db.update(RecordingColumns.META_TABLE, values, whereClause, whereArgs);

		// Works as an upsert. Every existing row for the id and key gets the new value, and a row
		// is inserted only when none matched.
		if (updated == 0) {
			values.put("SourceId", id);
			values.put("Key", key);
			db.insert(RecordingColumns.META_TABLE, null, values);
		}
	}

	/**
	 * Sets a key/value pair for the specified recording. Only intended for key/value pairs which
	 * prohibit duplicate keys. If multiple values are needed for a single key, use addMeta.
	 */
	public void setMeta(Recording recording, String key, String value) {
		synchronized (database) {
			setMetaEntry(database, recording.getId(), key, value);
		}
		notifyListeners(recording, OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_META);
	}

	/**
	 * Always inserts, so one key may end up with several rows. This is what allows several
	 * source_footage entries for one critique.
	 */
	void addMetaEntry(SQLiteDatabase db, long id, String key, String value) {
		DebugLog.log(this, "addMetaEntry: %s=%s [%d]", key, value, id);
		ContentValues values = new ContentValues();
		values.put("Value", value);
		values.put("SourceId", id);
		values.put("Key", key);
		db.insert(RecordingColumns.META_TABLE, null, values);
	}

	/**
	 * Adds a Meta entry to the database. Differs from setMeta in that it always results in a new
	 * entry.
	 */
	public void addMeta(Recording recording, String key, String value) {
		synchronized (database) {
			addMetaEntry(database, recording.getId(), key, value);
		}
		notifyListeners(recording, OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_META);
	}

	/**
	 * Removes all meta entries matching "key" for the given Recording.
	 */
	public void removeMeta(Recording recording, String key) {
		String whereClause = "SourceId=? AND Key=?";
		String[] whereArgs = new String[] { Long.toString(recording.getId()), key };
		synchronized (database) {
			database.delete(RecordingColumns.META_TABLE, whereClause, whereArgs);
		}
		notifyListeners(recording, OnRecordingDatabaseEventListener.EventType.MODIFY_RECORDING_META);
	}

	/**
	 * Removes all Meta entries for the given Recording.
	 */
	public void clearMeta(Recording recording, boolean notify) {
		String whereClause = "SourceId=?";
		String[] whereArgs = new String[] { Long.toString(recording.getId()) };
		int rowsAffected;
		synchronized (database) {
			rowsAffected = database.delete(RecordingColumns.META_TABLE, whereClause, whereArgs);
		}
		// Listeners hear only when rows were actually removed.
		if (notify && (rowsAffected != 0)) {
			notifyListeners(recording, EventType.MODIFY_RECORDING_META);
		}
	}

	List<String> getMetaValues(long id, String key) {
		String[] columns = new String[] { "Value" };
		String[] selectionArgs = new String[] { Long.toString(id), key };
		Cursor cursor;
		synchronized (database) {
			cursor = database.query(RecordingColumns.META_TABLE, columns, //
					"SourceId=? AND Key=?", selectionArgs, null, null, null, null);
		}

		List<String> values = new ArrayList<String>();
		int column = cursor.getColumnIndex("Value");
		while (cursor.moveToNext()) {
			values.add(cursor.getString(column));
		}
		cursor.close();
		return values;
	}

	/**
	 * The caller must close the cursor. The lock covers only issuing the query, not reading the
	 * rows.
	 */
	Cursor queryRecordings(String[] columns, String selection, String[] selectionArgs, //
			String sortOrder, Integer limit) {
		synchronized (database) {
			Cursor cursor;
			if (limit == null) {
				cursor = database.query(RecordingColumns.RECORDINGS_TABLE, //
						columns, selection, selectionArgs, null, null, sortOrder, null);
			} else {
				cursor = database.query(RecordingColumns.RECORDINGS_TABLE, //
						columns, selection, selectionArgs, null, null, sortOrder, limit.toString());
			}
			return cursor;
		}
	}

	void updateRecordings(ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (database) {
			database.update(RecordingColumns.RECORDINGS_TABLE, values, //
					whereClause, whereArgs);
		}
	}

	/**
	 * Writes the value without notifying listeners. Callers that need an event send it themselves.
	 */
	public void setRecordingField(long id, String field, String value) {
		ContentValues values = new ContentValues();
		values.put(field, value);
		String selection = "Id=?";
		String[] selectionArgs = new String[] { "" + id };
		updateRecordings(values, selection, selectionArgs);
	}

	/**
	 * Posts a runnable that calls the onDatabaseEvent() handler for each registered
	 * OnRecordingDatabaseEventListener instance.
	 * 
	 * @param recording
	 *            A recording.
	 * @param type
	 *            A database event type.
	 */
	void notifyListeners(final Recording recording, //
			final OnRecordingDatabaseEventListener.EventType type) {

		CrashLogger.logDebug(this, "databaseEvent: %s", type.toString());

		// Refresh the recording's tag summary.
		if (recording != null) {
			// The tag summary is refreshed before any listener sees the recording. A null
			// recording, as in bulk-delete events, skips this.
			recording.updateTagSummary();
		}

		// Listeners are held weakly. Cleared references are skipped, and each live listener's
		// callback goes through Tracer.post rather than running directly. The listeners lock is
		// held only while posting.
		synchronized (listeners) {
			for (WeakReference<OnRecordingDatabaseEventListener> reference : listeners) {
				final OnRecordingDatabaseEventListener listener = reference.get();
				if (listener != null) {
					Tracer.post(new Runnable() {
						@Override
						public void run() {
							listener.onDatabaseEvent(recording, type);
						}
					});
				}
			}
		}
	}

	void renameRecording(Recording recording, String title) {
		setRecordingField(recording.getId(), "Name", title);
		notifyListeners(recording, EventType.MODIFY_RECORDING_RENAME);
	}

	public void setExportPath(long id, String path) {
		setRecordingField(id, "ExportPath", path);
	}

	public void setExportStatus(long id, ConvertStatus status) {
		ContentValues values = new ContentValues(1);
		values.put("ExportStatus", status.name());
		updateRecordings(values, "Id=?", new String[] { Long.toString(id) });
		// The recording is read again after the update and may be null if its row is gone.
		notifyListeners(getRecording(id), OnRecordingDatabaseEventListener.EventType.MODIFY_EXPORT_STATE);
	}

	public void setImportStatus(long id, ConvertStatus status) {
		ContentValues values = new ContentValues(1);
		values.put("ImportStatus", status.name());
		updateRecordings(values, "Id=?", new String[] { Long.toString(id) });
		notifyListeners(getRecording(id), OnRecordingDatabaseEventListener.EventType.MODIFY_IMPORT_STATE);
	}

	/**
	 * Returns null when there is no row with this id.
	 */
	public ConvertStatus getExportStatus(long id) {
		Cursor cursor = queryRecordings(new String[] { "ExportStatus" }, //
				"Id=?", new String[] { Long.toString(id) }, //
				null, Integer.valueOf(1));

		ConvertStatus status = null;
		if (cursor.moveToFirst()) {
			String statusName = cursor.getString(cursor.getColumnIndex("ExportStatus"));
			status = ObjectUtils.convert(ConvertStatus.class, statusName);
		}
		cursor.close();
		return status;
	}

	public String getExportPath(long id) {
		return getRecordingField(id, "ExportPath");
	}

	/**
	 * Deletes all records matching the given path.
	 * 
	 * @param path
	 *            Recording file path.
	 */
	private void deleteRecordingByPath(String path) {
		String[] whereArgs = new String[] { path };
		synchronized (database) {
			database.delete(RecordingColumns.RECORDINGS_TABLE, "Path=?", whereArgs);
		}
	}

	private boolean bulkDeleting;

	/**
	 * Notifies listeners that a bulk deletion starts.
	 */
	void startBulkDelete() {
		// Listeners hear about the start before the flag is set. In finishBulkDelete the flag is
		// cleared before the finish event goes out.
		notifyListeners(null, EventType.BULK_DELETE_RECORDING_START);
		bulkDeleting = true;
	}

	/**
	 * Notifies listeners that a bulk deletion has finished.
	 */
	void finishBulkDelete() {
		bulkDeleting = false;
		notifyListeners(null, EventType.BULK_DELETE_RECORDING_FINISH);
	}

	/**
	 * Returns false if any files remain physically in the FS, generally due to lack of file system
	 * permissions.
	 */
	boolean deleteFootage(Footage footage) {
		String recordingPath = footage.getFilePath();
		String audioPath = getAudioPath(recordingPath);
		String thumbnailPath = getThumbnailPath(recordingPath);

		// The audio path is looked up by path before the row is deleted, because getAudioPath
		// reads it from that row. Meta rows are cleared first without notifying, so only the
		// DELETE_RECORDING event goes out.
		clearMeta(footage, false);
		deleteRecordingByPath(recordingPath);

		boolean result = true;
		// The &= operator does not short-circuit, so all three files are tried even when an
		// earlier delete fails.
		result &= FileUtilities.deleteFile(thumbnailPath);
		result &= FileUtilities.deleteFile(audioPath);
		result &= FileUtilities.deleteFile(recordingPath);

		notifyListeners(footage, EventType.DELETE_RECORDING);
		return result;
	}

	/**
	 * Deletes Critique recordings only (not analysis footage).
	 * 
	 * @return true if everything deleted successfully; false if any files remain physically in the
	 *         FS. Generally due to lack of file system permissions.
	 */
	public boolean deleteCritique(Critique critique) {
		String critiquePath = critique.getFilePath();
		// With no path the audio path is the empty string rather than a lookup.
		String audioPath = (critiquePath) == null ? "" : getAudioPath(critiquePath);

		clearMeta(critique, false);
		if (critiquePath == null) {
			synchronized (database) {
				database.delete(RecordingColumns.RECORDINGS_TABLE, "Id=?",
						new String[] { Long.toString(critique.getId()) });
			}
		} else {
			deleteRecordingByPath(critiquePath);
		}

		boolean result = true;
		result &= FileUtilities.deleteFile(critiquePath);
		result &= FileUtilities.deleteFile(audioPath);
		result &= FileUtilities.deleteFile(getThumbnailPath(critiquePath));
		// The composite file is removed as well, but its result does not change the return value.
		FileUtilities.deleteFile(Critique.compositePath(critiquePath));

		notifyListeners(critique, EventType.DELETE_RECORDING);
		return result;
	}

	/**
	 * Maps ".eye" or ".crt" recordings to ".jpg", for example "/s/clip.eye" becomes "/s/clip.jpg".
	 * Any other ending, or a null path, gives null. String.replace changes every occurrence of the
	 * extension, not only the trailing one.
	 */
	public static String getThumbnailPath(String recordingPath) {
		String result = null;
		if (recordingPath != null) {
			if (recordingPath.endsWith(".eye")) {
				result = recordingPath.replace(".eye", THUMBNAIL_EXT);
			} else if (recordingPath.endsWith(".crt")) {
				result = recordingPath.replace(".crt", THUMBNAIL_EXT);
			}
		}
		return result;
	}

	/**
	 * Returns the files SQLite left beside a critique database while writing it (its journal,
	 * write-ahead log and shared-memory files), those of them that exist.
	 */
	public static List<String> getTemporaryFiles(String critiquePath) {
		List<String> files = new ArrayList<String>();
		for (String suffix : new String[] { "-journal", "-wal", "-shm" }) {
			if (new File(critiquePath + suffix).exists()) {
				files.add(critiquePath + suffix);
			}
		}
		return files;
	}

	/**
	 * Walks the source_footage chain: it gathers critiques whose Meta entry names this id as a
	 * source, then repeats for each of those. A critique of a critique is therefore included too.
	 * Only Type 2 rows match.
	 */
	void collectCritiques(SQLiteDatabase db, long id, Set<Critique> results) {
		Cursor cursor = db.query(true, RecordingColumns.META_TABLE + " M " + //
				"JOIN " + RecordingColumns.RECORDINGS_TABLE + " R ON M.SourceId=R.Id", //
				null, // all columns
				"Key=? AND Value=? AND Type=?", //
				new String[] { SOURCE_FOOTAGE_KEY, Long.toString(id), Integer.toString(2) }, //
				null, null, null, null);
		while (cursor.moveToNext()) {
			Critique critique = ObjectUtils.convert(Critique.class,
					cursorMapper.readRecording(cursor));
			if (critique != null) {
				results.add(critique);
				collectCritiques(db, critique.getId(), results);
			}
		}
		cursor.close();
	}

	/**
	 * Returns direct and indirect critiques of the footage. The lock covers the whole recursive
	 * walk.
	 */
	public List<Critique> getCritiquesOf(long footageSetId) {
		HashSet<Critique> result = new HashSet<Critique>();
		synchronized (database) {
			collectCritiques(database, footageSetId, result);
		}
		return new ArrayList<Critique>(result);
	}

	public boolean getNeedsPopulate() {
		return PreferenceStore.getBoolean(context, PREFS_FILE, NEEDS_POPULATE_KEY, false);
	}

	public void setNeedsPopulate(boolean value) {
		PreferenceStore.putBoolean(context, PREFS_FILE, NEEDS_POPULATE_KEY, value);
	}

	public boolean getNeedsTagBackfill() {
		// Backfill defaults to true, so it runs once unless it is cleared. Populate defaults to
		// false and is set by onCreate.
		return PreferenceStore.getBoolean(context, PREFS_FILE, NEEDS_TAG_BACKFILL, true);
	}

	public void setNeedsTagBackfill(boolean value) {
		PreferenceStore.putBoolean(context, PREFS_FILE, NEEDS_TAG_BACKFILL, value);
	}

	private void copyDemoFile(String fileName) throws StorageUnavailableException, IOException {
		DebugLog.log(this, "Copying Demo File: %s", fileName);
		String targetPath = FileUtilities.getStorageRoot() + fileName;
		InputStream assetStream = context.getAssets().open("footage/" + fileName);
		try {
			FileOutputStream targetStream = new FileOutputStream(targetPath);
			try {
				FileUtilities.copyStream(assetStream, targetStream);
				targetStream.flush();
			} finally {
				targetStream.close();
			}
		} finally {
			assetStream.close();
		}
	}

	private void copyDemoFiles() {
		String[] fileNames = new String[] { "basketball", "soccer", "karate" };
		for (String fileName : fileNames) {
			try {
				// A failure skips the remaining files for that name, but the loop goes on to the
				// next name.
				copyDemoFile(fileName + ".jpg");
				copyDemoFile(fileName + ".eye");
				copyDemoFile(fileName + ".m4a");
			} catch (StorageUnavailableException | IOException warning) {
				DebugLog.warn(this, "Demo footage not found: %s", fileName);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_RECORDING_TABLE);
		db.execSQL(CREATE_META_TABLE);
		createTagTables(db);

		insertTag(db, FAVORITE_KEY);
		insertTag(db, IMPORTED_KEY);

		// The demo files are copied and needsPopulate is set, so rows for them are added after
		// creation rather than here.
		copyDemoFiles();
		setNeedsPopulate(true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, int newVersion) {
		DebugLog.log(this, "Upgrading recordings from v%d to v%d", oldVersion, newVersion);
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE Recordings ADD COLUMN IsExported INTEGER DEFAULT 0");
			ContentValues values = new ContentValues(1);
			values.put("IsExported", 1);
			db.update(RecordingColumns.RECORDINGS_TABLE, values, "ExportPath!=?",
					new String[] { "NULL" });
		}
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE Recordings ADD COLUMN ThumbnailOffset INTEGER DEFAULT 0");
		}
		// Copies each nonzero ReferenceId into Meta under the same source_footage key that
		// critiques use now.
		if (oldVersion < 4) {
			// Pull reference_id to meta
			String metaInsert = //
					"INSERT INTO Meta ( SourceId, Key, Value ) " //
							+ "SELECT Id, '" + SOURCE_FOOTAGE_KEY + "' AS Key, ReferenceId FROM Recordings WHERE ReferenceId<> 0";
			db.execSQL(metaInsert);

			db.execSQL("ALTER TABLE Recordings ADD COLUMN ExportStatus TEXT DEFAULT " //
					+ ConvertStatus.NOT_STARTED.name());

			// Update IsExported items to COMPLETE, but leave all other ExportStatus items at
			// NOT_STARTED
			String updateSql = "UPDATE Recordings SET ExportStatus='" //
					+ ConvertStatus.COMPLETE.name() + "' WHERE IsExported<>0";

			db.execSQL(updateSql);
		}

		if (oldVersion < 5) {
			// Add the import status column
			db.execSQL("ALTER TABLE Recordings ADD COLUMN ImportStatus TEXT DEFAULT "
					+ ConvertStatus.COMPLETE.name());
		}

		// Each block runs for every older version, so an upgrade from version 1 runs all five in
		// order. Later blocks depend on earlier ones: the version 4 block reads IsExported, which
		// the version 2 block adds.
		if (oldVersion < 6) {
			// The tag tables must exist before favorites are copied into RecordingTags and before
			// any tag is inserted.
			createTagTables(db);
			migrateFavoritesToTags(db);
			insertTag(db, IMPORTED_KEY);
		}
	}

	private void migrateFavoritesToTags(SQLiteDatabase db) {
		// This id is written literally into the INSERT ... SELECT below. It assumes "favorite" was
		// not already in Tags.
		long favoriteTagId = insertTag(db, FAVORITE_KEY);
		String recordingTagsSql = "INSERT INTO " + RecordingColumns.RECORDING_TAGS_TABLE
				+ " (RecordingId, TagId)" + " SELECT SourceId, " + favoriteTagId + " FROM "
				+ RecordingColumns.META_TABLE + " WHERE Key='" + FAVORITE_KEY + "'";
		db.execSQL(recordingTagsSql);

		// Now remove the old favorite meta rows
		int recordingsAffected = db.delete(RecordingColumns.META_TABLE, //
				"Key=?", new String[] { FAVORITE_KEY });
		if (AndroidEyeApplication.isDebuggable(AndroidEyeApplication.getContext())) {
			Cursor allFavorites = db.query(RecordingColumns.RECORDING_TAGS_TABLE, null, null, null,
					null, null, null);
			// The first count covers all RecordingTags rows, which at this point are only the
			// migrated favorites.
			DebugLog.warn(this, "Upgraded %d favorites to tags (removed %d favorites meta rows)",
					allFavorites.getCount(), recordingsAffected);
			allFavorites.close();
		}
	}

	/**
	 * Creates the tags and recording_tags tables, respectively.
	 */
	private void createTagTables(SQLiteDatabase db) {
		// Labels are unique, and a duplicate insert aborts.
		db.execSQL("CREATE TABLE IF NOT EXISTS Tags ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Label TEXT NOT NULL UNIQUE ON CONFLICT ABORT"
				+ ");"); // Schema version 6

		db.execSQL("CREATE INDEX IF NOT EXISTS LabelIndex ON "
				+ RecordingColumns.TAGS_TABLE + " (Label)");

		// A recording and tag pair can be mapped only once. The ON DELETE CASCADE clauses act only
		// when SQLite foreign-key enforcement is on for the connection.
		db.execSQL("CREATE TABLE IF NOT EXISTS RecordingTags ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "RecordingId INTEGER REFERENCES " + RecordingColumns.RECORDINGS_TABLE + " (Id) ON DELETE CASCADE, "
				+ "TagId INTEGER REFERENCES " + RecordingColumns.TAGS_TABLE + " (_id) ON DELETE CASCADE, "
				+ "UNIQUE( RecordingId, TagId ) ON CONFLICT ABORT" + ");"); // Schema version 6
	}

	/**
	 * Stored in TEXT columns by name(), so renaming a constant would leave existing rows
	 * unreadable by ObjectUtils.convert.
	 */
	public enum ConvertStatus {
		NOT_STARTED, IN_PROGRESS, COMPLETE, FAILED, CANCELED
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a duplicate
	 * Label.
	 */
	private long insertTag(SQLiteDatabase database, String tagName) {
		ContentValues values = new ContentValues(1);
		values.put("Label", tagName);
		return database.insert(RecordingColumns.TAGS_TABLE, null, values);
	}
}
