/*
 * Starts an upload on the storage server by posting the file name as a form field to its new
 * endpoint, and returns the Id value from the JSON response as the upload guid.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

public class NewUploadRequest {

	public String initiateUpload(CloudAuthorizationProvider authProvider, String uploadFileName) throws IOException {
		//Initiate video upload step
		String requestUrl = TSCServerInfo.getStorageServerUrl() + "new/";
		CloudHttpUrlEncodedPostRequest initiateRequest = new CloudHttpUrlEncodedPostRequest(requestUrl);

		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(initiateRequest);

		initiateRequest.addFormField("fileName", uploadFileName);
		JsonNode jsonData;
		try {
			initiateRequest.startRequest();
			// The body is parsed inside the try, so the connection is closed only after it has
			// been read.
			jsonData = initiateRequest.getResponseAsJSON();
		} finally {
			initiateRequest.disconnect();
		}
		JsonNode idNode = jsonData.get("Id");
		// Only a missing Id fails here; a non-text Id is still converted with asText.
		if (idNode == null) {
			throw new IOException("Upload initiation response has no 'Id' field: " + jsonData);
		}
		String guid = idNode.asText();
		return guid;
	}

}
