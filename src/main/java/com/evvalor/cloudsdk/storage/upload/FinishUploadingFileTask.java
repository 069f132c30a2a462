package com.evvalor.cloudsdk.storage.upload;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.evvalor.cloudsdk.TaskCanceledException;
import com.evvalor.cloudsdk.TaskFailedException;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.metadata.ApplyMetadataRequest;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.List;

/*
 * FinishUploadingFileTask
 * Progress is counted over one operation per chunk plus 4:
 * 		the initial VerifyChunksRequest,
 * 		the second VerifyChunksRequest,
 * 		CompleteUploadRequest,
 * 		ApplyMetadataRequest (for postUploadMetadata)
 *
 */
public class FinishUploadingFileTask extends UploadTask {
	/**
	 * The progress total is the chunk count plus 4: with 10 chunks, there are 14 operations.
	 */
	private ChunkedFile mFile;
	private AutoIncrementProgressNotifier mProgressNotifier;
	private CloudAuthorizationProvider mAuthProvider;
	private Upload mUpload;

	public FinishUploadingFileTask(CloudAuthorizationProvider authProvider, Upload upload, ChunkedFile file) {
		mAuthProvider = authProvider;
		// Holds a clone of the given upload rather than the caller's reference.
		mUpload = upload.clone();
		mFile = file;
		// computeChunks runs here and again while sending. The file length must stay the same
		// between the two calls, or the progress total will not match the chunks.
		mProgressNotifier = new AutoIncrementProgressNotifier(4 + mFile.computeChunks().size());
	}

	/**
	 * Progress from the notifier reaches a listener only through this second registration.
	 */
	@Override
	public void addListener(ProgressListener listener) {
		super.addListener(listener);
		mProgressNotifier.addListener(listener);
	}

	@Override
	public void removeListener(ProgressListener progressListener) {
		super.removeListener(progressListener);
		mProgressNotifier.removeListener(progressListener);
	}

	@Override
	public Upload call() throws TaskCanceledException, TaskFailedException, MissingChunksOnServerException, IOException {
		//The client is notified of "Started" once the task actually begins working.
		notifyStarted(mUpload);

		//check if all the user's media is already there, if so skip upload
		VerifyChunksRequest verifyRequest = new VerifyChunksRequest();
		VerifyChunksRequest.ChunksResult chunksOnServer = verifyRequest.listChunksOnServer(mAuthProvider, mUpload.guid);
		boolean isComplete = chunksOnServer.isComplete;
		// When the server already has every chunk, upload, second verification and completion are
		// skipped, and their share of the progress is reported at once.
		if (!isComplete) {
			finishSendingChunksForFile(chunksOnServer.chunks);
		} else {
			mProgressNotifier.bulkOperationCompleted(mFile.computeChunks().size() + 3, mUpload);
		}

		//apply post upload metadata
		ApplyMetadataRequest applyMetadataRequest = new ApplyMetadataRequest();
		applyMetadataRequest.applyMetadata(mAuthProvider, mUpload.guid, mUpload.postUploadMetadata);
		mProgressNotifier.operationCompleted(mUpload);
		return mUpload;
	}

	private void finishSendingChunksForFile(List<UploadChunk> receivedChunks) throws TaskCanceledException, TaskFailedException, MissingChunksOnServerException, IOException {
		//send missing chunks
		List<UploadChunk> fileChunks = mFile.computeChunks();
		// Despite its name, chunksAtServer holds the chunks the server lacks: the file's chunks
		// minus those reported. The difference relies on UploadChunk equals and hashCode.
		AbstractCollection<UploadChunk> chunksAtServer = collectionDifference(fileChunks, receivedChunks);
		int alreadySentChunks = fileChunks.size() - chunksAtServer.size();
		// With 10 chunks and 7 already on the server, progress jumps to 8 of 14.
		mProgressNotifier.bulkOperationCompleted(alreadySentChunks + 1, mUpload);//chunks at server + initial verify call

		UploadChunkRequest uploadChunkOp = new UploadChunkRequest();
		for (UploadChunk chunk : chunksAtServer) {
			uploadChunkOp.uploadChunk(mAuthProvider, mUpload.guid, mFile, chunk);
			mProgressNotifier.operationCompleted(mUpload);
			// Cancellation is checked only between chunks, so the chunk in flight finishes first.
			throwIfCanceled();
		}

		//verify that all chunks arrived at the server
		VerifyChunksRequest verifyRequest = new VerifyChunksRequest();
		VerifyChunksRequest.ChunksResult chunksInfo = verifyRequest.listChunksOnServer(mAuthProvider, mUpload.guid);
		mProgressNotifier.operationCompleted(mUpload);
		throwIfCanceled();
		// Fails only when the server reports the upload incomplete and also lacks one of the file's
		// chunks, by id and size.
		if (!chunksInfo.isComplete && !chunksInfo.chunks.containsAll(fileChunks)) {
			throw new MissingChunksOnServerException();
		}

		//all chunks uploaded successfully, tell server to process
		CompleteUploadRequest completeRequest = new CompleteUploadRequest();
		completeRequest.completeUpload(mAuthProvider, mUpload.guid);
		mProgressNotifier.operationCompleted(mUpload);
	}

	/**
	 * Copying into immutable sets collapses duplicates, and iteration follows the order of
	 * fileChunks.
	 */
	private AbstractCollection<UploadChunk> collectionDifference(Collection<UploadChunk> fileChunks, Collection<UploadChunk> receivedChunks) {
		return Sets.difference(ImmutableSet.copyOf(fileChunks), ImmutableSet.copyOf(receivedChunks));
	}
	@Override
	protected Upload getCurrentUploadState() {
		return mUpload.clone();
	}

}
