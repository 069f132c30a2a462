package com.evvalor.cloudsdk.authenticator;

/**
 * Hears the outcome of a sign-in or sign-up attempt.
 */
public interface AuthenticationListener {
	/**
	 * @param tokens the access token set the attempt obtained
	 * @param action whether the user signed in or signed up
	 */
	public void onAuthenticationSuccess(AccessTokenSet tokens, AuthenticationAction action);

	public void onAuthenticationFailure();
}
