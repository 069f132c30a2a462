/*
 * Implements every ProgressListener callback as a no-op, so subclasses override only the events
 * they need.
 */
package com.evvalor.cloudsdk.storage.upload;

public class SimpleProgressListener implements ProgressListener {
	@Override
	public void onStart(Upload currentUploadInfo) {}
	@Override
	public void onProgress(Upload currentUploadInfo, float kPercentCompleted) {}
	@Override
	public void onComplete(Upload currentUploadInfo) {}
	@Override
	public void onFailure(Upload currentUploadInfo, Throwable error) {}
}
