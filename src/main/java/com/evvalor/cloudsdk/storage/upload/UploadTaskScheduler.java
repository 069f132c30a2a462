/*
 * Runs upload tasks on a fixed-size thread pool; each task is submitted as a callable and also
 * registered as its own future callback, run on the finishing thread, so its success or failure
 * listeners fire when it ends.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public class UploadTaskScheduler {

	private ListeningExecutorService mThreadPool;
	
	public UploadTaskScheduler(int thread_count){
		mThreadPool = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(thread_count));
	}
	
	public void shutdown(){
		mThreadPool.shutdown();
	}
	
	public void scheduleTask(UploadTask task){
		ListenableFuture<Upload> future = mThreadPool.submit(task);
		Futures.addCallback( future, task, MoreExecutors.directExecutor());
	}
}
