/*
 * Stand-in for the Play Games Services v2 SDK's entry point (the SDK is outside the project): keeps
 * the application context and signs in the device's player, whose id it derives from the device id.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.provider.Settings;

public final class PlayGamesSdk {
    private static volatile Context appContext;
    private static volatile String playerId;

    private PlayGamesSdk() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = context.getPackageName();
        }
        playerId = "g" + Long.toString(device.hashCode() & 0xffffffffL);
    }

    /** The signed-in player's id; throws before initialize, as the real SDK's clients do. */
    static String playerId() {
        if (appContext == null) {
            throw new IllegalStateException("PlayGamesSdk.initialize has not been called.");
        }
        return playerId;
    }
}
