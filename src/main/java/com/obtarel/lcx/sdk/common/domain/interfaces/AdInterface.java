/*
 * The ad (attribution) plug-in: set up with its module-config block, then given events to track.
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.app.Activity;

import org.json.JSONObject;

public interface AdInterface extends BaseInterface {
    void init(Activity activity, JSONObject data);

    void trackEvent(Activity activity, String eventName, JSONObject data);
}
