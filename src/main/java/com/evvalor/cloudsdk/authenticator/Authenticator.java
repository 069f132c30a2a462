/*
 * Signs a user in through two requests, first AuthenticationTokenRequest for the code and then
 * AccessTokenRequest to exchange it, either on the caller's thread or on a new background thread
 * that reports to registered listeners. Results are kept in volatile fields so other threads can
 * read them, and listeners live in a copy-on-write list that can change while being notified.
 * getAccessToken throws until an access token set has been obtained.
 */
package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.Logging;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Authenticator {
	private ClientCredentialProvider mCredentialProvider;	
	private Thread mAuthThread;
	/**
	 * Copy-on-write lets the notify loops iterate while another thread adds or removes listeners.
	 */
	private List<AuthenticationListener> mListeners = new CopyOnWriteArrayList<AuthenticationListener>();
	private volatile String mAuthToken;
	private volatile AccessTokenSet mAccessTokenSet;
	
	public Authenticator(ClientCredentialProvider credentialProvider) {
		mCredentialProvider = credentialProvider;
	}
	
	public AccessTokenSet authenticate(String usernameIn, String passwordIn) {
		return authenticateSynchronous(usernameIn, passwordIn);
	}
	
	/**
	 * The listener joins the shared list, so it also hears later attempts until removed.
	 */
	public void authenticate(String usernameIn, String passwordIn, AuthenticationListener listener) {
		AuthAsync task = new AuthAsync(usernameIn, passwordIn);
		mAuthThread = new Thread(task);
		mListeners.add(listener);
		mAuthThread.start();
	}
	
	/**
	 * Listeners get a failure right away; if the request still returns, the task's run notifies
	 * them again.
	 */
	public void cancel() {
		if (mAuthThread != null && mAuthThread.isAlive()) {
			mAuthThread.interrupt();
			notifyFailure();
		}
	}
	
	/**
	 * Requests the auth token and then the access token on the calling thread.
	 */
	final AccessTokenSet authenticateSynchronous(String usernameIn, String passwordIn) {
		if (!requestAuthToken(usernameIn, passwordIn)) {
			Logging.emit(this, "Failed to acquire auth token");
			return null;
		}
		
		// The code stored by the first request is the input to the second, so the order is fixed.
		if (!requestAccessToken(getAuthToken())) {
			Logging.emit(this, "Failed to acquire access token");
			return null;
		}
		
		return mAccessTokenSet;
	}
	
	private boolean requestAuthToken(String usernameIn, String passwordIn) {
		AuthenticationTokenRequest atokenRequest = new AuthenticationTokenRequest();
		boolean success = true;
		try {
			mAuthToken = atokenRequest.requestToken(mCredentialProvider, usernameIn, passwordIn);
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Called directly, this replaces the stored token set with one obtained for the given code.
	 */
	public boolean requestAccessToken(String authToken) {
		AccessTokenRequest atokenRequest = new AccessTokenRequest();
		try {
			mAccessTokenSet = atokenRequest.getAccessToken(mCredentialProvider, authToken);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// The expiry is stamped from the local clock at receipt.
		mAccessTokenSet.setExpirationRelativeTo(System.currentTimeMillis());
		return true;
	}
	
	final void notifySuccess(AccessTokenSet atoken) {
		for(AuthenticationListener listener : mListeners) {
			// Success is always reported as SIGN_IN.
			listener.onAuthenticationSuccess(atoken, AuthenticationAction.SIGN_IN);
		}
	}
	
	final void notifyFailure() {
		for(AuthenticationListener listener : mListeners) {
			listener.onAuthenticationFailure();
		}
	}
	
	public void addListener(AuthenticationListener listener) {
		mListeners.add(listener);
	}
	
	public void removeListener(AuthenticationListener listener) {
		mListeners.remove(listener);
	}
	
	public AccessTokenSet getAccessTokenSet() {
		return mAccessTokenSet;
	}
	
	public String getAuthToken() {
		return mAuthToken;
	}
	
	public String getAccessToken() {
		if (mAccessTokenSet == null)
			throw new RuntimeException("Tried to get access token before an auth token was received");
		return mAccessTokenSet.access_token;
	}

	/**
	 * Provides the authentication as a task that authenticates using a background thread by calling {@link Authenticator#authenticateSynchronous(String, String)},
	 * and notifies the listeners.
	 */
	class AuthAsync implements Runnable {
		private String mEmail;
		private String mPassword;

		/**
		 * Creates a new Authentication Task.
		 *
		 * @param email the email address to use on the cloud
		 * @param password the password to login as
		 */
		public AuthAsync(String email, String password) {
			mEmail = email;
			mPassword = password;
		}

		@Override
		public void run() {
			// Runs on the background thread; null from either request becomes a failure notice.
			AccessTokenSet atoken = authenticateSynchronous(mEmail, mPassword);

			if (atoken == null) {
				notifyFailure();
			} else {
				notifySuccess(atoken);
			}
		}

	}
}
