package com.evvalor.androideye.gallery.alerts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.evvalor.utilities.DebugLog;

/**
 * A content provider for alert messages.
 */
public class AlertContentProvider extends ContentProvider {

    /**
     * Shared static state, rebuilt whole on each initialize call.
     */
    public static UriMatcher uriMatcher;
    /**
     * The content provider authority.
     */
    private static String packageName;
    /**
     * The base URL of the content provider.
     */
    private static Uri alertsUri;
    private static Uri pushAlertsUri;
    private static Uri shareAlertsUri;
    /**
     * Gets at the underlying data.
     */
    private AlertDatabase database;


    public static void initialize(final Context context) {
        packageName = context.getPackageName();
        alertsUri = Uri.parse("content://" + packageName).buildUpon().appendPath("alerts").build();
        pushAlertsUri = alertsUri.buildUpon().appendPath("push").build();
        shareAlertsUri = alertsUri.buildUpon().appendPath("share").build();
        // Match codes: 1 = all alerts, 2 = single alert, 3 = push alerts, 4 = share alerts.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(packageName, "alerts", 1);
        // # matches only a numeric segment, so alerts/push and alerts/share never reach code 2.
        uriMatcher.addURI(packageName, "alerts/#", 2);
        uriMatcher.addURI(packageName, "alerts/push", 3);
        uriMatcher.addURI(packageName, "alerts/share", 4);
    }

    public static Uri getAlertsUri() {
        return alertsUri;
    }

    public static Uri getPushAlertsUri() {
        return pushAlertsUri;
    }

    public static Uri getShareAlertsUri() {
        return shareAlertsUri;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        int rowsAffected = 0;
        switch (match) {
            case 1:
                DebugLog.debug(this, "Deleting multiple alerts");
                rowsAffected = database.deleteWhere(selection, selectionArgs);
                break;
            case 2:
                DebugLog.debug(this, "Deleting an alert");
                // Only digits reach here and are parsed as an int, e.g. alerts/42 deletes row 42.
                final int shareId = Integer.parseInt(uri.getLastPathSegment());
                rowsAffected = database.deleteById(shareId);
                break;
            case 4:
                DebugLog.debug(this, "Deleting multiple share alerts");
                rowsAffected = database.deleteShareAlerts(selection, selectionArgs);
                break;
            // Code 3 and unmatched URIs land here, deleting nothing and returning 0.
            default:
                break;
        }
        // Skipping the notification when nothing changed spares observers a reload.
        if (rowsAffected != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }

    @Override
    public String getType(final Uri uri) {
        final int match = uriMatcher.match(uri);
        // Only the all-alerts and single-alert URIs have a MIME type; every other URI gets null.
        String mimeType = null;
        switch (match) {
            case 1:
                mimeType = String.format("vnd.android.cursor.dir/vnd.%s.provider.alerts", packageName);
                break;
            case 2:
                mimeType = String.format("vnd.android.cursor.item/vnd.%s.provider.alerts", packageName);
                break;
            default:
                break;
        }

        return mimeType;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final int match = uriMatcher.match(uri);
        Uri.Builder uriBuilder;
        switch (match) {
            case 1:
                // The result is the inserted table's base URI plus the new row id, e.g.
                // alerts/push/7; SQLiteDatabase.insert returns -1 on failure and that value is
                // appended as is.
                uriBuilder = alertsUri.buildUpon();
                final long rowId = database.insertInto("Alerts", values);
                uriBuilder.appendPath(Long.toString(rowId));
                break;
            case 3:
                uriBuilder = pushAlertsUri.buildUpon();
                final long id = database.insertInto("PushAlerts", values);
                uriBuilder.appendPath(Long.toString(id));
                break;
            case 4:
                uriBuilder = shareAlertsUri.buildUpon();
                final long shareId = database.insertInto("ShareAlerts", values);
                uriBuilder.appendPath(Long.toString(shareId));
                break;
            default:
                // Unmatched URIs insert nothing, return null and notify no one.
                return null;
        }
        final Uri resultUri = uriBuilder.build();
        // Notifies on the new row's URI; observers registered on alerts with descendants enabled
        // also receive it.
        getContext().getContentResolver().notifyChange(resultUri, null);
        return resultUri;
    }

    @Override
    public boolean onCreate() {
        database = new AlertDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(
        final Uri uri, final String[] strings, final String selection,
        final String[] selectionArgs, final String sortOrder) {
        final int match = uriMatcher.match(uri);
        Cursor cursor = null;
        final AlertDatabase db = database;
        switch (match) {
            case 1:
                cursor = db.queryAlerts(strings, selection, selectionArgs, sortOrder);
                break;
            case 2:
                // The id path ignores the projection, selection and sort arguments; queryById
                // returns the ALERT_COLUMNS for that one row.
                final long alertId = Long.parseLong(uri.getLastPathSegment());
                cursor = db.queryById(alertId);
                break;
            case 3:
                cursor = db.queryPushAlerts(strings, selection, selectionArgs, sortOrder);
                break;
            case 4:
                cursor = db.queryShareAlerts(strings, selection, selectionArgs, sortOrder);
                break;
            // An unmatched URI yields a null cursor.
            default:
                break;
        }
        return cursor;
    }

    @Override
    public int update(
        final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        int rowsAffected = 0;
        switch (match) {
            case 1:
                // A null selection updates every alert; AlertTabChangeListener calls it that way
                // to mark all alerts viewed.
                rowsAffected = database.updateWhere(values, selection, selectionArgs);
                break;
            case 2:
                // The id is parsed as an int, e.g. alerts/42 updates row 42 only.
                final int alertId = Integer.parseInt(uri.getLastPathSegment());
                rowsAffected = database.updateById(alertId, values);
                break;
            default:
                break;
        }
        if (rowsAffected != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }
}
