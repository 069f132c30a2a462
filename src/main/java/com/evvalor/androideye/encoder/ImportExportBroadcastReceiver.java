/*
 * Receives the encoder's export, import and composite broadcasts plus taps on ready-to-share
 * notifications, and turns each into recording state changes, analytics, database updates and
 * notifications. onReceive accepts only intents whose package extra equals this app's package name
 * and dispatches on the action to one handler. A notification id is a per-kind base integer from
 * resources plus an id from the intent, usually the task id, so handlers post, replace and cancel
 * one task's progress, failure and success notifications under matching ids. A finished pending
 * share task is offered through a notification whose tap broadcasts back here.
 */
package com.evvalor.androideye.encoder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ShapeBuildIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExportEvents;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.importer.ImportQueueDatabase;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.NotificationHelper;
import com.evvalor.utilities.StringArrays;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class ImportExportBroadcastReceiver extends BroadcastReceiver
{

    // ================================================
    // Constructors
    // ================================================

    public ImportExportBroadcastReceiver()
    {
    }

    private void handleExportSucceeded(Context context, Intent intent)
    {
        DebugLog.log(this, "Receiving finished export broadcast");
        long taskId = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        long recID = intent.getLongExtra("com.evvalor.androideye.encoder.recording_id", -1);
        long encodeTimeMillis = intent.getLongExtra("com.evvalor.androideye.encoder.encode_time", -1);
        long mediaDurationMillis = intent.getLongExtra("com.evvalor.androideye.encoder.duration", -1);
        String recovery = intent.getStringExtra("com.evvalor.androideye.encoder.recovery");
        Recording rec = RecordingManager.getInstance().getRecording(recID);

        // Both durations are stored on the task before the recording is checked, so they are saved
        // even when the recording is gone.
        EncoderQueueDatabase.getInstance().setEncodeDuration(taskId, encodeTimeMillis);
        EncoderQueueDatabase.getInstance().setMediaDuration(taskId, mediaDurationMillis);

        // With no recording, only the progress notification is removed; no status change,
        // analytics or share work happens.
        if (rec == null)
        {
            // Casting the long task id to int keeps its low 32 bits before the base is added.
            NotificationHelper.cancel(context, (int)taskId + context.getResources().getInteger(ShapeBuildIds.convert_progress_notification_base));
            return;
        }

        // A recording already marked complete skips everything below, so a repeated success
        // broadcast adds no second analytics event or share notification.
        if (!rec.isConversionComplete())
        {
            rec.setConvertStatus(ConvertStatus.COMPLETE);

            String durBucket;
            // Analytics buckets: 45000 ms gives 30-60 seconds, and 150000 ms gives 150000 / 60000
            // = 2 by integer division, so "2 minutes"; a missing duration of -1 falls in the first
            // bucket.
            if (mediaDurationMillis < 10 * 1000)
                durBucket = "< 10 seconds";
            else if (mediaDurationMillis < 30 * 1000)
                durBucket = "10-30 seconds";
            else if (mediaDurationMillis < 60 * 1000)
                durBucket = "30-60 seconds";
            else
                durBucket = ((mediaDurationMillis / TimeUnit.MINUTES.toMillis(1))) + " minutes";

            // The recovery string is passed to analytics as it is, and is null when the extra was
            // absent.
            Analytics.logEvent(ExportEvents.export, "type", rec.getType(), "exportedMediaDuration", durBucket, "recovery", recovery);

            // The ratio uses float division, so a zero media duration yields infinity or NaN
            // rather than an exception.
            DebugLog.log(this, "Export Finished: %s", String.format(context.getString(ResourceIds.export_log_done), encodeTimeMillis / 1000,
                    mediaDurationMillis / 1000, (float)encodeTimeMillis / mediaDurationMillis));

            int progressID = (int)taskId;
            progressID += context.getResources().getInteger(ShapeBuildIds.convert_progress_notification_base);

            NotificationHelper.cancel(context, progressID);

            // show the notification
            Collection<PendingShareTask> pendingTasks = PendingShareTaskRegistry.getInstance().removePendingTasks(recID);

            // A null result from the registry is treated as no waiting tasks.
            if (pendingTasks != null)
            {
                for (PendingShareTask handler : pendingTasks)
                {
                    // A task that is already done gets a ready-to-share notification instead of
                    // running now; an unfinished one is performed right away.
                    if (handler.isDone())
                    {
                        NotificationCompat.Builder builder = buildExportSucceededNotification(context, rec, taskId, handler);

                        // The handler's hashCode gives each notification its own id under the
                        // succeeded base, and handleReadyToShareTapped recomputes the same sum to
                        // cancel it.
                        int notifyID = context.getResources().getInteger(ShapeBuildIds.convert_succeeded_notification_base) + handler.hashCode();
                        NotificationHelper.notify(context, notifyID, builder.build());
                    }
                    else
                    {
                        handler.perform(context);
                    }
                }
            }
        }
    }

    /** Handles a ready to share notification being tapped. */
    private void handleReadyToShareTapped(Context context, Intent intent)
    {
        // The handler comes back unparceled from the notification's broadcast; its hashCode must
        // match the one used when posting, or the cancel below misses the notification.
        PendingShareTask handler = intent.getParcelableExtra("EXTRA_TAP_HANDLER");

        int notifyID = context.getResources().getInteger(ShapeBuildIds.convert_succeeded_notification_base) + handler.hashCode();
        NotificationHelper.cancel(context, notifyID);

        Intent contentIntent = handler.getIntent();

        // perform runs only when the handler supplies an intent; otherwise the tap just dismisses
        // the notification.
        if (contentIntent != null)
        {
            handler.perform(context);
        }
    }

    private void handleExportProgress(Context context, Intent intent)
    {
        long taskID = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        String displayName = intent.getStringExtra("com.evvalor.androideye.encoder.display_name");
        String videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
        boolean isFootage = intent.getBooleanExtra("EXTRA_IS_FOOTAGE", true);
        int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);

        NotificationCompat.Builder builder = buildExportProgressNotification(context, intent, taskID, displayName, videoPath, isFootage);
        // Progress is a percentage on a fixed 0 to 100 scale; a missing extra shows 0.
        builder.setProgress(100, progress, false);

        int progressID = (int)taskID;
        progressID += context.getResources().getInteger(ShapeBuildIds.convert_progress_notification_base);

        // The id depends only on the task id, so every progress update for a task is posted under
        // one id.
        NotificationHelper.notify(context, progressID, builder.build());
    }

    private void handleExportFailed(Context context, Intent intent)
    {
        long taskID = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        String videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
        // Without a video path there is no recording to mark failed, and the notification names an
        // unknown video.
        Recording recording = videoPath != null ? RecordingManager.getInstance().getRecordingByPath(videoPath) : null;

        if (recording != null)
            recording.setConvertStatus(ConvertStatus.FAILED);

        NotificationCompat.Builder builder = buildExportFailedNotification(context, videoPath, recording);

        // The failed base keeps this id apart from the same task's progress id.
        int notificationID = (int)taskID + context.getResources().getInteger(ShapeBuildIds.convert_failed_notification_base);
        DebugLog.log(EncoderQueueManager.class, "Got unique notification id %d", notificationID);
        NotificationHelper.notify(context, notificationID, builder.build());
    }

    // ================================================
    // Private Methods
    // ================================================

    private void handleExportCanceled(Context context, Intent intent)
    {
        long taskID = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        long recID = intent.getLongExtra("com.evvalor.androideye.encoder.recording_id", -1);

        // Pending share tasks for the recording are discarded here without being performed.
        PendingShareTaskRegistry.getInstance().removePendingTasks(recID);

        String where = "ShareRecordingId=?";
        // The recording id is bound through a selection argument rather than joined into the where
        // string.
        String[] args = new String[]
        {
            Long.toString(recID)
        };

        // numDeleted is only logged; zero means the recording had no share history rows.
        int numDeleted = context.getContentResolver().delete(AlertContentProvider.getShareAlertsUri(), where, args);

        DebugLog.log(this, "Canceled export for '%d', removing %d share history items.", recID, numDeleted);

        final RecordingManager recMan = RecordingManager.getInstance();
        recMan.setExportStatus(recID, ConvertStatus.CANCELED);

        NotificationHelper.cancel(context, (int)taskID + context.getResources().getInteger(ShapeBuildIds.convert_progress_notification_base));
    }

    private void handleImportSucceeded(Context context, Intent intent)
    {
        DebugLog.log(this, "%s::handleImport()", this.getClass().getSimpleName());

        long taskId = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        DebugLog.log(this, "Finished task id %d", taskId);
        String source = intent.getStringExtra("com.evvalor.androideye.encoder.video_source");
        String importSource = intent.getStringExtra("com.evvalor.androideye.encoder.importsource");
        final long recordingId = intent.getLongExtra("com.evvalor.androideye.encoder.recording_id", -1);
        Recording rec = RecordingManager.getInstance().getRecording(recordingId);

        // An unknown recording id skips all work, including cancelling the import progress
        // notification.
        if (rec != null)
        {
            RecordingManager.getInstance().setImportStatus(recordingId, ConvertStatus.COMPLETE);

            CyclopsRenderer.renderToFile(rec.getKind(), rec.getImagePath());

            DebugLog.log(this, "Handling import with importSource = %s", importSource);
            // Only the Downloader import source has its source file deleted after import; other
            // sources keep their files. Checking for null first keeps a missing extra from
            // throwing.
            if (importSource != null && importSource.equals("Downloader"))
            {
                DebugLog.log(this, "Deleting duplicate source file %s", source);
                (new File(source)).delete();
            }

            ImportQueueDatabase.getInstance().setImportDuration(taskId, 1);

            NotificationCompat.Builder builder = buildImportSucceededNotification(context, rec);

            // The success id uses the recording id, not the task id, so repeated imports of one
            // recording share a single success notification id.
            int notifyId = (int)(context.getResources().getInteger(ShapeBuildIds.import_succeeded_notification_base) + recordingId);
            NotificationHelper.cancel(context, (int)taskId + context.getResources().getInteger(ShapeBuildIds.import_progress_notification_base));
            NotificationHelper.notify(context, notifyId, builder.build());
        }
    }

    private void handleImportProgress(Context context, Intent intent)
    {
        long taskID = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        String displayName = intent.getStringExtra("com.evvalor.androideye.encoder.display_name");
        int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);

        NotificationCompat.Builder builder = buildImportProgressNotification(context, displayName);
        builder.setProgress(100, progress, false);

        // The failure and success handlers cancel this same id, so the final result removes the
        // progress notification.
        int progressID = (int)taskID + context.getResources().getInteger(ShapeBuildIds.import_progress_notification_base);
        NotificationHelper.notify(context, progressID, builder.build());

    }

    private void handleImportFailed(Context context, Intent intent)
    {
        long taskID = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
        String videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon)
                .setTicker(context.getString(ResourceIds.importing_failure_ticker_text)).setContentTitle(context.getString(ResourceIds.importing_failure_title))
                .setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true).setAutoCancel(true);

        // The failure notice is always posted; only when the file still exists does it name the
        // file and offer a tap that restarts the import.
        File videoFile = new File(videoPath);
        if (videoFile.exists())
        {
            final String ellipsize = StringArrays.ellipsize(FileUtilities.getFileName(videoFile), 14, TextUtils.TruncateAt.MIDDLE);
            String contentText = StringArrays.format(context, ResourceIds.importing_failure_text, ellipsize);
            builder.setContentText(contentText);

            // Restart import.
            Intent importIntent = ImporterActivity.createImportIntent(context, Uri.fromFile(videoFile));
            // Using the task id as request code gives each failed task its own PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, (int)taskID, importIntent, 0));
        }

        NotificationHelper.cancel(context, (int)taskID + context.getResources().getInteger(ShapeBuildIds.import_progress_notification_base));

        int notificationID = (int)taskID + context.getResources().getInteger(ShapeBuildIds.import_failed_notification_base);
        NotificationHelper.notify(context, notificationID, builder.build());
    }

    NotificationCompat.Builder buildImportProgressNotification(Context context, String displayName)
    {
        // Marked ongoing, with a fixed when of 0 and alert-once, so the user cannot swipe it away
        // and repeated progress posts do not alert again.
        return new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon).setTicker(context.getString(ResourceIds.importing_progress_ticker_text))
                .setContentTitle(context.getString(ResourceIds.app_name))
                .setContentText(String.format(context.getString(ResourceIds.importing_progress_text), displayName)).setWhen(0).setOngoing(true).setOnlyAlertOnce(true)
                .setAutoCancel(false).setProgress(100, 0, false);
    }

    NotificationCompat.Builder buildImportSucceededNotification(Context context, Recording rec)
    {
        String title = context.getString(ResourceIds.import_succeeded_title);
        String message = String.format(context.getString(ResourceIds.import_succeeded_text), rec.getDisplayName());
        // The notification body and its watch action fire the same PendingIntent, both opening the
        // imported file's detail screen.
        Intent watchIntent = DetailActivity.createFileIntent(context, rec.getFilePath());
        PendingIntent watchPendingIntent = PendingIntent.getActivity(context, 0, watchIntent, 0);

        return new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon).setTicker(title).setContentTitle(title).setContentText(message)
                .setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(watchPendingIntent)
                .addAction(android.R.drawable.ic_menu_gallery, context.getString(ResourceIds.import_succeeded_watch_button_text), watchPendingIntent);
    }

    private NotificationCompat.Builder buildExportProgressNotification(Context context, Intent intent, long taskID, String displayName, String videoPath,
            boolean isFootage)
    {
        String tickerText = context.getResources().getString(ResourceIds.exporting_progress_ticker_text);
        String contentText;

        contentText = String.format(context.getResources().getString(ResourceIds.exporting_progress_text), displayName);

        // The notification body and its cancel action both open the detail screen with a
        // cancel-export intent for the video path.
        Intent showIntent = DetailActivity.createCancelExportIntent(context, videoPath);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon).setTicker(tickerText)
                .setContentTitle(context.getString(ResourceIds.app_name)).setContentText(contentText).setWhen(0).setOnlyAlertOnce(true).setAutoCancel(false)
                .setProgress(100, 0, false).setContentIntent(contentIntent)
                .addAction(android.R.drawable.ic_menu_delete, context.getString(ResourceIds.exporting_progress_cancel_button_text), contentIntent);
        return builder;
    }

    private NotificationCompat.Builder buildExportFailedNotification(Context context, String videoPath, Recording recording)
    {
        // A null recording, for example when the failure broadcast carried no video path, gets a
        // placeholder name.
        String recordingDisplayName = recording != null ? recording.getDisplayName() : "(unknown video)";

        String title = context.getString(ResourceIds.app_name);
        String tickerText = context.getString(ResourceIds.encoding_failure_ticker_text);
        String contentText = String.format(context.getString(ResourceIds.encoding_failure_text), recordingDisplayName);

        Intent intent = DetailActivity.createFileIntent(context, videoPath);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon).setTicker(tickerText).setContentTitle(title)
                .setContentText(contentText).setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true).setAutoCancel(true).setContentIntent(pendingIntent);
        return builder;
    }

    NotificationCompat.Builder buildExportSucceededNotification(Context context, Recording recording, long taskId, PendingShareTask handler)
    {
        String title = String.format(context.getString(ResourceIds.exporting_succeeded_title), recording.getDisplayName());
        String message = String.format(context.getString(ResourceIds.exporting_succeeded_text), recording.getDisplayName());

        // The tap broadcasts back to this receiver: the package extra lets it pass the check in
        // onReceive, and handleReadyToShareTapped reads the handler extra.
        Intent readyToShareTapped = new Intent("com.evvalor.androideye.share.ready_to_share_tapped");
        readyToShareTapped.putExtra("EXTRA_TAP_HANDLER", handler);
        readyToShareTapped.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
        readyToShareTapped.putExtra("com.evvalor.androideye.encoder.package", context.getPackageName());

        // Using the handler's hashCode as request code keeps one PendingIntent per handler,
        // because intents that differ only in extras would match an existing PendingIntent.
        PendingIntent watchPendingIntent = PendingIntent.getBroadcast(context, handler.hashCode(), readyToShareTapped, 0);

        return new NotificationCompat.Builder(context).setSmallIcon(DrawableIds.app_icon).setTicker(title).setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true)
                .setAutoCancel(true).setContentIntent(watchPendingIntent).setContentTitle(title).setContentText(message).addAction(android.R.drawable.ic_menu_share,
                        context.getString(ResourceIds.exporting_succeeded_share_button_text), watchPendingIntent);
    }

    /**
     * Stores the output of a finished composite video on its critique.
     */
    private void handleCompositeFinished(Context context, Intent intent)
    {
        long recID = intent.getLongExtra("com.evvalor.androideye.encoder.recording_id", -1);
        String path = intent.getStringExtra("com.evvalor.androideye.encoder.video_output");

        Recording rec = RecordingManager.getInstance().getRecording(recID);

        // instanceof is false for null and for recordings that are not critiques, so those
        // broadcasts store nothing.
        if (rec instanceof Critique)
        {
            Critique saveImages = (Critique)rec;
            saveImages.storeComposite(path);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getStringExtra returns null when the extra is missing, and equals on null is false, so
        // such intents are ignored.
        if (context.getPackageName().equals(intent.getStringExtra("com.evvalor.androideye.encoder.package")))
        {

            if (intent.getAction().equals("com.evvalor.androideye.encoder.export.succeeded"))
            {
                handleExportSucceeded(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.export.progress"))
            {
                handleExportProgress(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.export.failed"))
            {
                handleExportFailed(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.export.canceled"))
            {
                handleExportCanceled(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.import.succeeded"))
            {
                handleImportSucceeded(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.import.failed"))
            {
                handleImportFailed(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.import.progress"))
            {
                handleImportProgress(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.share.ready_to_share_tapped"))
            {
                handleReadyToShareTapped(context, intent);
            }
            else if (intent.getAction().equals("com.evvalor.androideye.encoder.composite.finished"))
            {
                handleCompositeFinished(context, intent);
            }
            else
            {
                // An action with a matching package but no handler here throws an exception
                // instead of being ignored.
                throw new RuntimeException("Unexpected Action: %s" + intent.getAction());
            }

        }
    }

}
