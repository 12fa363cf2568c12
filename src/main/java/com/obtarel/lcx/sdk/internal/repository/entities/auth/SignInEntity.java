/*
 * The LCX server's answer to a sign-in: the user id, the session (token and id), the access token
 * for later calls and the store type the user signed in with; or, with no session, that the
 * user must enter an activation code first.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.auth;

public class SignInEntity {
    private String lcxUserId;
    private String sessionToken;
    private String sessionId;
    private String accessToken;
    private String storeType;
    private boolean activationRequired;

    public String getLcxUserId() {
        return lcxUserId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getStoreType() {
        return storeType;
    }

    public boolean isActivationRequired() {
        return activationRequired;
    }
}
