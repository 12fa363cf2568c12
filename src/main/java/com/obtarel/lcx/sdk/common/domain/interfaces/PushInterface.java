/*
 * The push plug-in: set up with its module-config block and a listener that receives the device
 * token and the messages.
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.app.Activity;

import org.json.JSONObject;

public interface PushInterface {
    void init(Activity activity, JSONObject config, PushListener listener);

    interface PushListener {
        void onDeviceTokenRefresh(String newDeviceToken);

        void onMessageReceived(String from, String msg, String extras);

        void onMessageSent(String msgId);

        void onSendError(String msgId, String error);

        void onDeletedMessages();
    }
}
