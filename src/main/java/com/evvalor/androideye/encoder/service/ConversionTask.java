/*
 * One export job that ConverterService runs: convert returns a result code, and cancel releases
 * the job's encoder afterwards.
 */
package com.evvalor.androideye.encoder.service;

import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.androideye.analytics.AnalyticsEvent;

public interface ConversionTask {
	int convert(ProgressUpdater updater);

	void cancel();
	
	public AnalyticsEvent getAnalyticsType();
}
