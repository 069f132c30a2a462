/*
 * Posts an upload's metadata JSON to the presentation server's media endpoint for that upload
 * guid, authorizing the request through the given provider. Null or empty metadata ends the call
 * before any request is built, so callers may pass optional metadata without checking it.
 */
package com.evvalor.cloudsdk.storage.metadata;

import com.google.common.base.Strings;
import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.ChangeRequestBuilder;
import com.evvalor.cloudsdk.transport.CloudHttpJsonChangeRequest;

import java.io.IOException;

public class ApplyMetadataRequest {

	public void applyMetadata(CloudAuthorizationProvider authProvider, String uploadGuid, String metadataJson) throws IOException {
		if (Strings.isNullOrEmpty(metadataJson)) {
			Logging.emit(this, "Skipping empty metadata");
			return;
		}

		String requestUrl = TSCServerInfo.getPresentationServerUrl() + "media/" + uploadGuid;
		CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(requestUrl, ChangeRequestBuilder.ChangeRequestType.POST);

		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(request);
		request.setPayload(metadataJson);
		try {
			request.startRequest();
		} finally {
			request.disconnect();
		}
	}

}
