/*
 * Creates a new upload on the server and fills in a fresh Upload. call() first posts the file name
 * through NewUploadRequest to obtain the guid, then shares that guid through
 * GetPresentationUrlRequest and stores the returned URL as tinyUrl. setUploadPrivacy takes effect
 * only if it is called before the task runs; if it is left unset, the share uses the request's
 * unlisted default.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.upload.GetPresentationUrlRequest.PrivacySetting;

import java.io.IOException;

/**
 * InitializeUploadTask
 * Sets the guid and presentation URL for the Upload as they're created on the server.
 *
 */
public class InitializeUploadTask extends UploadTask {
	private Upload mUpload;
	private CloudAuthorizationProvider mAuthProvider;
	private String mUploadFileName;
	private PrivacySetting mPrivacySetting;

	public void setUploadPrivacy(PrivacySetting uploadPrivacySetting) {
		mPrivacySetting = uploadPrivacySetting;
	}

	public InitializeUploadTask(CloudAuthorizationProvider authProvider, String uploadFileName) {
		mUpload = new Upload();
		mAuthProvider = authProvider;
		mUploadFileName = uploadFileName;
	}

	@Override
	public Upload call() throws IOException {
		NewUploadRequest newUploadRequest = new NewUploadRequest();
		String guid = newUploadRequest.initiateUpload(mAuthProvider, mUploadFileName);
		// The guid is stored before the share request, so a failure there still reports an Upload
		// that carries the guid.
		mUpload.guid = guid;
		GetPresentationUrlRequest presentationUrlRequest = new GetPresentationUrlRequest();
		if (mPrivacySetting != null) {
			presentationUrlRequest.setPrivacySetting(mPrivacySetting);
		}
		String presentationUrl = presentationUrlRequest.getPresentationUrl(mAuthProvider, guid);
		mUpload.tinyUrl = presentationUrl;
		return mUpload.clone();
	}
	@Override
	public void onFailure(Throwable error) {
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
