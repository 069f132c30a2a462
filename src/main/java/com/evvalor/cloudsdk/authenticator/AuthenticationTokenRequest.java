/*
 * Signs in with email and password by posting them to the SignIn endpoint, then takes the
 * authorization code from the redirect the server answers with, for AccessTokenRequest to
 * exchange.
 */
package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.NotAuthorizedException;
import com.evvalor.cloudsdk.UnknownResponseException;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;

public class AuthenticationTokenRequest {
	public String requestToken(ClientCredentialProvider client, String email, String password) throws IOException {
		UnknownResponseException failure;
		
		CloudHttpUrlEncodedPostRequest authCodeRequest = new CloudHttpUrlEncodedPostRequest(AuthenticationUrlUtilities.buildRequestEndpoint(client, "SignIn"));
		authCodeRequest.addFormField("Email", email);
		authCodeRequest.addFormField("Password", password);
		authCodeRequest.startRequest();
		
		// A 401 reply is raised as NotAuthorizedException, separate from the other failures.
		if (authCodeRequest.getResponseCode() == 401)
			throw new NotAuthorizedException();
		
		String redirectTarget = authCodeRequest.getResponseHeader("location");
		// One exception carrying the redirect target serves the three checks below: no Location
		// header, a redirect not to the client's URI, or no code in it.
		failure = new UnknownResponseException("Received an unrecognized redirect response during authentication.", redirectTarget);
		
		if (redirectTarget == null)
			throw failure;
		
		if (!redirectTarget.startsWith(client.getRedirectUri()))
			throw failure;
		
		String authTokenPackage = AuthenticationUrlUtilities.extractTokenFromUrl(redirectTarget);
		
		if (authTokenPackage == null)
			throw failure;

		return authTokenPackage;
	}
}
