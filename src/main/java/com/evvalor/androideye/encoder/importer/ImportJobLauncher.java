/*
 * Gates queued video imports before handing them to ConverterService, keeping all task state in
 * ImportQueueDatabase. enqueueImport stores a task and runs processImportTask at once. That method
 * leaves finished tasks alone and deletes tasks past the attempt limit with a failure broadcast.
 * It also deletes tasks whose source has no video; otherwise it counts an attempt and calls
 * launchImportIntent. relaunchDeadImports sends every unfinished task through the same gate, so
 * each relaunch uses up another attempt.
 */
package com.evvalor.androideye.encoder.importer;

import android.content.Context;
import android.content.Intent;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ImportEvents;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.encoder.EncoderIntents;
import com.evvalor.androideye.encoder.service.ConverterService;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.VideoMetadataUtils;

import java.util.Collection;

public class ImportJobLauncher
{
    private static void processImportTask( Context context, long taskId )
    {
        // SQLite insert returns -1 when the row could not be written, so a failed enqueue arrives
        // here and is dropped without touching the queue.
        if( taskId < 0 )
        {
            return; // invalid
        }

        // A task counts as finished once its ImportDuration column is non-null; its row is left in
        // place.
        if( ImportQueueDatabase.getInstance().isFinished( taskId ) )
        {
            DebugLog.info( ImportJobLauncher.class, "Import %d is finished, not enqueueing", taskId );
        }
        else if( ImportQueueDatabase.getInstance().getImportAttempts( taskId ) > 5 )
        {
            // The source path and recording id are read before deleteTaskFiles removes the row,
            // because once it is gone the getters fall back to null and -1.
            String filepath = ImportQueueDatabase.getInstance().getSourceVideo( taskId );
            long recordingId = ImportQueueDatabase.getInstance().getLongValue( taskId, "RecordingId", 
                    -1L );
            DebugLog.info( ImportJobLauncher.class, "filepath = %s", filepath );
            DebugLog.info( ImportJobLauncher.class,
                    "Import %d has exceeded maximum number of retries, deleting task", taskId );
            ImportQueueDatabase.getInstance().deleteTaskFiles( taskId );
            context.sendBroadcast( EncoderIntents.importFailedIntent( context, filepath, taskId,
                    recordingId ) );
        }
        else
        {
            // The counter is raised before the source check and the launch, so a launch that fails
            // still uses up an attempt. Stored counts start at 0: calls that read 0 through 5
            // launch with counts 1 through 6, and the next call reads 6 and takes the limit branch
            // above, so a task gets at most six launches.
            long importAttempts = ImportQueueDatabase.getInstance().incrementImportAttempts( taskId );
            String videoSource = ImportQueueDatabase.getInstance().getSourceVideo( taskId );
            // A source without a video track ends the task with its row and target files removed,
            // but no failure broadcast is sent.
            if( !VideoMetadataUtils.hasVideo( videoSource ) )
            {
                DebugLog.info( ImportJobLauncher.class,
                        "Canceling import task %d with invalid video file %s", taskId, videoSource );
                ImportQueueDatabase.getInstance().deleteTaskFiles( taskId );
            }
            else
            {
                ImportQueueDatabase.getInstance().setEnqueueTime( taskId, System.currentTimeMillis() );

                // Only launches after the first are reported, e.g. attemptNumber 2 for the second
                // launch.
                if (importAttempts > 1)
                {
                    Analytics.logEvent( ImportEvents.importRetry, "attemptNumber", ""
                            + (int) importAttempts );
                }
                
                try
                {
                    launchImportIntent( context, taskId );
                }
                catch ( StorageUnavailableException e )
                {
                    // On this path the row keeps ImportDuration null, so relaunchDeadImports will
                    // pick the task up again.
                    DebugLog.error( ImportJobLauncher.class,
                            "Failed to launch import intent: %s", e.getMessage() );
                }
            }
        }
    }

    public static void enqueueImport( Context context, String filepath, String importSource, 
            Recording recording )
    {
        long taskId = ImportQueueDatabase.getInstance().enqueue( filepath, recording.getKind( ), 
                recording.getAudioPath( ), recording.getId( ) );
        ImportQueueDatabase.getInstance().setImportSource( taskId, importSource );
        processImportTask( context, taskId );
    }

    public static void relaunchDeadImports( Context context )
    {
        // Every row whose ImportDuration is still null counts as pending, including tasks launched
        // earlier that never reported completion.
        Collection<Long> pendingTaskIds = ImportQueueDatabase.getInstance().getPendingTaskIds();
        for( long taskId : pendingTaskIds )
        {
            DebugLog.info( ImportJobLauncher.class, "Adding dead importing job %d", taskId );
            processImportTask( context, taskId );
        }
    }

    
    static void launchImportIntent( Context context, long taskId ) throws StorageUnavailableException
    {
        // All values come from the task's row rather than from the caller, so a relaunch after a
        // restart builds the same intent as the first launch.
        String filepath = ImportQueueDatabase.getInstance().getSourceVideo( taskId );
        DebugLog.info( ImportJobLauncher.class,
                "Launching import intent for task %d, path = %s", taskId, filepath );

        Intent serviceIntent = new Intent( context, ConverterService.class );
        String videoSourceFilePath = ImportQueueDatabase.getInstance().getSourceVideo( taskId );
        String videoOutputFilePath = ImportQueueDatabase.getInstance().getTargetVideo( taskId );
        String audioOutputFilePath = ImportQueueDatabase.getInstance().getTargetAudio( taskId );
        String importSource = ImportQueueDatabase.getInstance().getImportSource( taskId );
        long recordingId = ImportQueueDatabase.getInstance().getLongValue( taskId, "RecordingId", -1 );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.task_id", taskId );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.video_source", videoSourceFilePath );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.video_output", videoOutputFilePath );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.audio", audioOutputFilePath );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.temp", FileUtilities.getTempDirectory() );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.package", context.getPackageName() );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.import", true );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.importsource", importSource );
        // The display name is added only when the recording id still resolves to a recording; the
        // id itself is always sent, and it is -1 if the row is missing.
        Recording rec = RecordingManager.getInstance().getRecording( recordingId );
        if (rec != null)
            serviceIntent.putExtra( "com.evvalor.androideye.encoder.display_name", rec.getDisplayName() );
        serviceIntent.putExtra( "com.evvalor.androideye.encoder.recording_id", recordingId );
        context.startService( serviceIntent );
    }
}
