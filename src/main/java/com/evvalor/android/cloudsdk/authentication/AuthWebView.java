/*
 * Hosts a WebView with a progress overlay stacked above it, both filling this layout, and runs a
 * login flow inside it. initialize must be called with a credential provider before
 * loadPageForAction or any page event, because it builds the web client, the redirect URI check
 * and the Authenticator that later steps use. AuthWebViewClient reports page events back through
 * the listener methods here. When it sees the redirect URI, it passes the extracted token to
 * onAuthTokenReceived, which exchanges it on a background thread. The result goes to every
 * registered AuthenticationListener together with the action last loaded, and optional runnables
 * can replace the default overlay handling for each page event.
 */
package com.evvalor.android.cloudsdk.authentication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.R;
import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.AuthenticationAction;
import com.evvalor.cloudsdk.authenticator.AuthenticationListener;
import com.evvalor.cloudsdk.authenticator.AuthenticationUrlUtilities;
import com.evvalor.cloudsdk.authenticator.Authenticator;
import com.evvalor.cloudsdk.authenticator.ClientCredentialProvider;

import java.util.ArrayList;

/**
 * The AuthWebview is the compound view that is used to complete the authentication handshake. A
 * loading screen is shown until the page has finished rendering the user login page. The user then
 * performs the authentication handshake and a redirect occurs. The redirect url is then handled,
 * and the token extracted from it is exchanged for an access token set by the Authenticator.
 */
public class AuthWebView extends RelativeLayout implements AuthWebViewListener {
    WebView mWebView;
    private View mProgressOverlay;
    /**
     * Replaced in initialize; the instance created here is never attached to the WebView, since
     * the constructor does not call setWebViewClient.
     */
    private AuthWebViewClient mWebViewClient = new AuthWebViewClient();
    private ClientCredentialProvider mCredentialProvider;
    private Context mContext;
    Authenticator mAuthenticator;
    /**
     * Set while the token exchange runs so that page-finish events from the WebView do not hide
     * the overlay early; only the AsyncTask's UI-thread callbacks change it.
     */
    boolean mIsRetrievingAuthToken = false;

    private ArrayList<AuthenticationListener> mListeners = new ArrayList<>();
    /**
     * Each of these is optional; when one is null, the matching listener method falls back to
     * showing or hiding mProgressOverlay, or to the SSL dialog.
     */
    private Runnable mPageLoadRunnable;
    private Runnable mPageFinishRunnable;
    private Runnable mPageErrorRunnable;
    private Runnable mSslErrorRunnable;

    /**
     * Action of the most recent URL actually loaded; success listeners receive it so they know
     * which flow finished.
     */
    private AuthenticationAction mCurrentAction;

    @SuppressLint("SetJavaScriptEnabled")
    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWebView = new WebView(context);
        // -1 is MATCH_PARENT for both width and height, so the WebView fills the layout.
        addView(mWebView, -1, -1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressOverlay = layoutInflater.inflate(R.layout.web_progress_overlay, null);
        // Added after the WebView so it draws on top of it.
        addView(mProgressOverlay, -1, -1);

        if (Build.VERSION.SDK_INT < 11) { // pre-Honeycomb
            mWebView.setOnTouchListener(new GingerbreadWebViewFocuser());
        }
    }

    /**
     * Creates a fresh client on every call, so calling again rebinds the view to the new
     * provider's redirect URI and a new Authenticator.
     */
    public void initialize(ClientCredentialProvider clientCredentialProvider) {
        mCredentialProvider = clientCredentialProvider;
        mWebViewClient = new AuthWebViewClient();
        mWebViewClient.setListener(this);
        mWebViewClient.setRedirectUri(clientCredentialProvider.getRedirectUri());
        mWebView.setWebViewClient(mWebViewClient);
        mAuthenticator = new Authenticator(clientCredentialProvider);
    }

    public void loadPageForAction(AuthenticationAction action) {
        String destinationUrl = AuthenticationUrlUtilities.buildRequestEndpoint(mCredentialProvider,
                                                                                action.getEndpointAction
                                                                                        ());

        // Avoid redundant redirect!
        String currentUrl = mWebView.getUrl();
        // If the WebView already shows the destination, nothing loads and mCurrentAction keeps its
        // old value; for example, two calls with the same action give a single load.
        if (!destinationUrl.equals(currentUrl)) {
            mCurrentAction = action;
            mWebView.loadUrl(destinationUrl);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void addListener(AuthenticationListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AuthenticationListener listener) {
        mListeners.remove(listener);
    }

    protected void notifySuccess(AccessTokenSet accessTokenSet) {
        for (AuthenticationListener listener : mListeners) {
            listener.onAuthenticationSuccess(accessTokenSet, mCurrentAction);
        }
    }

    protected void notifyFailure() {
        for (AuthenticationListener listener : mListeners) {
            listener.onAuthenticationFailure();
        }
    }

    /**
     * Called by the web client when the redirect URI is reached; onPreExecute and onPostExecute
     * run on the UI thread, while only the token request runs in the background.
     */
    @Override
    public void onAuthTokenReceived(String authTokenQueryParam) {
        new AsyncTask<String, Void, AccessTokenSet>() {
            @Override
            protected void onPreExecute() {
                mIsRetrievingAuthToken = true;
            }

            @Override
            protected AccessTokenSet doInBackground(String... params) {
                boolean isTokenSet = mAuthenticator.requestAccessToken(params[0]);
                // A failed request yields null, which onPostExecute treats as failure.
                return (isTokenSet) ? mAuthenticator.getAccessTokenSet() : null;
            }

            @Override
            protected void onPostExecute(AccessTokenSet tokenSet) {
                mIsRetrievingAuthToken = false;
                if (tokenSet != null) {
                    // The flag is cleared just before this call, so it really hides the overlay or
                    // runs the finish runnable.
                    onPageLoadFinish();
                    notifySuccess(tokenSet);
                } else {
                    onPageLoadError();
                    notifyFailure();
                }
            }
        }.execute(authTokenQueryParam);
    }

    public void setPageStartRunnable(Runnable pageStartRunnable) {
        this.mPageLoadRunnable = pageStartRunnable;
    }

    public void setPageFinishedRunnable(Runnable pageFinishedRunnable) {
        this.mPageFinishRunnable = pageFinishedRunnable;
    }

    public void setPageErrorRunnable(Runnable pageErrorRunnable) {
        this.mPageErrorRunnable = pageErrorRunnable;
    }

    public void setSslErrorRunnable(Runnable sslErrorRunnable) {
        this.mSslErrorRunnable = sslErrorRunnable;
    }

    public void showLoadingScreen() {
        mProgressOverlay.setVisibility(View.VISIBLE);
        mProgressOverlay.requestFocus();
    }

    @Override
    public void onPageLoadStart() {
        if (mPageLoadRunnable != null) {
            mPageLoadRunnable.run();
        } else {
            showLoadingScreen();
        }
    }

    @Override
    public void onPageLoadFinish() {
        // Skipped during the token exchange; onPostExecute calls this again once the exchange
        // ends.
        if (!mIsRetrievingAuthToken) {
            if (mPageFinishRunnable != null) {
                mPageFinishRunnable.run();
            } else {
                mProgressOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageLoadError() {
        if (mPageErrorRunnable != null) {
            mPageErrorRunnable.run();
        } else {
            mProgressOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSslError() {
        Logging.emit(this, "SSL error: The date/time on the device may be inaccurate");
        // With no runnable set, the overlay is hidden and a dialog is shown whose OK button
        // reloads the page to retry.
        if (mSslErrorRunnable != null) {
            mSslErrorRunnable.run();
        } else {
            mProgressOverlay.setVisibility(View.GONE);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
            alertBuilder.setTitle(mContext.getString(R.string.authwebview_ssl_error_title));
            alertBuilder.setMessage(mContext.getString(R.string.authwebview_ssl_error_message));
            alertBuilder.setPositiveButton(mContext.getString(R.string.button_ok), new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mWebView.reload();
                }
            });
            alertBuilder.show();
        }
    }
}
