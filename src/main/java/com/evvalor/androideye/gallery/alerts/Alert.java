/*
 * Holds one row of the Alerts table as a plain object, built either empty or from a cursor
 * positioned on a row, and writes itself back through the alerts content provider. fromCursor
 * reads the AlertType column first to pick the concrete subclass, so callers get a ShareAlert or a
 * DetailAlert from the same cursor. A viewedState of 2 is treated as viewed across this package,
 * and new objects start at 1, matching the column default.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Locale;

/**
 * An alert message stored in the alerts content provider.
 */
public abstract class Alert {

    public Long alertId;
    public long deliveryTime;
    public String alertText;
    public Type alertType;
    public int viewedState = 1; // assume new.
    public String positiveButtonText;
    public String negativeButtonText;

    public Alert() {
    }

    /**
     * Reads every column by name, so the cursor's projection must include all seven Alerts
     * columns; getColumnIndex returns -1 for a column that is missing.
     */
    public Alert(final Cursor cursor) {
        alertId = cursor.getLong(cursor.getColumnIndex("_id"));
        deliveryTime = cursor.getLong(cursor.getColumnIndex("DeliveryTime"));
        alertText = cursor.getString(cursor.getColumnIndex("AlertText"));
        alertType = parseAlertType(cursor);
        viewedState = cursor.getInt(cursor.getColumnIndex("ViewedState"));
        positiveButtonText = cursor.getString(cursor.getColumnIndex("PositiveButtonText"));
        negativeButtonText = cursor.getString(cursor.getColumnIndex("NegativeButtonText"));
    }

    private static Type parseAlertType(final Cursor cursor) {
        // Enum.valueOf throws IllegalArgumentException when the stored text is not exactly one of
        // the constant names, which are case sensitive, e.g. "openURL".
        return Type.valueOf(cursor.getString(cursor.getColumnIndex("AlertType")));
    }

    static Alert fromCursor(final Cursor cursor) {
        final Type type = parseAlertType(cursor);
        Alert alert = null;
        // All five constants have a case here; the default branch leaves the result null.
        switch (type) {
            case share:
                alert = new ShareAlert(cursor);
                break;
            case push_no_action:
            case openURL:
            case open:
            case update:
                alert = new DetailAlert(cursor);
                break;
            default:
                break;
        }
        return alert;
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[ id: \"%s\",\n  time: \"%d\",\n  alertText: \"%s\",\n  alertType: \"%s\",\n viewed: \"%b\",\n  positiveButtonText: \"%s\",\n  negativeButtonText: \"%s\"\n]",
                this.alertId,
                this.deliveryTime,
                this.alertText,
                this.alertType,
                this.viewedState == 2,
                this.positiveButtonText,
                this.negativeButtonText);
    }

    /**
     * Writes every field except alertId, so the table's autoincrement key assigns the id, and the
     * returned URI ends in that new row id. alertType must be non-null because name() is called on
     * it.
     */
    public Uri insert(final Context context) {
        final ContentValues values = new ContentValues();
        values.put("AlertText", alertText);
        values.put("AlertType", alertType.name());
        values.put("PositiveButtonText", positiveButtonText);
        values.put("NegativeButtonText", negativeButtonText);
        values.put("DeliveryTime", deliveryTime);
        values.put("ViewedState", viewedState);
        return context.getContentResolver().insert(AlertContentProvider.getAlertsUri(), values);
    }

    abstract AlertItemView createViewHolder(final AlertViewFactory factory);

    public enum Type {
        open,
        openURL,
        @SuppressWarnings("unused")
        @Deprecated
        update,

        share,
        push_no_action,
    }
}
