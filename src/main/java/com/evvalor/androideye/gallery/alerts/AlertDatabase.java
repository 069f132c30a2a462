/*
 * Owns the SQLite file alerts.db at schema version 2: a base Alerts table plus PushAlerts and
 * ShareAlerts detail tables keyed by the same _id. Query methods return open cursors, joining a
 * detail table to Alerts when a type is requested, while most write methods open the writable
 * database, run one statement and close it. All public methods are synchronized on this helper, so
 * calls from the provider run one at a time. onCreate builds all three tables, and onUpgrade turns
 * a version 1 file into the same layout.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvalor.utilities.DatabaseHelper;

/**
 * Handles communication to and from the local database.
 */
public class AlertDatabase extends DatabaseHelper {

    /**
     * Describes the alert, stored in alerts.db.
     */
    public static final String[] ALERT_COLUMNS =
        new String[]{
            "_id", "DeliveryTime", "AlertText",
            "AlertType", "ViewedState",
            "PositiveButtonText", "NegativeButtonText"
        };

    /**
     * Describes the action message detail.
     */
    public static final String[] DETAIL_COLUMNS =
        new String[]{"DetailTitle", "DetailText", "IntentAction", "IntentData"};

    /**
     * Describes the share alert detail.
     */
    public static final String[] SHARE_COLUMNS =
        new String[]{"ShareAppPackage", "ShareAppName", "ShareRecordingId", "ShareVideoUrl"};

    /**
     * The 2 is the schema version that onUpgrade compares oldVersion against.
     */
    AlertDatabase(final Context context) {
        super(context, "alerts.db", null, 2);
    }

    /**
     * Executes the query to grab push alerts from Contentprovider.
     */
    public synchronized Cursor queryPushAlerts(
        final String[] columns,
        final String selection,
        final String[] selectionArgs,
        final String sortOrder) {
        final SQLiteDatabase db = getReadableDatabase();
        // Both tables have an _id column, so any _id in columns, selection or sortOrder must be
        // written as A._id or P._id to avoid an ambiguous-column error.
        return db.query(
            "Alerts A INNER JOIN PushAlerts P ON A._id=P._id",
            columns, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Executes the query to grab share alerts from Contentprovider.
     */
    public synchronized Cursor queryShareAlerts(
        final String[] columns,
        final String selection,
        final String[] selectionArgs,
        final String sortOrder) {
        final SQLiteDatabase db = getReadableDatabase();
        // As with push alerts, _id must be qualified as A._id or S._id anywhere the caller names
        // it.
        return db.query(
            "Alerts A INNER JOIN ShareAlerts S ON A._id=S._id",
            columns, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Executes the query to grab alerts from Contentprovider.
     */
    public synchronized Cursor queryAlerts(
        final String[] columns,
        final String selection,
        final String[] selectionArgs,
        final String sortOrder) {
        final SQLiteDatabase db = getReadableDatabase();
        // Single-table query; the caller owns the returned cursor and must close it.
        return db.query("Alerts", columns, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts alert into Content Provider
     */
    public synchronized long insertInto(final String tableName, final ContentValues values) {
        final SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id, or -1 if the row could not be inserted.
        final long rowId = db.insert(tableName, null, values);
        db.close();
        return rowId;
    }

    /**
     * Deletes the matched alerts from the content provider.
     */
    public synchronized int deleteById(final long id) {
        final SQLiteDatabase db = getWritableDatabase();
        // The id is a long, so the concatenated clause holds only digits, e.g. _id=42.
        final int rowsAffected = db.delete("Alerts", "_id=" + id, null);
        db.close();
        return rowsAffected;
    }

    /**
     * Multiple alert deletion.
     */
    public synchronized int deleteWhere(final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        // A null selection deletes every row of Alerts.
        final int rowsAffected = db.delete("Alerts", selection, selectionArgs);
        db.close();
        return rowsAffected;
    }

    /**
     * Share alert deletion.
     */
    public synchronized int deleteShareAlerts(final String selection,
                                              final String[] selectionArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        // Deletes from Alerts, not ShareAlerts, choosing only ids that have a share row. selection
        // is pasted inside the subquery, so its columns must use the A or S aliases, and a null
        // selection becomes the text null, which matches no rows.
        final String fullSelection = "_id IN (" +
            " SELECT A._id" +
            " FROM Alerts A JOIN ShareAlerts S ON A._id=S._id WHERE " + selection +
            " )";
        return db.delete("Alerts", fullSelection, selectionArgs);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The detail tables reference Alerts, so Alerts is created first.
        createAlertsTable(db);
        createPushAlertsTable(db);
        createShareAlertsTable(db);
    }

    private void createAlertsTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS Alerts (");
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after deletes.
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("DeliveryTime INTEGER,");
        sb.append("AlertText TEXT,");
        sb.append("AlertType TEXT,");
        // Default 1 matches the in-memory default in Alert; 2 is written when an alert is marked
        // viewed.
        sb.append("ViewedState INTEGER DEFAULT 1,");
        sb.append("PositiveButtonText TEXT,");
        sb.append("NegativeButtonText TEXT");
        sb.append(");");

        final String sql = sb.toString();
        db.execSQL(sql);
    }

    private void createPushAlertsTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS PushAlerts (");
        // Uses the alert's own _id as its key, one detail row per alert, with ON DELETE CASCADE
        // declared against Alerts.
        sb.append("_id INTEGER PRIMARY KEY REFERENCES Alerts (_id) ON DELETE CASCADE,");
        sb.append("DetailTitle TEXT,");
        sb.append("DetailText TEXT,");
        sb.append("IntentAction TEXT,");
        sb.append("IntentData TEXT");
        sb.append(");");

        final String sql = sb.toString();
        db.execSQL(sql);
    }

    private void createShareAlertsTable(final SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ShareAlerts (");
        // Same one-to-one _id key and cascade declaration as PushAlerts.
        sb.append("_id INTEGER PRIMARY KEY REFERENCES Alerts (_id) ON DELETE CASCADE,");
        sb.append("ShareAppPackage TEXT,");
        sb.append("ShareAppName TEXT,");
        sb.append("ShareVideoUrl TEXT,");
        sb.append("ShareVideoTitle TEXT,");
        sb.append("ShareRecordingId INTEGER");
        sb.append(");");

        final String sql = sb.toString();
        db.execSQL(sql);
    }

    @SuppressWarnings("StringBufferMayBeStringBuilder")
    @Override
    public void onUpgrade(
        final SQLiteDatabase sqLiteDatabase,
        final int oldVersion,
        final int newVersion) {
        // Only a version 1 file is migrated, and the order matters: PushAlerts must exist before
        // migrateToV2 copies into it, and that copy reads the old Alerts columns before the table
        // is rebuilt without them. ShareAlerts is new and starts empty.
        if (oldVersion < 2) {
            // Assumes the version 1 file has a Meta table; without IF EXISTS the statement throws
            // if the table is absent.
            final String dropMetaTableQuery = "DROP TABLE Meta";
            sqLiteDatabase.execSQL(dropMetaTableQuery);
            createPushAlertsTable(sqLiteDatabase);
            migrateToV2(sqLiteDatabase);
            createShareAlertsTable(sqLiteDatabase);
        }
    }

    private void migrateToV2(final SQLiteDatabase sqLiteDatabase) {
        // Every existing alert gets a PushAlerts row under the same _id, with the old
        // ActionMessageTitle and ActionMessage columns moved into DetailTitle and DetailText.
        final String detailQuery = "INSERT INTO PushAlerts" +
            "(_id, DetailTitle, DetailText, IntentAction, IntentData)" +
            " SELECT _id, ActionMessageTitle, ActionMessage, IntentAction, IntentData" +
            " FROM Alerts";

        sqLiteDatabase.execSQL(detailQuery);

        final String backupTableName = "AlertsBackup";
        final StringBuilder create = new StringBuilder();
        // The temporary table holds the seven kept columns while Alerts is dropped and recreated,
        // which is how the old detail columns leave Alerts.
        create.append("CREATE TEMPORARY TABLE ");
        create.append(backupTableName);
        create.append(" ");
        create.append("(");
        create.append("_id INTEGER PRIMARY KEY,");
        create.append("DeliveryTime INTEGER,");
        create.append("AlertText TEXT,");
        create.append("AlertType TEXT,");
        create.append("ViewedState INTEGER DEFAULT ");
        create.append(1);
        create.append(",");
        create.append("PositiveButtonText TEXT,");
        create.append("NegativeButtonText TEXT");
        create.append(");");
        sqLiteDatabase.execSQL(create.toString());

        // Copy the previous data to the temporary table
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ");
        stringBuilder.append(backupTableName);
        stringBuilder.append(" ");
        stringBuilder.append("( ");
        stringBuilder.append("_id");
        stringBuilder.append(", ");
        stringBuilder.append("DeliveryTime");
        stringBuilder.append(", ");
        stringBuilder.append("AlertText");
        stringBuilder.append(", ");
        stringBuilder.append("AlertType");
        stringBuilder.append(", ");
        stringBuilder.append("ViewedState");
        stringBuilder.append(", ");
        stringBuilder.append("PositiveButtonText");
        stringBuilder.append(", ");
        stringBuilder.append("NegativeButtonText");
        stringBuilder.append(") ");
        stringBuilder.append("SELECT ");
        stringBuilder.append("_id");
        stringBuilder.append(", ");
        stringBuilder.append("DeliveryTime");
        stringBuilder.append(", ");
        stringBuilder.append("AlertText");
        stringBuilder.append(", ");
        stringBuilder.append("AlertType");
        stringBuilder.append(", ");
        stringBuilder.append("ViewedState");
        stringBuilder.append(", ");
        stringBuilder.append("PositiveButtonText");
        stringBuilder.append(", ");
        stringBuilder.append("NegativeButtonText");
        stringBuilder.append(" ");
        stringBuilder.append("FROM ");
        stringBuilder.append("Alerts");
        sqLiteDatabase.execSQL(stringBuilder.toString());

        // Drop the old table
        sqLiteDatabase.execSQL("DROP TABLE Alerts");

        // Recreate the updated table.
        createAlertsTable(sqLiteDatabase);

        // Now copy back the data
        final StringBuilder reinsert = new StringBuilder();
        // Ids are copied explicitly, so each alert keeps the _id its new PushAlerts row already
        // uses.
        reinsert.append("INSERT INTO Alerts");
        reinsert.append(" ");
        reinsert.append("( ");
        reinsert.append("_id").append(", ");
        reinsert.append("DeliveryTime").append(", ");
        reinsert.append("AlertText").append(", ");
        reinsert.append("AlertType").append(", ");
        reinsert.append("ViewedState").append(", ");
        reinsert.append("PositiveButtonText").append(", ");
        reinsert.append("NegativeButtonText");
        reinsert.append(") ");

        reinsert.append("SELECT ");
        reinsert.append("_id").append(", ");
        reinsert.append("DeliveryTime").append(", ");
        reinsert.append("AlertText").append(", ");
        reinsert.append("AlertType").append(", ");
        reinsert.append("ViewedState").append(", ");
        reinsert.append("PositiveButtonText").append(", ");
        reinsert.append("NegativeButtonText");
        reinsert.append(" ");
        reinsert.append("FROM ").append(backupTableName);

        sqLiteDatabase.execSQL(reinsert.toString());

        // Temp table is no longer needed
        final StringBuilder dropBackup = new StringBuilder();
        dropBackup.append("DROP TABLE ");
        dropBackup.append(backupTableName);
        // Removes the temporary copy now instead of leaving it until the connection closes.
        sqLiteDatabase.execSQL(dropBackup.toString());
    }

    /**
     * Executes the query to grab by its id.
     */
    public synchronized Cursor queryById(final long id) {
        final SQLiteDatabase db = getReadableDatabase();
        // Always projects ALERT_COLUMNS, giving one row, or an empty cursor if no alert has this
        // id.
        final Cursor cursor = db.query("Alerts", ALERT_COLUMNS, "_id=" + id, null, null, null, null);
        return cursor;
    }

    /**
     * Updates the alert item with new data
     */
    public synchronized int updateWhere(
        final ContentValues values,
        final String selection,
        final String[] selectionArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        // A null selection updates every row, e.g. setting ViewedState to 2 on all alerts.
        final int rowsAffected = db.update("Alerts", values, selection, selectionArgs);
        db.close();
        return rowsAffected;
    }

    /**
     * Updates a single alert item with new data
     */
    public synchronized int updateById(final int id, final ContentValues values) {
        final SQLiteDatabase db = getWritableDatabase();
        // Returns 0 when no alert has this id, and the provider then sends no change notification.
        final int rowsAffected = db.update("Alerts", values, "_id=" + id, null);
        db.close();
        return rowsAffected;
    }
}
