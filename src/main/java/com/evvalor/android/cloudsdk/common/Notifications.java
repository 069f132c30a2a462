/*
 * Builds the status-bar notifications for each stage of an upload (progress, done, failure, cancel
 * and permanent failure) and posts or removes them through a lazily cached NotificationManager.
 * Progress builders are kept per upload id in a static SparseArray, so repeated progress calls
 * return the same builder for the caller to update. The done, failure and cancel builders remove
 * that entry, so a later progress call starts a fresh builder. When a handler class is given, each
 * tap target is a PendingIntent that opens that class with the serialized upload under the
 * INITIALIZED_UPLOAD extra.
 */
package com.evvalor.android.cloudsdk.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.evvalor.cloudsdk.R;
import com.evvalor.cloudsdk.storage.upload.Upload;

public class Notifications {

    /**
     * The upload id is appended to each prefix. PendingIntents are matched by action, data and
     * component but not by extras, and flag 0 returns an existing match unchanged, so the id keeps
     * each upload's intent distinct instead of reusing one whose extras are stale.
     */
    private static final String ACTION_FAILURE_PREFIX = "CLOUD_UPLOAD_FAILURE";
    private static final String ACTION_DONE_PREFIX = "CLOUD_UPLOAD_DONE";
    private static final String ACTION_PROGRESS_PREFIX = "CLOUD_UPLOAD_PROGRESS";

    private static NotificationManager sNotificationManager = null;
    /**
     * Keyed by upload id and shared across all callers; an entry lives for the life of the process
     * unless the done, failure or cancel builder removes it.
     */
    private static SparseArray<NotificationCompat.Builder> sProgressNotifications = new SparseArray<NotificationCompat.Builder>();

    /**
     * Creates a progress notification to be displayed when a video is being uploaded.
     * @return progress notification
     */
    public static NotificationCompat.Builder newProgressNotification(Context context, Upload upload, Class<?> progressClass) {
        // Looking up the cache first lets an upload already in progress keep the same builder and
        // progress bar across calls.
        NotificationCompat.Builder progressBuilder = sProgressNotifications.get(upload._id);
        Intent resultIntent = new Intent();
        resultIntent.setPackage(context.getPackageName());
        // Without a progress class the intent names only the package, so the tap target carries no
        // action or component.
        if (progressClass != null) {
            resultIntent.setAction(ACTION_PROGRESS_PREFIX + "_" + upload._id);
            resultIntent.setClass(context, progressClass);
            resultIntent.putExtra("INITIALIZED_UPLOAD", upload.serialize());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Built on every call, but attached only when a new builder is created below; a reused
        // builder keeps the intent it was first given.
        PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, resultIntent , 0);
        if (progressBuilder == null) {
            String userNotificationTickerText = String.format(context.getString(R.string.uploading_service_tickertext));
            String userNotificationTitle = String.format(context.getString(R.string.uploading_service_title));
            String userNotificationContent = String.format(context.getString(R.string.uploading_service_uploading), upload.displayName);
            // Starts as a determinate bar at 0 of 100. Being ongoing, it stays in the shade until
            // explicitly cancelled, and the cancel button fires the same intent as tapping the
            // body.
            progressBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setOngoing(true)
                .setContentIntent(resultPIntent)
                .setContentText(userNotificationContent)
                .setContentTitle(userNotificationTitle)
                .setTicker(userNotificationTickerText)
                .setProgress(100, 0, false)
                .addAction(android.R.drawable.ic_menu_delete, context.getString(R.string.uploading_progress_cancel_button_text), resultPIntent);
            sProgressNotifications.append(upload._id, progressBuilder);
        }
        return progressBuilder;
    }
    
    public static NotificationCompat.Builder newDoneNotification(Context context, Upload upload, Class<?> completionClass) {
        // Clear out the progress notification
        sProgressNotifications.remove(upload._id);
        
        // Create a notification for when it's done
        String serializedUpload = upload.serialize();
        Intent resultIntent = new Intent();
        // With no completion class, a tap opens the upload's short URL through whichever app
        // handles ACTION_VIEW for it.
        if (completionClass == null) {
            resultIntent.setAction(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(upload.tinyUrl));
        } else {
            resultIntent.setAction(ACTION_DONE_PREFIX + "_" + upload._id);
            resultIntent.setClass(context, completionClass);
            resultIntent.putExtra("INITIALIZED_UPLOAD", serializedUpload);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, resultIntent , 0);
        // The visible tap goes to a package-local broadcast carrying both the serialized upload
        // and the real tap handler under TAP_HANDLER, so the broadcast's receiver gets everything
        // needed to forward the tap.
        Intent returnIntent = new Intent("com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED_TAPPED");
        returnIntent.setPackage(context.getPackageName());
        returnIntent.putExtra("INITIALIZED_UPLOAD", serializedUpload);
        returnIntent.putExtra("TAP_HANDLER", resultPIntent);
        // The request code is the upload id because this action string is identical for every
        // upload; with a fixed code, all done notifications would share one PendingIntent and its
        // first extras.
        PendingIntent returnPIntent = PendingIntent.getBroadcast(context, upload._id, returnIntent, 0);
        String userNotificationTickerText = context.getString(R.string.uploading_service_done_tickertext);
        String userNotificationTitleText = context.getString(R.string.uploading_service_done_title);
        String userNotificationContentText = String.format(context.getString(R.string.uploading_service_done), upload.displayName);
        // Auto-cancel removes the notification once tapped, and the view button and the body tap
        // both fire returnPIntent.
        return new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.app_icon)  
        .setOngoing(false)
        .setAutoCancel(true)
        .setContentIntent(returnPIntent)
        .setContentText(userNotificationContentText)
        .setContentTitle(userNotificationTitleText)
        .setTicker(userNotificationTickerText)
        .addAction(android.R.drawable.ic_menu_gallery, context.getString(R.string.uploading_completed_view_button_text), returnPIntent);
    }
    
    /**
     * Creates a notification to be displayed when a video fails to upload.
     * The intent of this notification will ReTry the upload.
     * @return notification
     */
    public static NotificationCompat.Builder newFailureNotification(Context context, Upload upload, Class<?> retryClass, int retryCount) {
        // Clear out the progress notification
        sProgressNotifications.remove(upload._id);

        Intent resultIntent = new Intent();
        resultIntent.setPackage(context.getPackageName());
        if (retryClass != null) {
            resultIntent.setAction(ACTION_FAILURE_PREFIX + "_" + upload._id);
            resultIntent.setClass(context, retryClass);
            resultIntent.putExtra("INITIALIZED_UPLOAD", upload.serialize());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, resultIntent , 0);
        String userNotificationTickerText = String.format(context.getString(R.string.uploading_service_failed_retrying), retryCount);
        String userNotificationTitleText = context.getString(R.string.uploading_service_failed);
        String userNotificationContentText = String.format(context.getString(R.string.uploading_service_failed), upload.displayName);
        NotificationCompat.Builder retryNotification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.app_icon)  
        .setOngoing(false)
        .setAutoCancel(true)
        .setContentIntent(resultPIntent)
        .setContentText(userNotificationContentText)
        .setContentTitle(userNotificationTitleText)
        .setTicker(userNotificationTickerText)
        .addAction(android.R.drawable.ic_menu_report_image, context.getString(R.string.uploading_failed_retry_button_text), resultPIntent);
        // Replaces the content text set above: a positive retryCount shows the retrying message
        // with the count, while zero or less asks the user to tap to retry.
        if (retryCount > 0) {
            retryNotification.setContentText(String.format(context.getString(R.string.uploading_service_failed_retrying), retryCount));
        } else {
            retryNotification.setContentText(context.getString(R.string.uploading_service_failed_taptoretry));
        }
        return retryNotification;
    }

    public static NotificationCompat.Builder newCancelNotification(Context context, Upload upload, Class<?> cancelClass) {
        // Clear out the progress notification
        sProgressNotifications.remove(upload._id);

        String userNotificationTickerText = context.getString(R.string.uploading_service_canceled_tickertext);
        String userNotificationTitleText = context.getString(R.string.uploading_service_canceled);
        String userNotificationContentText = String.format(context.getString(R.string.uploading_service_canceled), upload.displayName);
        Intent resultIntent = new Intent();
        resultIntent.setPackage(context.getPackageName());
        if (cancelClass != null) {
            resultIntent.setAction(ACTION_FAILURE_PREFIX + "_" + upload._id);
            resultIntent.setClass(context, cancelClass);
            resultIntent.putExtra("INITIALIZED_UPLOAD", upload.serialize());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, resultIntent , 0);
        // Unlike the other builders, this one has no action button; tapping opens cancelClass when
        // one was given.
        return new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.app_icon)  
        .setOngoing(false)
        .setAutoCancel(true)
        .setContentIntent(resultPIntent)
        .setContentText(userNotificationContentText)
        .setContentTitle(userNotificationTitleText)
        .setTicker(userNotificationTickerText);
    }
    
    /**
     * Creates a user notification to be displayed when the upload fails and
     * there are no valid Intents available to handle the resolution.
     */
    public static NotificationCompat.Builder newPermanentFailureNotification(Context context, String tickerText, String contentText) {
        String userNotificationTitleText = context.getString(R.string.uploading_service_permanent_failure_title);
        // Falls back to the ticker text when no content text is given.
        String userNotificationContentText = contentText!=null ? contentText : tickerText;
        // This tap target names only the package, with no action or component.
        PendingIntent resultPIntent = PendingIntent.getActivity(context, 0, new Intent().setPackage(context.getPackageName()) , 0);
        return new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.app_icon)  
            .setAutoCancel(true)
            .setContentIntent(resultPIntent)
            .setContentText(userNotificationContentText)
            .setContentTitle(userNotificationTitleText)
            .setTicker(tickerText);
    }
    
    public static void cancel(Context context, int notificationId) {
        cacheNotificationManagerIfNeeded(context);
        // Both cancel and notify resolve the manager lazily from the first context passed in.
        sNotificationManager.cancel(notificationId);
    }

    /**
     * Displays the notification
     */
    public static void notify(Context context, int notificationId, Notification notification) {
        cacheNotificationManagerIfNeeded(context);
        sNotificationManager.notify(notificationId, notification);
    }

    private static void cacheNotificationManagerIfNeeded(Context context) {
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
