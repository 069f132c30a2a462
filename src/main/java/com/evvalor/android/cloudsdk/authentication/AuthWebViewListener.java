package com.evvalor.android.cloudsdk.authentication;

/**
 * Receives the page events of the sign-in web view from its AuthWebViewClient.
 */
public interface AuthWebViewListener {
    void onPageLoadStart();

    void onPageLoadFinish();

    void onPageLoadError();

    void onSslError();

    /**
     * Called when the web view is redirected to the redirect URI.
     * @param authTokenQueryParam the authorization code taken from the redirect URL
     */
    void onAuthTokenReceived(String authTokenQueryParam);
}
