package com.evvalor.cloudsdk.storage;

import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.storage.upload.UploadTask;
import com.evvalor.cloudsdk.storage.upload.UploadTaskScheduler;

import java.util.HashMap;

/**
 * Central entry and control point for storing large files to a user's TechSmith
 * Cloud account using authorized credentials.
 * <p>
 * Since file storage usually involves uploading a large number of bytes over a network,
 * storage operations are implemented by their Callable counterparts to take advantage
 * of thread pools and deferred task execution. At most two tasks run at the same time.
 */
public class CloudStorage {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static CloudStorage mInstance = null;
	private final int MAX_CONCURRENT_TASKS = 2;
	private final int DEFAULT_FILE_CHUNK_SIZE = 256 * 1024;

	private UploadTaskScheduler mTaskScheduler;
	private HashMap<Integer, UploadTask> mTasks;
	/**
	 * Starts at 256 * 1024 = 262144 bytes.
	 */
	private int mChunkSize = DEFAULT_FILE_CHUNK_SIZE;

	protected CloudStorage() {
		mTaskScheduler = new UploadTaskScheduler(MAX_CONCURRENT_TASKS);
		mTasks = new HashMap<Integer, UploadTask>();
	}

	public static CloudStorage getInstance() {
		if (mInstance == null) {
			mInstance = new CloudStorage();
		}
		return mInstance;
	}

	/**
	 * @return the size by which file chunks are cut, the default is 256K.
	 */
	public int getFileChunkSize() {
		return mChunkSize;
	}

	/**
	 * Set the size by which file chunks will be divided up to be sent to the server.
	 * Larger chunks will result in fewer http requests.
	 * @param desiredChunkSize
	 */
	public void setFileChunkSize(int desiredChunkSize) {
		mChunkSize = desiredChunkSize;
	}

	/**
	 * A task whose id maps to a still-running task is dropped rather than queued. A finished task
	 * under the same id is replaced. Only tasks started through this overload can be cancelled or
	 * force-failed.
	 */
	public void start(int taskId, UploadTask task) {
		UploadTask previousTask = mTasks.get(taskId);
		if (previousTask != null && previousTask.isRunning()) {
			Logging.emit(this, "Ignoring previously running task with id %d", taskId);
			return;
		}
		mTasks.put(taskId, task);
		mTaskScheduler.scheduleTask(task);
	}

	/**
	 * Unkeyed tasks are not recorded, so cancel and forceFailAll never reach them.
	 */
	public void start(UploadTask task) {
		mTaskScheduler.scheduleTask(task);
	}

	/**
	 *
	 * @param taskId
	 * @return true if there was a task to cancel. false if there were no tasks to cancel
	 */
	public boolean cancel(int taskId) {
		boolean cancelResult = false;
		UploadTask task = mTasks.get(taskId);
		if (task != null) {
			task.cancel();
			cancelResult = true;
		}
		return cancelResult;
	}

	public void forceFailAll() {
		for (int taskId : mTasks.keySet()) {
			mTasks.get(taskId).fail();
		}
		// After clearing, cancel returns false for every id that was failed here.
		mTasks.clear();
	}

	public void shutdown() {
		mTaskScheduler.shutdown();
	}

}
