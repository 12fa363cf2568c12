/*
 * Holds an announcement's title, content and skip flag and shows them with AnnouncementDialog.
 * What happens after the user answers depends on preSignIn. Before sign-in, OK continues through
 * proceed to an update check and then the lifecycle sign-in, while declining closes the dialog and
 * exits the app. After sign-in, OK does nothing further and declining signs the user out.
 */
package com.obtarel.lcx.sdk;

import android.app.Activity;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.core.extras.announcement.AnnouncementDialog;

public class LCXAnnouncement {

    private String title;

    private String content;

    private boolean canSkip;

    private boolean preSignIn;

    public LCXAnnouncement(boolean preSignIn) {
        this.preSignIn = preSignIn;
    }

    public void showDefault(final Activity activity) {
        // The fields are read when this call is made, so the setters must run before showDefault.
        AnnouncementDialog.showDialog(activity, title, content, preSignIn, canSkip, new AnnouncementDialog.OnAnnounceListener() {
            @Override
            public void onComplete(boolean isClickOK) {
                if (isClickOK) {
                    if (preSignIn) {
                        proceed();
                    }
                } else {
                    if (preSignIn) {
                        AnnouncementDialog.onDestroy();
                        AppUtil.exitApp(activity);
                    } else {
                        LCXSDK.signOut(activity);
                    }
                }
            }
        });
    }

    public void proceed() {
        LCXLog.d("Announcement displayed and proceed.");
        if (preSignIn) {
            // When checkUpdate returns true the sign-in is skipped. When preSignIn is false,
            // proceed only logs.
            if (LCXSDK.checkUpdate()) {
                return;
            }

            LCXSDK.lifecycleSignIn();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public boolean isPreSignIn() {
        return preSignIn;
    }

    public void setPreSignIn(boolean preSignIn) {
        this.preSignIn = preSignIn;
    }
}
