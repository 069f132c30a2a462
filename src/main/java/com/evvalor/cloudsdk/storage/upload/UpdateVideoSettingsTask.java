/*
 * Re-shares an existing upload with a chosen privacy setting. call() posts the Upload's guid
 * through GetPresentationUrlRequest, writes the returned URL into tinyUrl and returns the Upload
 * through clone(). If setUploadPrivacy is not called before the task runs, the unlisted default is
 * sent.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.upload.GetPresentationUrlRequest.PrivacySetting;

import java.io.IOException;

/**
 * UpdateVideoSettingsTask
 * Applies the privacy setting to an existing Upload and refreshes its presentation URL.
 *
 */
public class UpdateVideoSettingsTask extends UploadTask {
	private Upload mUpload;
	private CloudAuthorizationProvider mAuthProvider;
	private PrivacySetting mPrivacySetting = null;

	public UpdateVideoSettingsTask(CloudAuthorizationProvider authProvider, Upload upload) {
		mAuthProvider = authProvider;
		// The given Upload is held without copying, so call() sets tinyUrl on the caller's own
		// object.
		mUpload = upload;
	}

	@Override
	public Upload call() throws IOException {
		GetPresentationUrlRequest presentationUrlRequest = new GetPresentationUrlRequest();
		if (mPrivacySetting != null) {
			presentationUrlRequest.setPrivacySetting(mPrivacySetting);
		}
		String presentationUrl = presentationUrlRequest.getPresentationUrl(mAuthProvider, mUpload.guid);
		mUpload.tinyUrl = presentationUrl;
		return mUpload.clone();
	}

	public void setUploadPrivacy(PrivacySetting privacySetting) {
		mPrivacySetting = privacySetting;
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
