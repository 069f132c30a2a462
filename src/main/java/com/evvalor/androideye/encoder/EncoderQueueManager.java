/*
 * Drives encode jobs. startConversion queues a recording, or reuses its existing task, marks it in
 * progress, gives it an output path on its first conversion, and hands that path to any waiting
 * share tasks before calling processTask. processTask drops a task whose recording is gone or that
 * has used more than five attempts. It skips a task that is already finished and has a valid file.
 * Otherwise it bumps the attempt count, stamps the enqueue time and starts ConverterService with
 * the task's extras. resumePendingJobs passes every task whose encode duration is still unset
 * through the same processTask checks.
 */
package com.evvalor.androideye.encoder;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExportEvents;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.MediaStoreHelper;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.encoder.service.ConverterService;
import com.evvalor.utilities.DebugLog;

import java.util.Collection;

public class EncoderQueueManager
{
	public static void startConversion(Context c, long recordingId) throws FileUtilities.StorageUnavailableException
	{
		EncoderQueueDatabase db = EncoderQueueDatabase.getInstance();
		long taskId = db.enqueue(recordingId);
		
		Recording recording = RecordingManager.getInstance().getRecording(recordingId);
		recording.setConvertStatus(RecordingManager.ConvertStatus.IN_PROGRESS);
		
		// Only a recording with no converted path gets a new output path and a media-store record;
		// later calls keep the existing path. Waiting share tasks receive the path here, before
		// encoding starts.
		if (Strings.isNullOrEmpty(recording.getConvertedPath()))
		{
			recording.setConvertedPath(FileUtilities.createOutputPath());
			MediaStoreHelper.insertVideoRecord(c, recording);
			
			// This is null when no share was queued for the recording. The tasks stay registered
			// after the file is attached.
			Collection<PendingShareTask> tasks = PendingShareTaskRegistry.getInstance().getPendingTasks(recordingId);
			if (tasks != null)
			{
				for(PendingShareTask task : tasks)
				{
					task.attachFile(c, recording.getConvertedPath());
				}
			}
		}
		
		processTask(c, taskId);
	}
	
	public static void resumePendingJobs(Context c)
	{
		EncoderQueueDatabase db = EncoderQueueDatabase.getInstance();
		Collection<Long> ids = db.getUnfinishedTaskIds();
		for (long id : ids)
		{
			DebugLog.log(EncoderQueueManager.class, "Adding dead encoding job %d", id);
			processTask(c, id);
		}
	}

	public static void bindConverterService(Context c)
	{
		// Flags of 0 bind without creating the service, so the connection fires only if
		// ConverterService already exists. When it connects, it removes the task that the service
		// reports.
		c.bindService(new Intent(c, ConverterService.class), new ConverterServiceConnection(c), 0);
	}
	
	// Launch the actual conversion
	static void launchConversion(Context c, long taskId, Recording recording, String videoOutput)
	{
		Intent intent = new Intent(c, ConverterService.class);
		intent.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		intent.putExtra("com.evvalor.androideye.encoder.recording_id", recording.getId());
		intent.putExtra("com.evvalor.androideye.encoder.display_name", recording.getDisplayName());
		intent.putExtra("com.evvalor.androideye.encoder.audio", recording.getAudioPath());
		intent.putExtra("com.evvalor.androideye.encoder.video_output", videoOutput);
		intent.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		intent.putExtra("com.evvalor.androideye.encoder.export", true);
		// Sets the service's type and source extras. Footage sends its own file. A Critique with a
		// composite is sent as Footage using eyePath; otherwise it is sent as Critique with its
		// file path. Any other Recording type throws.
		if (recording instanceof Footage)
		{
			intent.putExtra("com.evvalor.androideye.encoder.type", "Footage");
			intent.putExtra("com.evvalor.androideye.encoder.video_source", recording.getFilePath());
		}
		else if (recording instanceof Critique)
		{
			if (((Critique)recording).hasComposite())
			{
				intent.putExtra("com.evvalor.androideye.encoder.type", "Footage");
				intent.putExtra("com.evvalor.androideye.encoder.video_source", ((Critique) recording).eyePath());
			}
			else
			{
				intent.putExtra("com.evvalor.androideye.encoder.type", "Critique");
				intent.putExtra("com.evvalor.androideye.encoder.video_source", recording.getFilePath());
			}
		}
		else
		{
			throw new RuntimeException("Invalid recording type");
		}
		DebugLog.log(EncoderQueueManager.class, "EncoderQueueManager::launching conversion taskId: %d", taskId);
		c.startService(intent);
	}
	
	private static void processTask(Context c, long taskId)
	{
		// Negative ids, such as -1 from a failed insert, are ignored.
		if (taskId >= 0)
		{
			EncoderQueueDatabase db = EncoderQueueDatabase.getInstance();
			
			long recordingId = db.getRecordingId(taskId);
			Recording recording = RecordingManager.getInstance().getRecording(recordingId);
			
			if (recording == null)
			{
				DebugLog.log(EncoderQueueManager.class, "Recording %d has been deleted, deleting encoding", recordingId);
				db.removeTask(taskId);
			}
			else
			{
				// see if this task has already been finished
				boolean isFinished = db.isTaskFinished(taskId) && recording.hasValidFile();
				if (isFinished)
				{
					DebugLog.log(EncoderQueueManager.class, "Encoding %d is finished, not enqueueing", taskId);
				}
				else if (db.getEncodeAttempts(taskId) > 5)
				{
					DebugLog.log(EncoderQueueManager.class, "Encoding %d has exceeded maximum number of retries, deleting task", taskId);
					db.removeTask(taskId);
					
					c.sendBroadcast(EncoderIntents.exportFailedIntent(c, recording.getFilePath(), taskId));
				}
				else
				{
					long numAttempts = db.incrementEncodeAttempts(taskId);
					db.setEnqueueTime(taskId, System.currentTimeMillis());
					
					// Only second and later launches are logged as retries. The attempt number
					// re-read from the database equals numAttempts.
					if (numAttempts > 1)
					{
						Analytics.logEvent(ExportEvents.exportRetry, "type", recording.getType(),
								"attemptNumber", ""+db.getEncodeAttempts(taskId));
					}
					
					launchConversion(c, taskId, recording, recording.getConvertedPath());
				}
			}
		}
	}
}
