/*
 * Export task for plain footage. convert checks that the video file exists, then runs a
 * CyclopsExporter with the application context and the caller's updater. It logs the encoder
 * metrics the exporter returns. The result is 2 when the video is missing and 0 otherwise; no
 * other code is produced here. cancel releases the exporter if convert created one.
 */
package com.evvalor.androideye.encoder.service;

import com.evvalor.android.stagefright.CyclopsExporter;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.analytics.AnalyticsEvent;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExportEvents;
import com.evvalor.utilities.DebugLog;

import java.io.File;

public class FootageConversionTask implements ConversionTask {

	public String videoPath;
	public String audioPath;
	public String outputPath;

	/**
	 * Created only when the video file exists, so cancel skips the release when result is 2.
	 */
	CyclopsExporter exporter;

	public FootageConversionTask(final String video, final String audio,
			final String out) {
		videoPath = video;
		audioPath = audio;
		outputPath = out;
	}

	private boolean fileExists(final String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	@Override
	public int convert(final ProgressUpdater updater) {
		// 0 on success, 2 when the video file is missing
		int result = 0;
		if (!fileExists(videoPath)) {
			DebugLog.warn(this, "FootageConverstionTask aborted due to missing video file");
			result = 2;
		} else {
			exporter = new CyclopsExporter(AndroidEyeApplication.getInstance().getApplicationContext(), updater);
			// Blocks until encoding ends. Progress goes straight to the updater without rescaling,
			// unlike the critique path.
			String[] metrics = exporter.convert(videoPath, audioPath, outputPath);
			Analytics.logEvent(ExportEvents.encoderSettings, metrics);
		}
		return result;
	}

	@Override
	public String toString() {
		return String
				.format("%s+%s => %s", videoPath, audioPath, outputPath);
	}

	@Override
	public void cancel() {
		if (exporter != null) {
			exporter.release();
		}
	}

	@Override
	public AnalyticsEvent getAnalyticsType() {
		return ExportEvents.footageConversion;
	}
}
