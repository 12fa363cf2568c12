/*
 * Stand-in for a carrier's one-click login SDK (number authentication; the SDK is outside the
 * project): the login token names the SIM's own number as the device reports it (TelephonyManager
 * line 1 number); without one it fails. The stand-in's token is the number itself, which the store
 * server stand-in reads back.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** Asks the carrier for the login token of this SIM; the answer comes on the main thread. */
    public void getLoginToken(Context context, int totalTimeout) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        try {
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
            // no permission to read the number: no token
        }
        final String token = number == null ? null : number.replaceAll("[^0-9]", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    listener.onTokenFailed("No SIM number: one-click login is not available on this device.");
                } else {
                    listener.onTokenSuccess(token);
                }
            }
        });
    }
}
