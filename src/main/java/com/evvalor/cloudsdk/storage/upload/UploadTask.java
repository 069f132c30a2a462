package com.evvalor.cloudsdk.storage.upload;

import com.google.common.util.concurrent.FutureCallback;
import com.evvalor.cloudsdk.TaskCanceledException;
import com.evvalor.cloudsdk.TaskFailedException;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A task is both the Callable run by the pool and its own future callback. onSuccess and onFailure
 * pass the outcome on to listeners.
 */
public abstract class UploadTask implements FutureCallback<Upload>, Callable<Upload> {
	
	protected volatile boolean mIsCanceled = false;
	protected volatile boolean mIsFailed = false;
	private ArrayList<ProgressListener> mListeners = new ArrayList<ProgressListener>();
	private boolean mIsRunning = false;
	
	/**
	 * Returns the current upload object.
	 * This method is called on cancellation, failure or task errors to extract the state of
	 * the upload object. Typical implementations of this method will return the last
	 * recorded state of the data object.
	 * @return The last recorded upload state.
	 */
	abstract protected Upload getCurrentUploadState();
	
	protected void notifyFailure(Upload upload, Throwable error){
		for( ProgressListener listener : mListeners){
			listener.onFailure(upload, error);
		}
	}
	
	protected void notifySuccess(Upload upload){
		for( ProgressListener listener : mListeners){
			listener.onComplete(upload);
		}
	}
	
	protected void notifyStarted(Upload upload){
		// isRunning becomes true only when a subclass calls this, so it stays false during any
		// work done before.
		mIsRunning = true;
		for( ProgressListener listener : mListeners){
			listener.onStart(upload);
		}
	}
	
	/**
	 * Adds a listener used to stay updated upload progress.
	 * @param listener The progress listener to add.
	 */
	public void addListener(ProgressListener listener){
		mListeners.add(listener);
	}

	/**
	 * Removes a listener used to stay updated upload progress.
	 * @param listener The progress listener to remove.
	 */
	public void removeListener(ProgressListener listener){
		mListeners.remove(listener);
	}

	public void removeListeners(){
		mListeners.clear();
	}

	/**
	 * Only sets a flag. A running call() stops at its next throwIfCanceled, and the state returned
	 * is the one recorded at this moment.
	 */
	public Upload cancel(){
		mIsCanceled = true;
		return getCurrentUploadState();
	}	
	
	public Upload fail(){
		mIsFailed = true;
		return getCurrentUploadState();
	}	

	
	public boolean isRunning(){
		return mIsRunning;
	}

	@Override
	public void onSuccess(Upload result) {
		mIsRunning = false;
		notifySuccess(result);
	}

	@Override
	public void onFailure(Throwable t) {
		mIsRunning = false;
		// No result exists on failure, so listeners get the last recorded state. Cancellation and
		// fail() also arrive here as exceptions.
		notifyFailure(getCurrentUploadState(), t);
	}

	protected void throwIfCanceled() throws TaskCanceledException, TaskFailedException {
		// Cancellation wins when both flags are set.
		if( mIsCanceled ){
			throw new TaskCanceledException();
		} else if( mIsFailed ){
			throw new TaskFailedException();
		}		
	}
}
