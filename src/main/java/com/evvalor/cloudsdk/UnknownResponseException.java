/*
 * IOException carrying, besides its message, the raw server response (such as a redirect target)
 * that could not be interpreted.
 */
package com.evvalor.cloudsdk;

import java.io.IOException;

public class UnknownResponseException extends IOException {
	
	/**
	 * Class version.
	 */
	private static final long serialVersionUID = 7227890534206447813L;
	private String mResponse;
	
	public UnknownResponseException(String message, String response)  {
		super(message);
		mResponse = response;
	}

	public String getResponse() {
		return mResponse;
	}
}
