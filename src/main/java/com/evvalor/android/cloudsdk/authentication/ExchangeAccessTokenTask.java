package com.evvalor.android.cloudsdk.authentication;

import android.app.Activity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Strings;
import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.ExchangeGoogleAccessTokenRequest;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogAsyncTask;
import com.evvalor.utilities.ProgressDialogFragment;

import java.io.IOException;

/**
 * An async task that uses {@link GoogleAuthUtil} to get an oauth credential from Google
 * and exchanges it for a TechSmith oauth credential.
 * <p />
 * If the user has to approve this, an activity is started with
 * {@link #GET_USER_PERMISSION_REQUEST_CODE}, so the calling activity should handle its result in
 * {@link Activity#onActivityResult(int, int, android.content.Intent)}.
 * 
 */
public class ExchangeAccessTokenTask extends DialogAsyncTask<Void, ExchangeAccessTokenTask.TokenExchangeResult>
{

    /**
     * this scope gives you the user's profile and email address.
     */
    private static final String GOOGLE_SCOPES = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

    /**
     * Callers must match these two request codes in onActivityResult, and they must differ from
     * each other so the two outcomes can be told apart.
     */
    public final static int PLAY_SERVICES_REQUEST_CODE = 1000;
    public final static int GET_USER_PERMISSION_REQUEST_CODE = 1001;

    private Activity mActivity;
    private AndroidClientCredentialProvider mCredentialProvider;
    private String mAccountName;

    /**
     * The activity both hosts the progress dialog and is the context for GoogleAuthUtil, the Play
     * Services error dialog and the consent activity.
     */
    public ExchangeAccessTokenTask(Activity activity, ProgressDialogFragment dialog,
            AndroidClientCredentialProvider credentialProvider, String accountName)
    {
        super(activity, dialog, "exchangeAccessTokenTask");
        mActivity = activity;
        mCredentialProvider = credentialProvider;
        mAccountName = accountName;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        // The dialog is shown before doInBackground starts, so it covers both the Google request
        // and the TechSmith exchange.
        showDialog();
    }

    @Override
    protected TokenExchangeResult doInBackground(Void... params)
    {

        // Get Google's token and exchange it for a TechSmith token.
        String token;
        TokenExchangeResult result;
        // The catch clauses go from most to least specific.
        // GooglePlayServicesAvailabilityException extends UserRecoverableAuthException, which
        // extends GoogleAuthException, so moving the general clause up would not compile.
        try
        {
            // GoogleAuthUtil.getToken blocks on the network and must not run on the main thread.
            token = GoogleAuthUtil.getToken(mActivity, mAccountName, GOOGLE_SCOPES);
            // A null token is reported as unrecoverable, and no exchange is attempted.
            if (token == null)
            {
                result = TokenExchangeResult.ERROR_UNRECOVERABLE;

            }
            else
            {
                result = getTechSmithTokenForGoogleToken(token);
            }
        }
        catch (GooglePlayServicesAvailabilityException playEx)
        {
            GooglePlayServicesUtil.getErrorDialog(playEx.getConnectionStatusCode(), mActivity,
                    PLAY_SERVICES_REQUEST_CODE);
            result = TokenExchangeResult.ERROR_PLAY_SERVICES;
        }
        catch (UserRecoverableAuthException userAuthEx)
        {
            // Start the user recoverable action using the intent returned by
            // getIntent()
            mActivity.startActivityForResult(userAuthEx.getIntent(),
                    GET_USER_PERMISSION_REQUEST_CODE);
            // No token yet. The consent result arrives in the activity's onActivityResult under
            // GET_USER_PERMISSION_REQUEST_CODE.
            result = TokenExchangeResult.DELAYED;
        }
        catch (GoogleAuthException fatalException)
        {
            fatalException.printStackTrace();
            result = TokenExchangeResult.ERROR_UNRECOVERABLE;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = TokenExchangeResult.ERROR_UNRECOVERABLE;
        }
        return result;

    }

    /**
     * Exchanges a Google token for a TechSmith Token
     * 
     * @param googleToken the token received from Google
     * @return SUCCEEDED if the techsmith credentials have been successfully retrieved and
     *         persisted, otherwise ERROR_EXCHANGE
     */
    private TokenExchangeResult getTechSmithTokenForGoogleToken(String googleToken)
    {
        // Starts as the failure value, so a null response, a non-empty error field or an
        // IOException all return ERROR_EXCHANGE.
        TokenExchangeResult result = TokenExchangeResult.ERROR_EXCHANGE;

        AccessTokenSet techSmithTokens;
        try
        {
            techSmithTokens = ExchangeGoogleAccessTokenRequest.getTechSmithAccessTokenForGoogleToken(
                    mCredentialProvider, googleToken);
            // A response counts as success only when it is present and its error field is null or
            // empty.
            if (techSmithTokens != null && Strings.isNullOrEmpty(techSmithTokens.error))
            {
                DebugLog.debug(this, "Storing credentials");
                // Anchors the token expiry to the current clock before it is stored.
                techSmithTokens.setExpirationRelativeTo(System.currentTimeMillis());
                // Stored synchronously, so SUCCEEDED means the credentials are already persisted.
                SetAuthStatusTask.setCredentialsSynchronous(mCredentialProvider, techSmithTokens);
                result = TokenExchangeResult.SUCCEEDED;
            }
        }
        catch (IOException e)
        {
            // result is already "error", so no need to do anything here.
        }
        return result;
    }

    public enum TokenExchangeResult
    {
        // token exchange completed successfully
        SUCCEEDED,

        // an activity was started for user consent
        DELAYED,

        // the Google token could not be exchanged for a TechSmith token
        ERROR_EXCHANGE,

        // google play services is not available or out of date
        ERROR_PLAY_SERVICES,

        // an unrecoverable error occurred
        ERROR_UNRECOVERABLE;
    }

}
