/*
 * Pairs sign-up and sign-in with their endpoint action names, "Signup" and "Authorize".
 */
package com.evvalor.cloudsdk.authenticator;

public enum AuthenticationAction {
	SIGN_UP("Signup"), SIGN_IN("Authorize");
	
	private final String mEndpointAction;
	
	AuthenticationAction(String endpointAction) {
		mEndpointAction = endpointAction;
	}
	
	public String getEndpointAction() {
		return mEndpointAction;
	}
}
