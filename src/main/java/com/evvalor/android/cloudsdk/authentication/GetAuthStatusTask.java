/*
 * Checks on a background thread whether the stored tokens for the given client credentials are
 * usable, then reports to a listener on the UI thread. The shared CloudAuthorizationProvider
 * instance is initialized from the first credential provider, its tokens are checked and refreshed
 * if needed, and the provider itself is delivered when the tokens are valid, or null otherwise.
 */
package com.evvalor.android.cloudsdk.authentication;

import android.os.AsyncTask;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;

public class GetAuthStatusTask extends AsyncTask<AndroidClientCredentialProvider, Void,
        CloudAuthorizationProvider> {
    private OnAuthStatusListener mListener;

    public GetAuthStatusTask(OnAuthStatusListener listener) {
        this.mListener = listener;
    }

    @Override
    protected CloudAuthorizationProvider doInBackground(AndroidClientCredentialProvider...
                                                                androidClientCredentialProviders) {
        // Only the first argument is used; an empty array or a null first entry makes the task
        // throw IllegalArgumentException.
        if (androidClientCredentialProviders.length == 0 || androidClientCredentialProviders[0] == null) {
            throw new IllegalArgumentException("ClientCredentialProvider must be provided");
        }

        AndroidClientCredentialProvider clientCredentials = androidClientCredentialProviders[0];
        CloudAuthorizationProvider authProvider = CloudAuthorizationProvider.getInstance();
        // In order for us to return the correct authProvider state, it must be initialized
        authProvider.initialize(clientCredentials.getClientId(), clientCredentials.getClientSecret(),
                                clientCredentials.getTokenStorePath());
        boolean validTokens = authProvider.hasValidTokens();

        // Ensure the tokens are valid. Will refresh if necessary
        validTokens = validTokens && authProvider.refreshAccessTokenIfNecessary();

        // Null means either the tokens were not valid or the refresh failed; because of the
        // short-circuit &&, a refresh is attempted only when hasValidTokens returned true.
        return (validTokens) ? authProvider : null;
    }

    @Override
    protected void onPostExecute(CloudAuthorizationProvider authProvider) {
        // With no listener, the result is dropped.
        if (mListener != null) {
            mListener.onAuthStatusReceived(authProvider);
        }
    }

    public interface OnAuthStatusListener {
        void onAuthStatusReceived(CloudAuthorizationProvider authProvider);
    }
}
