/*
 * Posts an authorized request with no form fields to the storage server's complete endpoint for an
 * upload guid. FinishUploadingFileTask calls it after the second chunk verification passes, and
 * any request failure surfaces as IOException.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;

public class CompleteUploadRequest {

	public void completeUpload(CloudAuthorizationProvider authProvider, String guid) throws IOException {
		String requestUrl = TSCServerInfo.getStorageServerUrl() + "complete/" + guid;
		CloudHttpUrlEncodedPostRequest request = new CloudHttpUrlEncodedPostRequest(requestUrl);
		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(request);
		try {
			request.startRequest();
		} finally {
			request.disconnect();
		}
	}

}
