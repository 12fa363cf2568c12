/*
 * The clipboard passcode of the debug tool. No passcode is made: the debug tool opens through
 * debug mode (SDKInternal), so no clipboard text ever matches.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import java.util.UUID;

public class PasscodeVerifier {

    // A random value per process that is never shown or stored, so it opens nothing.
    private static final String PASSCODE = UUID.randomUUID().toString() + UUID.randomUUID().toString();

    public static String getPasscode() {
        return PASSCODE;
    }
}
