package com.evvalor.cloudsdk.authenticator;

import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.SerialFileStore;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.transport.CloudHttpRequest;
import com.evvalor.cloudsdk.transport.CloudHttpUrlEncodedPostRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Process-wide holder of the access tokens and the client id and secret used to refresh them.
 * Token state is read and written only inside synchronized methods.
 */
public class CloudAuthorizationProvider implements ClientCredentialProvider, Serializable {
    private final static String REFRESH_TOKEN_REQUEST = "Token";
    private static final long serialVersionUID = -260245648832432678L;
    private static CloudAuthorizationProvider sCloudAuthProvider = null;
    private AccessTokenSet mTokens = null;
    private String mClientId;
    private String mClientSecret;
    private String mPathToTokenStore;
    private SerialFileStore mFileStore = new SerialFileStore();

    protected CloudAuthorizationProvider() {}

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static synchronized CloudAuthorizationProvider getInstance() {
        if (sCloudAuthProvider == null) {
            sCloudAuthProvider = new CloudAuthorizationProvider();
        }
        return sCloudAuthProvider;
    }

    public synchronized void initialize(String clientId, String clientSecret, String pathToTokenStore) {
        // True on the first call, when no path is stored yet, or when a different store path is
        // passed.
        boolean pathChanged = mPathToTokenStore == null || !mPathToTokenStore.equals(pathToTokenStore);
        mClientId = clientId;
        mClientSecret = clientSecret;
        mPathToTokenStore = pathToTokenStore;
        // Re-initialising with the same path keeps any tokens already in memory rather than
        // rereading the file.
        if (mTokens == null || pathChanged) {
            // A missing store file leaves mTokens unchanged (null on first run), which callers
            // treat as needing authentication.
            if (new File(pathToTokenStore).exists()) {
                loadTokensFromDisk(mPathToTokenStore);
            }
        }
    }

    /**
     * Clear the CloudAuthorizationProvider of any tokens and id and secrets
     */
    public synchronized void clear() {
        mClientId = null;
        mClientSecret = null;
        mTokens = null;
        // Needs initialize to have set a path first, since java.io.File rejects a null path.
        new File(mPathToTokenStore).delete();
    }

    /**
     * Determine whether we have valid access tokens
     * @return True if access tokens are present and valid. False otherwise.
     */
    public synchronized boolean hasValidTokens() {
        return mTokens != null && mTokens.isValid();
    }

    /**
     * Loads the access tokens from disk and sets them in memory if they are valid. Authentication
     * with the cloud will be required if the tokens cannot be read from disk or are not valid.
     */
    private synchronized void loadTokensFromDisk(String filename) {
        try {
            // Any read failure, including a file holding another type, is only logged. mTokens
            // keeps its previous value, so the user must reauthenticate.
            AccessTokenSet tempTokens = (AccessTokenSet) mFileStore.readSerialObject(filename);
            if (tempTokens.isValid()) {
                // setTokens also writes the set back to the same path.
                setTokens(tempTokens);
            } else {
                Logging.emit(this, "The authentication store was not valid. Forcing reauthentication.");
                Logging.emit(this, "Saw: " + tempTokens.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logging.emit(this, "Failed to load token store. Forcing reauthentication.");
        } catch (Exception e) {
            e.printStackTrace();
            Logging.emit(this,
                    "The authentication store was corrupted. Forcing reauthentication.");
        }
    }

    /**
     * Updates memory only; call persistTokens to write the set to the store.
     */
    public synchronized void setTokenSet(AccessTokenSet tokens) {
        mTokens = tokens;
    }

    public synchronized void persistTokens() {
        try {
            mFileStore.writeSerialObject(mPathToTokenStore, mTokens);
        } catch (IOException e) {
            e.printStackTrace();
            Logging.emit(this,
                    "Failed to store access token. User will have to reauthenticate");
        }
    }

    /**
     * Set the current access tokens to memory and store them to disk for use later.
     * @param tokens the current set of access tokens that will be used for cloud access.
     */
    public synchronized void setTokens(AccessTokenSet tokens) {
        // A failed write is only logged. The tokens are still used from memory for this session.
        mTokens = tokens;
        try {
            mFileStore.writeSerialObject(mPathToTokenStore, mTokens);
        } catch (IOException e) {
            e.printStackTrace();
            Logging.emit(this,
                             "Failed to store access token. User will have to reauthenticate");
        }
    }

    /**
     * Add the necessary authentication headers to a request so the user is recognized by the
     * cloud.
     * @param request the CloudHttpRequest to set authorization headers on
     */
    public synchronized void setAuthorizationHeadersOnCloudRequest(CloudHttpRequest request) {
        if (mTokens == null) {
            throw new RuntimeException("Trying to add authorization header before an access token" +
                                       " has been obtained");
        }
        // Header value has the form "Bearer <access_token>".
        request.addHeader("Authorization", "Bearer " + mTokens.access_token);
    }

    /**
     * Get the current set of access tokens. Null is returned if no tokens are available, which
     * indicates to the application that user authentication is required.
     * @return The current set of access tokens that will be used when communicating with the cloud
     */
    public synchronized AccessTokenSet getTokenSet() {
        return mTokens;
    }

    /**
     * Convenience method to refresh the current access token if it is near expiration.
     */
    public synchronized boolean refreshAccessTokenIfNecessary() {
        // Stays true when the token is not yet due, so callers proceed without a refresh.
        boolean success = true;
        if (mTokens == null) {
            throw new RuntimeException("Trying to refresh the access token before a token has " +
                                       "been obtained");
        }
        if (shouldRefreshAccessToken()) {
            Logging.emit(this, "Access token has expired; refreshing");
            success = refreshAccessToken();
        }
        return success;
    }

    /**
     * Refreshes the current access token.
     */
    public synchronized boolean refreshAccessToken() {
        String sessionTokenRequest = TSCServerInfo.getSignInUrl() + REFRESH_TOKEN_REQUEST;
        CloudHttpUrlEncodedPostRequest request = new CloudHttpUrlEncodedPostRequest(sessionTokenRequest);
        boolean success = false;
        try {
            // Standard refresh-token grant, sent as form-encoded fields together with the stored
            // client credentials.
            request.addFormField("grant_type", "refresh_token");
            request.addFormField("refresh_token", mTokens.refresh_token);
            request.addFormField("client_id", mClientId);
            request.addFormField("client_secret", mClientSecret);
            request.startRequest();

            JsonNode temp = request.getResponseAsJSON();
            // A parse failure throws before this assignment and keeps the old set. A parsed set
            // that is not valid replaces it in memory but is not persisted, and false is returned.
            mTokens = new ObjectMapper().readValue(temp, AccessTokenSet.class);
            // Sets expires_at against the current wall-clock millisecond time, which is what
            // shouldRefreshAccessToken compares it to.
            mTokens.setExpirationRelativeTo(System.currentTimeMillis());
            if (mTokens.isValid()) {
                setTokens(mTokens);
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public synchronized long getTokenExpirationTime() {
        // Throws NullPointerException when no tokens are held.
        return mTokens.expires_at;
    }

    public synchronized boolean shouldRefreshAccessToken() {
        // 5 * 60 * 1000 = 300,000 ms. Tokens expiring within five minutes, or already expired
        // (negative difference), are due for refresh.
        return (mTokens.expires_at - System.currentTimeMillis()) < 5L * 60L * 1000L;
    }

    /**
     * Throws when no tokens are held or they carry no user id, since the action's URL is built
     * from that id.
     * @param action what was being attempted, e.g. "register devices"
     */
    public synchronized void throwIfUserIdMissing(String action) {
        if (mTokens == null || mTokens.techsmith_id == null || mTokens.techsmith_id.length() == 0) {
            throw new RuntimeException("Trying to " + action + " before a user id has been obtained");
        }
    }

    public synchronized String getCurrentUser() {
        if (mTokens == null) {
            throw new RuntimeException("Trying to get the current user before an access token " +
                                       "has been obtained");
        }
        return mTokens.display_name;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public String getClientSecret() {
        return mClientSecret;
    }

    @Override
    public String getRedirectUri() {
        // This provider has no redirect URI and always returns null.
        return null;
    }
}
