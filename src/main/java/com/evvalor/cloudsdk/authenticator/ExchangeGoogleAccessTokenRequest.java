/*
 * Trades a Google access token for this service's own token set. It posts a form-encoded request
 * to the sign-in endpoint's Token URL and maps the JSON reply onto AccessTokenSet.
 */
package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class ExchangeGoogleAccessTokenRequest {
  public static AccessTokenSet getTechSmithAccessTokenForGoogleToken(ClientCredentialProvider creds, String googleAccessToken) throws IOException {
    CloudHttpUrlEncodedPostRequest request = new CloudHttpUrlEncodedPostRequest(TSCServerInfo.getSignInV3Url() + "Token");
    // This custom grant type goes with the google_access_token field; the client id and secret
    // come from the supplied provider.
    request.addFormField("grant_type", "urn:oauth:google_access_token");
    request.addFormField("google_access_token", googleAccessToken);
    request.addFormField("client_id", creds.getClientId());
    request.addFormField("client_secret", creds.getClientSecret());
    request.addFormField("scope", "tsc.default");
    request.startRequest();
    // A reply that does not fit AccessTokenSet makes Jackson throw, which reaches the caller as
    // the declared IOException.
    return new ObjectMapper().readValue(request.getResponseAsJSON(), AccessTokenSet.class);
  }
}
