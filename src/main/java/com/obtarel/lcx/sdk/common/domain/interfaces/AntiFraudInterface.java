/*
 * The anti-fraud plug-in: set up with its module-config block; hands its device "black box" to the
 * listener once ready, and on request through getData.
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.app.Activity;

import org.json.JSONObject;

public interface AntiFraudInterface {
    void init(Activity activity, JSONObject config, EventListener listener);

    String getData(Activity activity);

    interface EventListener {
        void onEvent(String blackBox);
    }
}
