package com.evvalor.android.cloudsdk.upload;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.ClientCredentialProvider;

/**
 * Creates a number of convenient intents for use with the {@link CloudUploadService}
 * to authenticate with Screencast.com
 * 
 * @deprecated
 * 
 * This class is deprecated. Please use {@link CloudUploadIntents} instead.
 */
@Deprecated
public class CloudAuthenticationIntents {

	/**
	 * Same key strings as CloudUploadIntents.EXTRA_CLIENT_ID and EXTRA_CLIENT_SECRET, so both
	 * classes write client credentials under identical keys.
	 */
	@Deprecated
	public static final String EXTRA_CLIENT_ID = "CLIENT_ID";

	@Deprecated
	public static final String EXTRA_CLIENT_SECRET = "CLIENT_SECRET";

	public static final String EXTRA_CURRENT_USER = "CURRENT_USER";

	/**
	 * Differs from CloudUploadIntents.EXTRA_RESULT_RECEIVER, which is "UPLOAD_RESULT_RECEIVER"; a
	 * receiver put under one key is not found under the other.
	 */
	public static final String EXTRA_RESULT_RECEIVER = "AUTH_RESULT_RECEIVER";

	public static final String EXTRA_TOKEN_SET = "TOKEN_SET";

	public static final String EXTRA_FILE_PATH = "FILE_PATH";

	public static final String EXTRA_RETRY_PARAMS = "RETRY_PARAMS";

	public static final String ACTION_PREPARE_SDK = "com.evvalor.cloudsdk.action.PREPARE_SDK";

	public static final String ACTION_AUTHENTICATE_SDK = "com.evvalor.cloudsdk.action.AUTHENTICATE";

	public static final String ACTION_CLEAR_SDK_AUTHENTICATION = "com.evvalor.cloudsdk.action.CLEAR_AUTHENTICATION";

	/**
	 * Prepares the SDK for authentication
	 * 
	 * @param context
	 *            The application context
	 * @param credentials
	 *            The set of {@link ClientCredentialProvider} credentials so we
	 *            can perform OAuth requests
	 * @param uploadResultReceiver
	 *            The {@link ResultReceiver} for posting the result
	 * @return The intent that will prepare the SDK
	 */
	public static Intent getPrepareSdkIntent(Context context, ClientCredentialProvider credentials, ResultReceiver uploadResultReceiver) {

		// Action is made unique with the current timestamp
		Intent prepareSdk = new Intent(context, CloudUploadService.class);

		// No separator is added: a timestamp of 42 gives
		// "com.evvalor.cloudsdk.action.PREPARE_SDK42", so the action never equals
		// ACTION_PREPARE_SDK and only a prefix check matches it.
		String actionWithTimeStamp = ACTION_PREPARE_SDK + System.currentTimeMillis();
		prepareSdk.setAction(actionWithTimeStamp);

		prepareSdk.putExtra(EXTRA_CLIENT_ID, credentials.getClientId());
		prepareSdk.putExtra(EXTRA_CLIENT_SECRET, credentials.getClientSecret());
		prepareSdk.putExtra(EXTRA_RESULT_RECEIVER, uploadResultReceiver);

		return prepareSdk;
	}

	/**
	 * Clears up all authentication sessions
	 * 
	 * @param context
	 *            The application context
	 * @return The intent that will end the login session
	 */
	public static Intent getClearAuthenticationIntent(Context context) {

		// A fixed action, so every clear intent is equal to the others under Intent.filterEquals.
		Intent prepareSdk = new Intent(context, CloudUploadService.class);
		prepareSdk.setAction(ACTION_CLEAR_SDK_AUTHENTICATION);

		return prepareSdk;
	}

	/**
	 * Passes your access token set to the SDK and prepares it to perform
	 * future requests
	 * 
	 * @param context
	 *            The application context
	 * @param credentialProvider
	 *            The credential provider for getting a client ID and client
	 *            secret
	 * @param tokens
	 *            The access token set for your user
	 * @return The intent that will authenticate your user and prepare the SDK
	 */
	public static Intent getAuthenticateSdkIntent(Context context, ClientCredentialProvider credentialProvider, AccessTokenSet tokens) {

		// Action is made unique with the token set
		Intent authenticateSdk = new Intent(context, CloudUploadService.class);
		// The suffix is whatever tokens.toString() returns; a null tokens throws
		// NullPointerException before the intent is returned.
		authenticateSdk.setAction(ACTION_AUTHENTICATE_SDK + tokens.toString());
		authenticateSdk.putExtra(EXTRA_TOKEN_SET, tokens);
		authenticateSdk.putExtra(EXTRA_CLIENT_ID, credentialProvider.getClientId());
		authenticateSdk.putExtra(EXTRA_CLIENT_SECRET, credentialProvider.getClientSecret());

		return authenticateSdk;
	}
}
