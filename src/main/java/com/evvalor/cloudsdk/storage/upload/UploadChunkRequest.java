package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.CloudHttpMultipartFormPostRequest;

import java.io.IOException;

/**
 * The UploadChunkRequest class represents a request to upload a sized-chunk to the server for processing.
 * 
 */
public class UploadChunkRequest {

	/**
	 * Method creates a HTTP POST request with multi-part form data for performing the upload.
	 * The multi-part form provides two values: chunkId and data.
	 */
	public void uploadChunk(CloudAuthorizationProvider authProvider, String uploadGuid,
			ChunkedFile file, UploadChunk chunk) throws IOException {
		// create authorized request
		String request = TSCServerInfo.getStorageServerUrl() + "append/" + uploadGuid;
		// Posts to "<storage server url>append/<uploadGuid>", one request per chunk.
		CloudHttpMultipartFormPostRequest uploadRequest = new CloudHttpMultipartFormPostRequest(request);
		// The token is refreshed before headers are copied onto the request, so the headers carry
		// the current token.
		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(uploadRequest);
		uploadRequest.addFormField("chunkId", chunk.id);
		// Chunk bytes are read from the file only now, just before sending.
		uploadRequest.addFormFileField("data", file.getName(), file.readChunk(chunk));
		try {
			uploadRequest.startRequest();
		} finally {
			uploadRequest.disconnect();
		}
	}

}
