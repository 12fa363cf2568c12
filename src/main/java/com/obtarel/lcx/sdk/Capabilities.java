/*
 * The SDK's capabilities singleton: loads the config asset and the saved settings into the shared
 * CommonCapabilities state, and fills in the device values once the SDK may collect them.
 */
package com.obtarel.lcx.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.model.LCXConfiguration;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.utils.FileUtil;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

public class Capabilities extends CommonCapabilities {
    /**
     * The SDK config asset, in LCXConfiguration's keys.
     */
    public static final String CONFIG_FILE_NAME = "lcx_config.json";

    private static Capabilities instance;

    private Capabilities() {
    }

    public static synchronized Capabilities getInstance() {
        if (instance == null) {
            instance = new Capabilities();
        }
        return instance;
    }

    /**
     * Restores the saved agreement and debug settings, then reads the config asset. Throws when the
     * asset is missing or holds no config, leaving the earlier config in place.
     */
    public void init(Context context) throws Exception {
        this.context = context.getApplicationContext();

        LocalDataStore localDataStore = LocalDataStore.getInstance();
        setAgreementAccepted(localDataStore.isAgreementAccepted());
        setDebugMode(localDataStore.isDebugMode());
        setDebugLog(localDataStore.isDebugLog());
        setDebugEnv(localDataStore.getDebugEnv());

        String json = FileUtil.readFile(context, CONFIG_FILE_NAME);
        LCXConfiguration config = new Gson().fromJson(json, LCXConfiguration.class);
        if (config == null) {
            throw new IllegalStateException(CONFIG_FILE_NAME + " is empty");
        }
        configuration = config;
        LCXLog.d("LCX config loaded, server: " + config.getLCXServerDomain()
                + ", store type: " + config.getStoreType());
    }

    /**
     * Reads the device values; the advertising ID and the user agent arrive later.
     */
    public void initDeviceInfo() {
        deviceInfo.initCommonDeviceInfo(context);
    }

    public String getSdkVersion() {
        return SDKVersion.getSDKVersion();
    }

    /**
     * The app's signature MD5 from the config.
     */
    public String getBundleSeedId() {
        return configuration.getMd5();
    }
}
