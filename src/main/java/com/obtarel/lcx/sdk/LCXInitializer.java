/*
 * Handed to the game with a successful onInitComplete. proceed() goes on with the startup: the
 * pre-sign-in announcement, then the update check, then (after initAndSignIn) the automatic sign-in.
 */
package com.obtarel.lcx.sdk;

import com.obtarel.lcx.sdk.common.LCXLog;

public class LCXInitializer {

    private final boolean isOnlyInitialize;

    public LCXInitializer(boolean isOnlyInitialize) {
        this.isOnlyInitialize = isOnlyInitialize;
    }

    /**
     * A shown announcement or update continues the chain itself when the player answers it
     * (LCXAnnouncement.proceed, LCXUpdater), so each step stops here once one is shown.
     */
    public void proceed() {
        LCXLog.d("Initializer proceed.");
        if (LCXSDK.checkPreSignInAnnouncement()) {
            return;
        }
        if (LCXSDK.checkUpdate()) {
            return;
        }
        if (!isOnlyInitialize) {
            LCXSDK.lifecycleSignIn();
        }
    }
}
