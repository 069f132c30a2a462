/*
 * Runs the pre-upload metadata step as an UploadTask. call() posts the Upload's preUploadMetadata
 * for its guid through ApplyMetadataRequest, and the result or error is handed to the task's
 * success or failure notification along with the Upload.
 */
package com.evvalor.cloudsdk.storage.metadata;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.cloudsdk.storage.upload.UploadTask;

import java.io.IOException;

public class MetadataTask extends UploadTask {
	private CloudAuthorizationProvider mAuthProvider;
	private Upload mUpload;

	public MetadataTask(CloudAuthorizationProvider authProvider, Upload upload) {
		mUpload = upload;
		mAuthProvider = authProvider;
	}

	@Override
	public Upload call() throws IOException {
		ApplyMetadataRequest applyMetadataRequest = new ApplyMetadataRequest();
		//apply pre upload metadata
		applyMetadataRequest.applyMetadata(mAuthProvider, mUpload.guid, mUpload.preUploadMetadata);
		return mUpload.clone();
	}
	@Override
	public void onFailure(Throwable error) {
		// A failed call() yields no result, so the failure is reported with the task's own Upload.
		notifyFailure(mUpload.clone(), error);
	}
	@Override
	public void onSuccess(Upload result) {
		notifySuccess(result);
	}
	@Override
	protected Upload getCurrentUploadState() {
		return mUpload.clone();
	}

}
