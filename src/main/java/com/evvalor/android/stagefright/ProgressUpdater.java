package com.evvalor.android.stagefright;

/**
 * Callback handed to the native importer and exporter for progress and crash reports.
 */
public interface ProgressUpdater {
	/**
	 * Updates progress.
	 * 
	 * @param percentComplete
	 *            The current progress.
	 */
	boolean updateProgress(int percentComplete);
	
	/**
	 * Called when the native library crashes.
	 */
	void onCrash();
}
