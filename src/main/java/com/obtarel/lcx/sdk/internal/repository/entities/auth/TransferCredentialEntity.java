/*
 * The LCX server's answer to registering an account transfer credential: the credential as shown
 * to the player and how many seconds it stays valid.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.auth;

import com.obtarel.lcx.sdk.LCXAccountTransfer;

public class TransferCredentialEntity {
    private LCXAccountTransfer suggestion;
    private long expiresSec;

    public LCXAccountTransfer getSuggestion() {
        return suggestion;
    }

    public long getExpiresSec() {
        return expiresSec;
    }
}
