/*
 * Creates a share for an upload on the presentation server and returns the textual Url from the
 * JSON reply. The request body is a JSON object holding the upload guid under Id and a privacy
 * string. That string defaults to unlisted and can be switched with setPrivacySetting before
 * getPresentationUrl is called.
 */
package com.evvalor.cloudsdk.storage.upload;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.UnknownResponseException;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.transport.ChangeRequestBuilder;
import com.evvalor.cloudsdk.transport.CloudHttpJsonChangeRequest;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Shares an upload with the given privacy setting and returns its presentation URL.
 */
public class GetPresentationUrlRequest {
	
	/**
	 * Index 0 is the unlisted value and index 1 the public value, which is the reverse of the enum
	 * order, so the switch below maps each constant explicitly.
	 */
	private static final String[] PRIVACY_SETTINGS = {"unlisted", "public"};
	private String mVideoPrivacySetting;
	
	public enum PrivacySetting {
		PUBLIC,
		UNLISTED
	}

	public GetPresentationUrlRequest() {
		mVideoPrivacySetting = PRIVACY_SETTINGS[0];
	}

	public void setPrivacySetting(PrivacySetting privacySetting) {
		switch (privacySetting) {
		case PUBLIC:
			mVideoPrivacySetting = PRIVACY_SETTINGS[1];
			break;
		case UNLISTED:
		default:
			mVideoPrivacySetting = PRIVACY_SETTINGS[0];
			break;
		}
	}

	public String getPresentationUrl(CloudAuthorizationProvider authProvider, String uploadGuid) throws IOException {

		String requestUrl = TSCServerInfo.getPresentationServerUrl() + "shares";

		CloudHttpJsonChangeRequest request = new CloudHttpJsonChangeRequest(requestUrl, ChangeRequestBuilder.ChangeRequestType.POST);

		authProvider.refreshAccessTokenIfNecessary();
		authProvider.setAuthorizationHeadersOnCloudRequest(request);

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode payload = mapper.createObjectNode();
		payload.put("Id", uploadGuid);
		payload.put("privacy", mVideoPrivacySetting);
		request.setPayload(payload.toString());
		JsonNode jsonData;
		try {
			request.startRequest();
			// The response is read inside the try, before the finally block disconnects, and
			// disconnect runs even when the request fails.
			jsonData = request.getResponseAsJSON();
		} finally {
			request.disconnect();
		}

		// A missing or non-text Url raises UnknownResponseException carrying the raw response
		// text.
		JsonNode idNode = jsonData.get("Url");
		if (idNode == null || !idNode.isTextual()) {
			// A textual 'Url' element must be defined in the response as a top level element.
			throw new UnknownResponseException("'Url' element not defined as a top level element in get presentation url response",
			                                   jsonData.toString());
		}
		return idNode.asText();
	}

}
