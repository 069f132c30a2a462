/*
 * Forwards WebView page events to a single AuthWebViewListener and checks each URL the view starts
 * or navigates to for the redirect URI. A URL starting with that URI has its token extracted and
 * handed to onAuthTokenReceived. Both setters must be called before anything loads, because every
 * callback dereferences the listener and the redirect check dereferences the URI.
 */
package com.evvalor.android.cloudsdk.authentication;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvalor.cloudsdk.authenticator.AuthenticationUrlUtilities;

public class AuthWebViewClient extends WebViewClient {
    AuthWebViewListener mAuthListener;
    String mRedirectUri;

    public void setListener(AuthWebViewListener listener) {
        this.mAuthListener = listener;
    }

    public void setRedirectUri(String redirectUri) {
        this.mRedirectUri = redirectUri;
    }

    public void onPageFinished(WebView view, String url) {
        mAuthListener.onPageLoadFinish();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mAuthListener.onPageLoadStart();
        tryExtractTokenAndNotifyListeners(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mAuthListener.onPageLoadError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base WebViewClient implementation cancels the load, so the page does not proceed
        // past the certificate error.
        super.onReceivedSslError(view, handler, error);
        mAuthListener.onSslError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mAuthListener.onPageLoadStart();
        // Returning true stops the WebView from loading the redirect URI itself; other URLs load
        // normally.
        return tryExtractTokenAndNotifyListeners(url);
    }

    private boolean tryExtractTokenAndNotifyListeners(String url) {
        boolean shouldOverrideLoading = false;
        // This is a prefix match, so the redirect URI followed by a query string still counts as a
        // hit.
        if (url.startsWith(mRedirectUri)) {
            String authTokenQueryParam = AuthenticationUrlUtilities.extractTokenFromUrl(url);
            mAuthListener.onAuthTokenReceived(authTokenQueryParam);
            shouldOverrideLoading = true;
        }
        return shouldOverrideLoading;
    }
}
