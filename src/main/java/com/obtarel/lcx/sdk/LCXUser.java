/*
 * The signed-in LCX user: the LCX user id and the id of the sign-in session.
 */
package com.obtarel.lcx.sdk;

public class LCXUser {
    private final String lcxUserId;
    private final String signInSessionId;

    public LCXUser(String lcxUserId, String signInSessionId) {
        this.lcxUserId = lcxUserId;
        this.signInSessionId = signInSessionId;
    }

    public String getLcxUserId() {
        return lcxUserId;
    }

    public String getSignInSessionId() {
        return signInSessionId;
    }

    @Override
    public String toString() {
        return "LCXUser{lcxUserId='" + lcxUserId + "', signInSessionId='" + signInSessionId + "'}";
    }
}
