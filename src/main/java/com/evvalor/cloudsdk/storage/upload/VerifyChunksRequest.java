package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.UnknownResponseException;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.CloudHttpGetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * VerifyChunksRequest is used to query the list of Chunks associated with a video upload from 
 * the storage server.
 * 
 */
public class VerifyChunksRequest {

	/**
	 * This is an inner class, so an instance needs an enclosing VerifyChunksRequest. The raw List
	 * is stored unchecked as List<UploadChunk>.
	 */
	public class ChunksResult {

		public ChunksResult(boolean isComplete, List chunks) {
			this.isComplete = isComplete;
			this.chunks = chunks;
		}

		public final boolean isComplete;
		public final List<UploadChunk> chunks;
	}
	
	/**
	 * Fetches the list of chunks for this upload from the techsmith storage server.
	 * This request is a synchronous (blocking) method
	 * 
	 * @param authProvider Provider used to authorize the request
	 * @param uploadGuid Identifier of the upload on the server
	 * @return The list of chunks associated with this upload and whether or not the upload is complete
	 */
	public ChunksResult listChunksOnServer(CloudAuthorizationProvider authProvider, String uploadGuid) throws IOException 
	{
		// format url
		String baseUrl = TSCServerInfo.getStorageServerUrl();
		// Issues a GET to "<storage server url>getchunks/<uploadGuid>".
		String getChunksUrl = baseUrl + "getchunks/" + uploadGuid;
		CloudHttpGetRequest request = new CloudHttpGetRequest(getChunksUrl);
		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(request);
		
		// issue request
		JsonNode rootNode;
		final boolean isUploadComplete;
		JsonNode chunksNode;
		try {
			request.startRequest();

			// parse the list of chunks and return
			rootNode = request.getResponseAsJSON();
			JsonNode uploadIsCompleteNode = rootNode.get("UploadIsComplete");
			// A missing "UploadIsComplete" counts as not complete.
			isUploadComplete = uploadIsCompleteNode != null ? uploadIsCompleteNode.getBooleanValue() : false;
			chunksNode = rootNode.get("Chunks");
		} finally {
			// The body is already parsed, so the connection is released before the chunk list is
			// checked.
			request.disconnect();
		}
		// A missing or non-array "Chunks" is an error even when the server reports the upload
		// complete.
		if( chunksNode == null || !chunksNode.isArray() ){
			throw new UnknownResponseException("'Chunks' not defined as a top level element in get chunks response.", rootNode.toString());
		}
		
		// for each item in the list, add to List<UploadChunk>
		List<UploadChunk> chunks = new ArrayList<UploadChunk>();
		Iterator<JsonNode> iter = chunksNode.iterator();
		while(iter.hasNext()){
			JsonNode chunkNode = iter.next();
			// Each entry must carry "Id" and "Size". A missing key makes get return null.
			String chunkId = chunkNode.get("Id").asText();
			int size = chunkNode.get("Size").asInt();
			// The server gives no position, so these chunks match local ones by id and size only.
			chunks.add(new UploadChunk(chunkId, size));
		}
		return new ChunksResult(isUploadComplete, chunks);
	}
}
