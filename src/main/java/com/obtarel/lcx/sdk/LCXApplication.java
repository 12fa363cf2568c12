/*
 * Application subclass that does its setup only in the app's original process: it initialises skin
 * data, Capabilities and plugin logging, then logs a restricted APP_INIT event.
 */
package com.obtarel.lcx.sdk;

import android.util.Log;

import com.obtarel.lcx.sdk.common.CommonApplication;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

public class LCXApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception from this setup is logged and goes no further, so onCreate still returns.
        // The order matters because the APP_INIT event is logged only after initLog.
        try {
            if (AppUtil.isOriginalProcess(this)) {
                Log.d("LCXApplication", "onCreate");
                LCXSkin.initData(this);
                Capabilities.getInstance().init(this);
                PluginDataStore.getInstance().initLog(this);
                PluginDataStore.getInstance().logRestrictedEvent(LogEvent.APP_INIT, true);
            } else {
                Log.d("LCXApplication", "The current app process is not the original one.");
            }
        } catch (Exception e) {
            Log.e("LCXApplication", e.getMessage(), e);
        }
    }
}
