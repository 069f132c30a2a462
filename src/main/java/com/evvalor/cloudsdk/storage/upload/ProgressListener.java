package com.evvalor.cloudsdk.storage.upload;

/**
 * onProgress will be called with values
 * 		0.0f <= kPercentCompleted <= 1.0f
 *
 * When kPercentCompleted == 1.0f, the task is done.
 */
public interface ProgressListener {
	public void onStart(Upload currentUploadInfo);
	/**
	 * Values range from 0.0 to 1.0. AutoIncrementProgressNotifier clamps the upper bound.
	 */
	public void onProgress(Upload currentUploadInfo, final float kPercentCompleted);
	public void onComplete(Upload currentUploadInfo);
	public void onFailure(Upload currentUploadInfo, Throwable error);
}
