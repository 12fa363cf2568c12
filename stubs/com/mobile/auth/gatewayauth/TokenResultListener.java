/*
 * Stand-in for the carrier one-click SDK's token listener (the SDK is outside the project).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String message);
}
