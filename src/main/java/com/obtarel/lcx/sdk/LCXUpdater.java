/*
 * An update the LCX server announces in the module config, handed to the game's onUpdate. The
 * game shows it with showDefault(); skipping an update that can be skipped goes on with the
 * automatic sign-in.
 */
package com.obtarel.lcx.sdk;

import android.app.Activity;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.internal.core.extras.update.UpdaterDialog;

public class LCXUpdater {

    private final Activity activity;
    private final String downloadUrl;
    private final int urlType;
    private final String md5;
    private final String description;
    private final boolean canSkip;

    public LCXUpdater(Activity activity, String downloadUrl, int urlType, String md5, String description, boolean canSkip) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.urlType = urlType;
        this.md5 = md5;
        this.description = description;
        this.canSkip = canSkip;
    }

    public void showDefault() {
        UpdaterDialog.showDialog(activity, downloadUrl, urlType, md5, description, canSkip, new UpdaterDialog.OnUpdateListener() {
            @Override
            public void onSkip() {
                LCXLog.d("Update skipped, proceed to sign in.");
                LCXSDK.lifecycleSignIn();
            }
        });
    }
}
