package com.evvalor.android.cloudsdk.authentication;

import android.content.Context;

import com.evvalor.cloudsdk.authenticator.CloudCredentialProvider;

import java.io.File;

/**
 * Client credentials of an Android app, plus the file in the app's private storage that keeps the
 * signed-in user's tokens.
 */
public class AndroidClientCredentialProvider extends CloudCredentialProvider {
    /**
     * The same file CloudUploadService keeps its tokens in, so the service still finds them after
     * the process was restarted.
     */
    private static final String TOKEN_STORE_LOCATION = "upload-service-store.dat";

    private String mTokenStorePath;

    public AndroidClientCredentialProvider(Context context, String clientId, String clientSecret,
            String redirectUri) {
        super(clientId, clientSecret, redirectUri);
        mTokenStorePath = new File(context.getFilesDir(), TOKEN_STORE_LOCATION).getAbsolutePath();
    }

    public String getTokenStorePath() {
        return mTokenStorePath;
    }
}
