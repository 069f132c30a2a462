package com.evvalor.cloudsdk;

import java.io.IOException;

/**
 * Thrown when the cloud refuses a request because the user's authorization is missing or no longer
 * valid (HTTP 401), so the user must sign in again.
 */
public class NotAuthorizedException extends IOException {

	/**
	 * Class version.
	 */
	private static final long serialVersionUID = 3164508231170862517L;

	public NotAuthorizedException() {
		super("Not authorized");
	}
}
