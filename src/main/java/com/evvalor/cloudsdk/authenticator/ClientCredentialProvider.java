/*
 * Supplies the OAuth client id, redirect URI and secret for sign-in requests.
 */
package com.evvalor.cloudsdk.authenticator;

public interface ClientCredentialProvider {
	public String getClientId();
	public String getRedirectUri();
	public String getClientSecret();
}
