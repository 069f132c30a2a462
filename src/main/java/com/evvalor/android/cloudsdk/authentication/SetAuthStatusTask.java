/*
 * Puts a token set into the shared CloudAuthorizationProvider for the given client credentials,
 * then persists it, or clears the stored state when the token set is null. Provider setup happens
 * in onPreExecute, on the calling thread, and storage happens in doInBackground, so doInBackground
 * relies on onPreExecute having run first.
 */
package com.evvalor.android.cloudsdk.authentication;

import android.os.AsyncTask;

import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;

public class SetAuthStatusTask extends AsyncTask<Void, Void, Void> {
    private AndroidClientCredentialProvider mClientCreds;
    private AccessTokenSet mTokenSet;
    private CloudAuthorizationProvider mAuthProvider;

    public SetAuthStatusTask(AndroidClientCredentialProvider creds, AccessTokenSet tokenSet) {
        this.mClientCreds = creds;
        this.mTokenSet = tokenSet;
    }

    /**
     * Does the task's work on the calling thread, which must not be the UI thread.
     */
    public static void setCredentialsSynchronous(AndroidClientCredentialProvider creds, AccessTokenSet tokenSet) {
        SetAuthStatusTask task = new SetAuthStatusTask(creds, tokenSet);
        // Same order as execute(): onPreExecute assigns mAuthProvider, which doInBackground needs.
        task.onPreExecute();
        task.doInBackground();
    }

    @Override
    protected void onPreExecute() {
        mAuthProvider = CloudAuthorizationProvider.getInstance();
        mAuthProvider.initialize(mClientCreds.getClientId(), mClientCreds.getClientSecret(),
                                 mClientCreds.getTokenStorePath());
        mAuthProvider.setTokenSet(mTokenSet);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A null token set means sign-out: the provider's stored state is cleared instead of
        // persisted.
        if (mTokenSet != null) {
            mAuthProvider.persistTokens();
        } else {
            mAuthProvider.clear();
        }
        return null;
    }
}
