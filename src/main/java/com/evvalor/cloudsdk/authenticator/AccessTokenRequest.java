/*
 * Exchanges an authorization code for an access token set by posting an authorization_code grant
 * form to the sign-in server's Token endpoint, then mapping the JSON reply onto AccessTokenSet.
 */
package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class AccessTokenRequest {
	public AccessTokenSet getAccessToken(ClientCredentialProvider client, String authTokenPackage) throws IOException {
		CloudHttpUrlEncodedPostRequest accessTokenRequest = new CloudHttpUrlEncodedPostRequest(TSCServerInfo.getSignInUrl() + "Token");
		accessTokenRequest.addFormField("grant_type", "authorization_code");
		// authTokenPackage is the code taken from the sign-in redirect by
		// AuthenticationTokenRequest.
		accessTokenRequest.addFormField("code", authTokenPackage);
		accessTokenRequest.addFormField("redirect_uri", client.getRedirectUri());
		accessTokenRequest.addFormField("scope", "AllAccess");
		accessTokenRequest.addFormField("client_id", client.getClientId());
		accessTokenRequest.addFormField("client_secret", client.getClientSecret());
		
		accessTokenRequest.startRequest();
		JsonNode postResponse = accessTokenRequest.getResponseAsJSON();
		
		ObjectMapper mapper = new ObjectMapper();
		// Unknown reply fields are ignored through AccessTokenSet's annotation, and absent ones
		// keep their defaults.
		return mapper.readValue(postResponse, AccessTokenSet.class);
	}
}
