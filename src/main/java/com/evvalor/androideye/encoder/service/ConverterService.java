/*
 * Intent service that handles one video export or import per intent on its worker thread, at
 * minimum priority. Export chooses a FootageConversionTask or a CritiqueConversionTask from the
 * type extra, runs it, and broadcasts progress, success or cancellation. Import runs
 * CyclopsImporter into a temp file and renames that file onto the output path. Details of the
 * current job live in static fields, so sendProgress can describe the job whenever a converter
 * calls updateProgress. The binder's getTaskId clears the running flag and returns the current
 * job's id. A KeepAliveAlarm is armed around each conversion and rescheduled on every progress
 * report.
 */
package com.evvalor.androideye.encoder.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.google.common.base.Strings;
import com.evvalor.android.stagefright.CyclopsImporter;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.android.video.PlaybackClock;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ImportEvents;
import com.evvalor.androideye.encoder.ConverterKicker;
import com.evvalor.androideye.encoder.EncoderIntents;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.KeepAliveAlarm;
import com.evvalor.utilities.MediaInfo;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.VideoMetadataUtils;

import java.io.File;

/******************************************************************
 * Service subclass for handling video import/export.
 * Pass data in on the Intent as follows:
 *   com.evvalor.androideye.encoder.export : True if exporting
 *   com.evvalor.androideye.encoder.import : True if importing
 *   com.evvalor.androideye.encoder.video_source : The path to the source video
 *   com.evvalor.androideye.encoder.video_output : The desired path for the output video
 *   com.evvalor.androideye.encoder.audio : The source audio path
 *   com.evvalor.androideye.encoder.type : The type of video Critique or Footage
 *   com.evvalor.androideye.encoder.display_name : A user-friendly name of the video
 *   com.evvalor.androideye.encoder.task_id : The unique task id
 *   com.evvalor.androideye.encoder.recording_id : The recording id
 ******************************************************************/
public class ConverterService extends IntentService implements ProgressUpdater {
	/**
	 * Cleared by cancelAndGetTaskId, which runs on a binder thread. It is volatile so the
	 * converting thread sees the change when updateProgress hands the flag back to the converter.
	 */
	static volatile boolean running;
	/**
	 * Static job state describing the conversion in progress. exportVideo or importVideo writes it
	 * at the start of each job, and sendProgress reads it.
	 */
	static long taskId;
	static String videoPath;
	static String displayName;
	static boolean isFootage;
	static boolean importMode;
	static long recordingId;

	/**
	 * Wakeup intervals used by the keep-alive alarm.
	 */
	private static long defaultUpdateInterval = 60000L;
	private static long activeUpdateInterval = 30000L;
	private static long importUpdateInterval = 20000L;
	private static long importActiveInterval = 10000L;
	/**
	 * Stays null until the first job arms it, and updateProgress skips rescheduling while it is
	 * null.
	 */
	KeepAliveAlarm keepAlive = null;
	/**
	 * The alarm is created with this interval and falls back to it when a progress report is zero;
	 * progressUpdateInterval is used once progress is above zero. importVideo overwrites both with
	 * the import pair, and nothing here sets them back.
	 */
	private long updateInterval = defaultUpdateInterval;
	private long progressUpdateInterval = activeUpdateInterval;

	public ConverterService() {
		super(ConverterService.class.getSimpleName());
	}

	/**
	 * Builds the PendingIntent that starts the ConverterKicker service; it is handed to each
	 * KeepAliveAlarm.
	 */
	private PendingIntent createKickerIntent(final Context context) {
		return PendingIntent.getService(context, 0,
				new Intent(context, ConverterKicker.class), 0);
	}

	/**
	 * Binder returned to clients. Because it delegates to cancelAndGetTaskId, asking it for the
	 * task id also cancels the running conversion.
	 */
	private final ConverterRemoteStub binder = new ConverterRemoteStub() {

		@Override
		public long getTaskId() {
			return ConverterService.cancelAndGetTaskId();
		}
	};

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// The analytics session spans the service's lifetime and is closed in onDestroy.
		Analytics.startSession(this);
	}
	
	@Override
	public void onDestroy(){
		Analytics.endSession(this);
		super.onDestroy();
	}

	/**
	 * Cancels the ongoing conversion and returns the taskId that was being
	 * converted.
	 */
	static long cancelAndGetTaskId() {
		// updateProgress returns this flag to the converter. After convert returns, exportVideo
		// turns a cleared flag into result 5.
		running = false;
		return taskId;
	}

	/**
	 * Reads the extras into locals and copies them into the static job state. It then either
	 * reuses a valid existing output (result 1) or converts. Example: an existing nonempty output
	 * with a video track skips conversion, keeps encodeTime at 0, and reports type
	 * "FootageRecovery".
	 */
	private void exportVideo(final Intent intent) {
		String outputPath;
		String tempPath;
		String videoPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.video_source");
		String audioPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.audio");
		outputPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.video_output");
		String type = intent.getStringExtra("com.evvalor.androideye.encoder.type");
		String displayName = intent
				.getStringExtra("com.evvalor.androideye.encoder.display_name");
		// Both ids default to -1 when their extras are absent.
		long taskId = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
		long recordingId = intent.getLongExtra(
				"com.evvalor.androideye.encoder.recording_id", -1);
		DebugLog.debug(this,
				"ConverterService::onHandleIntent taskId: %d, path: %s",
				taskId, videoPath);
		ConverterService.taskId = taskId;
		ConverterService.displayName = displayName;
		ConverterService.videoPath = videoPath;
		// The type extra must be present; a null type throws NullPointerException here, before any
		// broadcast is sent.
		ConverterService.isFootage = type.equals("Footage");
		ConverterService.importMode = false;
		ConverterService.running = true;
		ConverterService.recordingId = recordingId;

		// Result codes: 0 converted, 1 recovered existing output, 2 source missing,
		// 5 canceled, 6 initial failure value
		int result = 6;
		long encodeTime = 0;
		ConversionTask task = null;

		File output = new File(outputPath);
		// An existing output that is empty or has no video track is deleted, so the conversion
		// writes a fresh file.
		if (output.exists()) {
			// file already exists!
			if (output.length() > 0 && VideoMetadataUtils.hasVideo(outputPath)) {
				// great
				result = 1;
				// And report was obtained because file was recovered
				type += "Recovery";
			} else {
				// Replace bad file with good
				output.delete();
			}
		}

		// Conversion runs only when no output was recovered.
		if (result != 1) {
			// A missing audio file, or one with no audio track, becomes an empty path. The task
			// passes that path on to the exporter, and the video comes out silent.
			if (!new File(audioPath).exists()
					|| !VideoMetadataUtils.hasAudio(audioPath)) {
				DebugLog.debug(this, "Audio file missing; "
						+ "proceeding with silent video");
				audioPath = "";
			}

			// The task writes straight to the final path. On any failure code, the else branch
			// below deletes that path.
			tempPath = outputPath;
			if (type.equals("Footage")) {
				task = new FootageConversionTask(videoPath, audioPath, tempPath);
			} else if (type.equals("Critique")) {
				task = new CritiqueConversionTask(this, recordingId, videoPath,
						audioPath, tempPath);
			} else {
				// Any type other than Footage or Critique aborts the intent with an exception.
				throw new RuntimeException("Missing Type!");
			}

			// Announces 0% before the blocking conversion. The two this-qualified fields are the
			// statics set just above.
			sendBroadcast(EncoderIntents.exportProgressIntent(this, taskId,
					this.displayName, this.videoPath, isFootage, 0, recordingId));

			// The alarm is armed before convert blocks this thread, and updateProgress keeps
			// pushing it out.
			keepAlive = new KeepAliveAlarm(this, createKickerIntent(this),
					updateInterval);

			// Times only task.convert; the elapsed time travels in the success broadcast.
			PlaybackClock timer = new PlaybackClock();
			
			Analytics.startTimedEvent(task.getAnalyticsType());
			timer.reset();
			timer.start();
			DebugLog.debug(this, "ConverterService calling runConversion()");
			// Blocks until the task finishes. The task calls updateProgress, whose return value
			// tells it whether to keep going.
			result = task.convert(this);
			DebugLog.debug(this, "ConverterService returned from runConversion()");
			timer.pause();
			encodeTime = timer.getElapsedTime();
			Analytics.endTimedEvent(task.getAnalyticsType());
			
			
			// The alarm is cancelled as soon as convert returns, whatever the result.
			keepAlive.cancel();
			DebugLog.debug(this, "ConverterService::conversion finished taskId: %d",
					taskId);

			// A cancel during conversion overrides the code convert returned. For example, a 0
			// becomes 5, so the output is deleted and a canceled broadcast is sent.
			if (!running) {
				result = 5;
			}
		}

		// Codes 2, 5 and 6 fall through to the cleanup branch.
		if (result == 0 || result == 1) {
			// Debug builds fail loudly if a reported success has no video track.
			if (AndroidEyeApplication.isDebuggable(this)) {
				Preconditions.checkArgument(VideoMetadataUtils.hasVideo(outputPath),
						"ConverterService created an invalid video!");
			}
			sendBroadcast(EncoderIntents.exportSucceededIntent(this,
					outputPath, displayName, taskId, recordingId, result, type,
					encodeTime));

			// Make sure the output gets indexed by the media scanner
			Uri outputUri = Uri.fromFile(output);
			Intent scanAction = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanAction.setData(outputUri);
			sendBroadcast(scanAction);
			
		} else {
			// Clean up the temp file!
			FileUtilities.deleteFile(outputPath);
			sendBroadcast(EncoderIntents.exportCanceledIntent(this, taskId, recordingId));
		}
		
		// Releases the task's encoder after the outcome is broadcast. task stays null when the
		// output was recovered.
		if (task!=null){
			task.cancel();
		}
	}

	/**
	 * Skips the job without any broadcast when a nonempty output already exists or the source has
	 * no video track. Otherwise it converts into tempPath and renames that file onto outputPath,
	 * so outputPath is only created after the importer succeeds.
	 */
	private void importVideo(final Intent intent) {
		// Set before work starts so that updateProgress keeps telling the importer to continue.
		ConverterService.running = true;
		// Bump the update intervals to get this out in a timely fashion
		updateInterval = importUpdateInterval;
		progressUpdateInterval = importActiveInterval;

		long taskId = intent.getLongExtra("com.evvalor.androideye.encoder.task_id", -1);
		String videoPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.video_source");
		String audioPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.audio");
		String outputPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.video_output");
		String tempPath = intent
				.getStringExtra("com.evvalor.androideye.encoder.temp");
		String importSource = intent
				.getStringExtra("com.evvalor.androideye.encoder.importsource");
		String displayName = intent
				.getStringExtra("com.evvalor.androideye.encoder.display_name");
		long recordingId = intent.getLongExtra(
				"com.evvalor.androideye.encoder.recording_id", -1);
		File inputVideo = new File(videoPath);
		DebugLog.debug(this,
				"ConverterService::onHandleIntent task %d, input video = %s",
				taskId, videoPath);

		boolean importSucceeded = false;

		File outputFile = new File(outputPath);
		if (outputFile.exists() && outputFile.length() > 0) {
			DebugLog.warn(this,
					"Import already occurred for task %d\n - input video = %s\n"
							+ " - output video = %s", taskId, videoPath,
					outputPath);
		} else if (!VideoMetadataUtils.hasVideo(videoPath)) {
			DebugLog.warn(this, "Attempting to import invalid video file - %s",
					videoPath);
		} else {
			this.taskId = taskId;
			// Falls back to the source file's name when no display name was given.
			this.displayName = Strings.isNullOrEmpty(displayName) ? inputVideo.getName() : displayName;
			// Progress broadcasts for an import report the output path, not the source.
			this.videoPath = outputPath;
			// Makes sendProgress build import-progress intents until an export resets the flag.
			ConverterService.importMode = true;

			keepAlive = new KeepAliveAlarm(this,
					createKickerIntent(this), updateInterval);

			sendBroadcast(EncoderIntents.importProgressIntent(this, taskId,
					this.displayName, this.videoPath, isFootage, 0));
			CyclopsImporter exporter = new CyclopsImporter(this);
			// Blocks while importing, and progress arrives through updateProgress.
			importSucceeded = exporter.convert(videoPath, tempPath, audioPath);
			if (importSucceeded) {
				String[] decoderInfo = exporter.getDecoderInfo();
				// Decoder details are logged only for a successful conversion.
				Analytics.logEvent(ImportEvents.decoderSettings, decoderInfo);
			}
			keepAlive.cancel();
			if (exporter != null) {
				exporter.release();
			}
			if (importSucceeded) {
				// A failed rename counts as a failed import and takes the failure path.
				importSucceeded = new File(tempPath).renameTo(new File(outputPath));
			}
			if (importSucceeded) {
				EncoderIntents.broadcastImportSucceeded(this, taskId, videoPath,
						outputPath, importSource, recordingId);
			} else {
				// On failure, the audio and temp files are removed, and analytics records the
				// source's extension and the device.
				sendBroadcast(EncoderIntents.importFailedIntent(this,
						videoPath, (int)this.taskId, recordingId));

				// Clean up the audio file, if it exists
				FileUtilities.deleteFile(audioPath);

				FileUtilities.deleteFile(tempPath);
				
				// getVideoInfo can return null; then duration and size are left out of the failure
				// event.
				MediaInfo info = VideoMetadataUtils.getVideoInfo(videoPath);
				
				if (info == null){
					Analytics.logEvent(ImportEvents.importFailed,
						"mediaExtension", FileUtilities.getExtension(inputVideo),
						"Device Manufacturer", Build.MANUFACTURER,
						"Device Product Name", Build.PRODUCT);
				}else{
					Analytics.logEvent(ImportEvents.importFailed,
						"mediaExtension", FileUtilities.getExtension(inputVideo),
						"exportedMediaDuration", info.duration+"",
						"mediaWidth", info.width+"",
						"mediaHeight", info.height+"",
						"Device Manufacturer", Build.MANUFACTURER,
						"Device Product Name", Build.PRODUCT);
				}
				
			}
		}
	}

	/**
	 * Dispatches to export or import depending on the flags on the intent.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		DebugLog.debug(this, "ConverterService::onHandleIntent entry");
		// The conversion runs at minimum thread priority, so other threads get scheduled ahead of
		// it.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// Export wins when both flags are set; an intent with neither flag does nothing.
		if (intent.getBooleanExtra("com.evvalor.androideye.encoder.export", false)) {
			exportVideo(intent);
		} else if (intent.getBooleanExtra("com.evvalor.androideye.encoder.import",
				false)) {
			importVideo(intent);
		}
	}

	/**
	 * Sends progress out as an intent.
	 */
	@Override
	public boolean updateProgress(final int progress) {
		// Each report also pushes the keep-alive alarm out. Progress 0 uses updateInterval, and
		// anything higher uses progressUpdateInterval. The return value is the running flag, which
		// is false after a cancel.
		DebugLog.debug(this, "Convert progress = %d", progress);
		sendProgress(progress);
		if (keepAlive != null) {
			if (progress > 0) {
				keepAlive.reschedule(progressUpdateInterval);
			} else {
				keepAlive.reschedule(updateInterval);
			}
		}
		return ConverterService.running;
	}

	@Override
	public void onCrash() {
		// Stub
		// We don't currently handle crashes of native code
		// in the converter service.
	}

	private void sendProgress(final int progress) {
		
		// importMode, set by the current job, decides between import and export progress intents.
		if (importMode) {
			sendBroadcast(EncoderIntents.importProgressIntent(this, (int)ConverterService.taskId,
					ConverterService.displayName, ConverterService.videoPath,
					ConverterService.isFootage, progress));
		} else {
			sendBroadcast(EncoderIntents.exportProgressIntent(this, (int)ConverterService.taskId,
					ConverterService.displayName, ConverterService.videoPath,
					ConverterService.isFootage, progress, ConverterService.recordingId));
		}
	}
}
