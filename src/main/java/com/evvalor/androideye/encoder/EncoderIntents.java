/*
 * Builds the intents that report import and export progress, failure, success and cancellation.
 * Each one carries the task id and this app's package name as extras, so a receiver can tie a
 * report to a queue task and to the sending app. Only the import-success method sends its intent
 * itself, with sendBroadcast; the others return the intent and leave sending to the caller.
 */
package com.evvalor.androideye.encoder;

import android.content.Context;
import android.content.Intent;

import com.evvalor.utilities.MediaInfo;
import com.evvalor.utilities.VideoMetadataUtils;

public class EncoderIntents
{
	/**
	 * The source path goes under the same video-path key that the progress intents use, so
	 * failures and progress name the file the same way.
	 */
	public static Intent importFailedIntent(Context c, String source, long taskId, long recordingId)
	{
		Intent intent = new Intent("com.evvalor.androideye.encoder.import.failed");
		intent.putExtra("EXTRA_VIDEO_PATH", source);
		intent.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		intent.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		intent.putExtra("com.evvalor.androideye.encoder.recording_id", recordingId);
		return intent;
	}
	
	/**
	 * The progress value is put as an int, and nothing here limits its range. The recording id is
	 * not included, unlike in the export progress intent.
	 */
	public static Intent importProgressIntent(Context c, long taskId, String name, String source, boolean isFootage, int progress)
	{
		Intent intent = new Intent("com.evvalor.androideye.encoder.import.progress");
		intent.putExtra("com.evvalor.androideye.encoder.display_name", name);
		intent.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		intent.putExtra("EXTRA_VIDEO_PATH", source);
		intent.putExtra("EXTRA_IS_FOOTAGE", isFootage);
		intent.putExtra("EXTRA_PROGRESS", progress);
		intent.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		return intent;
	}
	
	/**
	 * Unlike the other methods here, this one broadcasts directly. It sends both the source and
	 * output paths along with the import source string.
	 */
	public static void broadcastImportSucceeded(Context c, long taskId, String source, String videoOutput, String importSource, long recordingId)
	{
		Intent i = new Intent("com.evvalor.androideye.encoder.import.succeeded");
		i.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		i.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		i.putExtra("com.evvalor.androideye.encoder.video_output", videoOutput);
		i.putExtra("com.evvalor.androideye.encoder.video_source", source);
		i.putExtra("com.evvalor.androideye.encoder.importsource", importSource);
		i.putExtra("com.evvalor.androideye.encoder.recording_id", recordingId);
		c.sendBroadcast(i);
	}
	
	/**
	 * Carries the same extras as the import progress intent, plus the recording id.
	 */
	public static Intent exportProgressIntent(Context c, long taskId, String name, String source, boolean isFootage, int progress, long recordingId)
	{
		Intent i = new Intent("com.evvalor.androideye.encoder.export.progress");
		i.putExtra("com.evvalor.androideye.encoder.display_name", name);
		i.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		i.putExtra("EXTRA_VIDEO_PATH", source);
		i.putExtra("EXTRA_IS_FOOTAGE", isFootage);
		i.putExtra("EXTRA_PROGRESS", progress);
		i.putExtra("com.evvalor.androideye.encoder.recording_id", recordingId);
		i.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		return i;
	}
	
	/**
	 * Carries only the source path, the task id and the package, with no recording id.
	 * EncoderQueueManager sends this intent when a task runs out of retries.
	 */
	public static Intent exportFailedIntent(Context c, String source, long taskId)
	{
		Intent i = new Intent("com.evvalor.androideye.encoder.export.failed");
		i.putExtra("EXTRA_VIDEO_PATH", source);
		i.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		i.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		return i;
	}
	
	public static Intent exportSucceededIntent(Context c, String source, String displayName, long taskId, long recordingId, int theSameFile, String type, long encodeTime)
	{
		// The source path is only used to read its metadata and is not put in the intent. If the
		// metadata can't be read, the duration extra is -1.
		MediaInfo info = VideoMetadataUtils.getVideoInfo(source);
		long duration = (info != null) ? info.duration : -1;
		Intent i = new Intent("com.evvalor.androideye.encoder.export.succeeded");
		i.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		i.putExtra("com.evvalor.androideye.encoder.recording_id", recordingId);
		i.putExtra("com.evvalor.androideye.encoder.encode_time", encodeTime);
		i.putExtra("com.evvalor.androideye.encoder.duration", duration);
		i.putExtra("com.evvalor.androideye.encoder.type", type);
		// Sent as a string rather than a boolean: only theSameFile == 1 gives "true", and any
		// other value, such as 0 or 2, gives "false".
		i.putExtra("com.evvalor.androideye.encoder.recovery", (theSameFile == 1) ? "true" : "false");
		i.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		i.putExtra("com.evvalor.androideye.encoder.display_name", displayName);
		return i;
	}
	
	public static Intent exportCanceledIntent(Context c, long taskId, long recordingId)
	{
		Intent i = new Intent("com.evvalor.androideye.encoder.export.canceled");
		i.putExtra("com.evvalor.androideye.encoder.task_id", taskId);
		i.putExtra("com.evvalor.androideye.encoder.recording_id", recordingId);
		i.putExtra("com.evvalor.androideye.encoder.package", c.getPackageName());
		return i;
	}
}
