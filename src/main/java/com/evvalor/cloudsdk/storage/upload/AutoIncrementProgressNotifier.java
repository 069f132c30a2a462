package com.evvalor.cloudsdk.storage.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * This progress notifier allows you to set the total number of tasks you'll be notifying
 * on. Then, as .operationCompleted() is called, the onProgress() hooks will be
 * called with the fraction completed, capped at 1.0.
 *
 */
public class AutoIncrementProgressNotifier {

	private List<ProgressListener> mListeners;
	private int mOperationsCompleted = 0;
	private int mTotalOperations;

	/**
	 * Construct an AutoIncrementProgressNotifier which will be notified X times before every
	 * task is complete.
	 * @param totalOperations
	 */
	public AutoIncrementProgressNotifier(int totalOperations) {
		// Zero is rejected because the total is the divisor of the progress fraction.
		if (totalOperations < 1) {
			throw new IllegalArgumentException(String.format("There must be at least one operation to complete. Supplied: '%d'", totalOperations));
		}
		mTotalOperations = totalOperations;
		mListeners = new ArrayList<ProgressListener>();
	}

	public void addListener(ProgressListener progressListener) {
		mListeners.add(progressListener);
	}

	public void removeListener(ProgressListener progressListener) {
		mListeners.remove(progressListener);
	}


	/**
	 * Mark one more operation has been completed, and notify all listeners
	 * of the new progress through the UploadTask.
	 */
	public void operationCompleted(Upload toSend) {
		mOperationsCompleted++;
		boundProgressAndNotify(toSend);
	}

	private void boundProgressAndNotify(Upload toSend) {
		// Completions beyond the total are clamped: 5 of 4 reports 1.0 rather than 1.25. The float
		// casts avoid integer division, which would report 0 until the last operation.
		final float kPercentCompleted = Math.min(1.0f, ((float)mOperationsCompleted / (float)mTotalOperations));
		for(ProgressListener listener : mListeners) {
			listener.onProgress(toSend, kPercentCompleted);
		}
	}
	/**
	 * Mark several operations as completed at once and notify all listeners
	 * of the new progress.
	 * @param operations
	 */
	public void bulkOperationCompleted(int operations, Upload uploadInfo) {
		// The count is added as given, and listeners are notified once rather than once per
		// operation.
		mOperationsCompleted += operations;
		boundProgressAndNotify(uploadInfo);
	}
}
