/*
 * Export task for a critique. convert first checks that the critique file exists. It then passes
 * the file, critiqueId and the audio path to a CritiqueConverter and maps the outcome to 0, 2 or
 * 6. cancel releases that converter's exporter and does nothing if convert never created a
 * converter.
 */
package com.evvalor.androideye.encoder.service;

import android.content.Context;

import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.androideye.analytics.AnalyticsEvent;
import com.evvalor.androideye.analytics.ExportEvents;

import java.io.File;

public class CritiqueConversionTask implements ConversionTask {

	public String critiquePath;
	public String audioPath;
	public String outputPath;

	private long critiqueId;
	
	private Context context;

	/**
	 * Created only when the critique file exists, so it stays null for result 2.
	 */
	CritiqueConverter converter;

	public CritiqueConversionTask(final Context context, final long critiqueId, final String in,
			final String audio, final String out) {
		this.context = context;
		this.critiquePath = in;
		this.audioPath = audio;
		this.outputPath = out;
		this.critiqueId = critiqueId;
	}

	private boolean fileExists(final String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	@Override
	public int convert(final ProgressUpdater updater) {
		// 0 on success, 2 when the critique file is missing, 6 when it cannot be rendered
		int result = 0;
		if (!fileExists(critiquePath)) {
			// A missing critique file returns 2 without touching the converter; ConverterService
			// then deletes the output and broadcasts a cancel.
			result = 2;
		} else {
			converter = new CritiqueConverter(updater);
			if (!converter.convert(context, critiqueId, critiquePath, audioPath, outputPath)) {
				result = 6;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return String.format("%s+%s => %s", critiquePath, audioPath,
				outputPath);
	}

	@Override
	public void cancel() {
		if (converter!=null){
			converter.cancel();
		}
		
	}

	@Override
	public AnalyticsEvent getAnalyticsType() {
		return ExportEvents.critiqueConversion;
	}
}
