/*
 * Holds a client id, client secret and redirect URI given once at construction and hands them back
 * through the ClientCredentialProvider getters; there are no setters, so the values never change
 * afterward. Unlike CloudAuthorizationProvider, it returns a real redirect URI rather than null.
 */
package com.evvalor.cloudsdk.authenticator;

public class CloudCredentialProvider implements ClientCredentialProvider {

    private String mClientId;
    private String mClientSecret;
    private String mRedirectUri;

    /**
     * @param clientId The client-id
     * @param clientSecret The client-secret
     * @param redirectUri The redirect URI
     */
    public CloudCredentialProvider(String clientId, String clientSecret, String redirectUri) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mRedirectUri = redirectUri;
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
        return mRedirectUri;
    }
}
