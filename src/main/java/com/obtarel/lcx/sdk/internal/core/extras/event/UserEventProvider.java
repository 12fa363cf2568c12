/*
 * The signed-in user's analytics permission (whether game events may be analysed), read and saved on
 * the LCX server for LCXSDK.getAnalyticsPermission / putAnalyticsPermission.
 */
package com.obtarel.lcx.sdk.internal.core.extras.event;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

/**
 * Only static methods; the private constructor prevents instances.
 */
public class UserEventProvider {

    private UserEventProvider() {
    }

    /**
     * The game gets true only when the request succeeded and the server returned true. An error,
     * or a missing value, is reported as false, so the error argument is what tells "not allowed"
     * apart from a failure.
     */
    public static void getAnalyticsPermission(final LCXSDK.GetAnalyticsPermissionResultCallback callback) {
        WebDataStore.getInstance().getAnalyticsPermission(new FunctionalCallback2<LCXError, Boolean>() {
            @Override
            public void onComplete(LCXError error, Boolean allowed) {
                if (error != null) {
                    LCXLog.e("Failed to get analytics permission: " + error);
                }
                if (callback != null) {
                    // For example, error non-null with allowed true still gives false, and no
                    // error with allowed null also gives false.
                    callback.onComplete(error, error == null && allowed != null && allowed);
                }
            }
        });
    }

    /**
     * The request is sent even when callback is null. allowed is captured only for the success
     * log, since the callback receives just the error.
     */
    public static void putAnalyticsPermission(final boolean allowed, final LCXSDK.PutAnalyticsPermissionResultCallback callback) {
        WebDataStore.getInstance().putAnalyticsPermission(allowed, new FunctionalCallback<LCXError>() {
            @Override
            public void onComplete(LCXError error) {
                if (error != null) {
                    LCXLog.e("Failed to put analytics permission: " + error);
                } else {
                    LCXLog.i("Analytics permission saved: " + allowed);
                }
                if (callback != null) {
                    callback.onComplete(error);
                }
            }
        });
    }
}
