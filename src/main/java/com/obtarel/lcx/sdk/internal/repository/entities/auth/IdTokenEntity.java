/*
 * The LCX server's ID token of the signed-in user, for the game server to check.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.auth;

public class IdTokenEntity {
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
