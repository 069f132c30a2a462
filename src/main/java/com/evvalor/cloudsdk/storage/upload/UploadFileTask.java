/*
 * Runs one file upload as a callable task: it creates the upload on the server, posts each chunk,
 * checks the server's chunk list, completes the upload, applies post-upload metadata and fetches
 * the presentation URL. A single Upload record is filled in along the way, and clones of it are
 * returned both as the result and whenever the base class asks for the current state. Each step
 * advances the progress notifier, then checks for cancellation or failure before the next one
 * starts.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TaskCanceledException;
import com.evvalor.cloudsdk.TaskFailedException;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.metadata.ApplyMetadataRequest;

import java.io.IOException;
import java.util.List;

public class UploadFileTask extends UploadTask {

	protected Upload mUpload;
	protected AutoIncrementProgressNotifier mProgressNotifier;
	private CloudAuthorizationProvider mAuthProvider;
	private ChunkedFile mFile;
	
	public UploadFileTask(int uploadId, CloudAuthorizationProvider authProvider, ChunkedFile file){
		mAuthProvider=authProvider;
		mFile = file;
		mUpload = new Upload();
		mUpload._id = uploadId;
		mUpload.localPath = mFile.getFilePath();
		mUpload.displayName = mFile.getName();
		int minMessageCount = mFile.computeChunks().size();
		// one step per chunk plus five request steps
		mProgressNotifier = new AutoIncrementProgressNotifier(minMessageCount+5);
	}
	
	@Override
	public void addListener(ProgressListener listener){
		// Listeners go to both the base class, for start, success and failure events, and the
		// notifier, for per-step progress.
		super.addListener(listener);
		mProgressNotifier.addListener(listener);
	}
	
	@Override
	public void removeListener(ProgressListener listener){
		super.removeListener(listener);
		mProgressNotifier.removeListener(listener);
	}
	
	public void setUploadDisplayName(String displayName){
		mUpload.displayName = displayName;
	}
	
	@Override
	public Upload call() throws TaskCanceledException, TaskFailedException, MissingChunksOnServerException, IOException {
		
		mUpload.localPath = mFile.getFilePath();
		NewUploadRequest uploadReq = new NewUploadRequest();
		String uploadGuid = uploadReq.initiateUpload(this.mAuthProvider, mFile.getName());
    	mUpload.guid = uploadGuid;
		mProgressNotifier.operationCompleted(mUpload);
    	
		// Cancellation is only checked between steps, so a request already under way runs to its
		// end before the task stops.
		throwIfCanceled();
		
		notifyStarted(mUpload);
		
		// upload each chunk
		UploadChunkRequest uploadChunkReq = new UploadChunkRequest();
		List<UploadChunk> chunks = mFile.computeChunks();
		for( UploadChunk chunk : chunks){
			uploadChunkReq.uploadChunk(this.mAuthProvider, uploadGuid, mFile, chunk);
			mProgressNotifier.operationCompleted(mUpload);
			throwIfCanceled();
		}
		
		// fetch the list of chunks from the server 
		VerifyChunksRequest getChunksReq = new VerifyChunksRequest();
		VerifyChunksRequest.ChunksResult result = getChunksReq.listChunksOnServer(this.mAuthProvider, uploadGuid);
		mProgressNotifier.operationCompleted(mUpload);
		throwIfCanceled();

		// if the complete flag is not set, then we need to compare the local and remote chunks
		// before completing the upload.

		boolean isUploadComplete = result.isComplete || result.chunks.containsAll(chunks);
		if( !isUploadComplete ){
			throw new MissingChunksOnServerException();
		}
		
		CompleteUploadRequest completeUploadReq = new CompleteUploadRequest();
    	completeUploadReq.completeUpload(this.mAuthProvider, uploadGuid);
		mProgressNotifier.operationCompleted(mUpload);
		throwIfCanceled();
		
    	ApplyMetadataRequest applyMetadataRequest = new ApplyMetadataRequest();
    	applyMetadataRequest.applyMetadata(this.mAuthProvider, mUpload.guid, mUpload.postUploadMetadata);
		mProgressNotifier.operationCompleted(mUpload);
		throwIfCanceled();
		
    	GetPresentationUrlRequest getPresentationRequest = new GetPresentationUrlRequest();
		String presentationUrl = getPresentationRequest.getPresentationUrl(this.mAuthProvider, uploadGuid);
    	mUpload.tinyUrl = presentationUrl;
		mProgressNotifier.operationCompleted(mUpload);
		
		// A clone is returned so callers can't change the record this task keeps updating.
		return mUpload.clone();
	}

	@Override
	protected Upload getCurrentUploadState() {
		return mUpload.clone();
	}
}
