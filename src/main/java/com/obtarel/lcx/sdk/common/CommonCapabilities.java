/*
 * The SDK's one set of configuration, device and session values, read by common code and plug-ins.
 * The instance is the Capabilities singleton, which loads the config and the device values into it.
 */
package com.obtarel.lcx.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.Capabilities;
import com.obtarel.lcx.sdk.common.domain.model.DeviceInfo;
import com.obtarel.lcx.sdk.common.domain.model.LCXConfiguration;

public class CommonCapabilities {
    /**
     * Handed to the DeviceInfo and LCXConfiguration lookups that take a context (package name, aff
     * code, app version, carrier and others), so those getters depend on it being set first.
     */
    protected Context context;
    /**
     * Created empty here and left non-final, so the config getters have an object to call before a
     * loaded configuration takes its place.
     */
    protected LCXConfiguration configuration = new LCXConfiguration();
    /**
     * Final, so device values are filled into this one object rather than replaced, and every
     * device getter below reads the same instance.
     */
    protected final DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * getLcxEnv falls back to this flag whenever debugEnv is null or empty.
     */
    private boolean sandbox;
    private String serverAppId;
    private boolean agreementAccepted;
    private String lcxUserId;
    private String signInSessionId;
    private String zoneId;
    private boolean debugMode;
    private boolean debugLog;
    private String debugEnv;
    /**
     * No channel is configured in this build, so it stays null and logs leave channelId out.
     */
    private String channelName;

    /**
     * Protected, so instances come only from subclasses or this package; getInstance hands out the
     * Capabilities one.
     */
    protected CommonCapabilities() {
    }

    public static CommonCapabilities getInstance() {
        return Capabilities.getInstance();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Read through DeviceInfo with the stored context, not from the configuration.
     */
    public String getPackageName() {
        return deviceInfo.getPackageName(context);
    }

    // Config values

    public String getLCXServerDomain() {
        return configuration.getLCXServerDomain();
    }

    public String getStoreType() {
        return configuration.getStoreType();
    }

    public int getLogLevel() {
        return configuration.getLogLevel();
    }

    /**
     * Unlike the other config getters, this lookup is given the context.
     */
    public String getAffCode() {
        return configuration.getAffCode(context);
    }

    public String getProductId() {
        return configuration.getProductId();
    }

    /**
     * CN when the DStore block of the config names the region "cn".
     */
    public boolean isRegionCN() {
        // Gives false when the config has no DStore block, and also when the region is missing,
        // since the comparison runs on the literal; "CN" and "cn" both give true.
        LCXConfiguration.CNConfiguration cn = configuration.getCnConfiguration();
        return cn != null && "cn".equalsIgnoreCase(cn.getRegion());
    }

    public String getChannelName() {
        return channelName;
    }

    // Server environment

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getServerAppId() {
        return serverAppId;
    }

    public void setServerAppId(String serverAppId) {
        this.serverAppId = serverAppId;
    }

    /**
     * The debug tool's environment when one is chosen, else the one the server reported.
     */
    public String getLcxEnv() {
        // TextUtils.isEmpty treats null and "" alike, so an empty debug choice does not override:
        // debugEnv "" with sandbox true yields ENV_SANDBOX, and with sandbox false ENV_PRODUCTION.
        if (!TextUtils.isEmpty(debugEnv)) {
            return debugEnv;
        }
        return sandbox ? ServerConstant.ENV_SANDBOX : ServerConstant.ENV_PRODUCTION;
    }

    // Session values

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    /**
     * The session values are plain fields with no checks, so each keeps whatever was last set
     * until a setter is called again.
     */
    public String getLcxUserId() {
        return lcxUserId;
    }

    public void setLcxUserId(String lcxUserId) {
        this.lcxUserId = lcxUserId;
    }

    public String getSignInSessionId() {
        return signInSessionId;
    }

    public void setSignInSessionId(String signInSessionId) {
        this.signInSessionId = signInSessionId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    // Debug flags

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public void setDebugEnv(String debugEnv) {
        this.debugEnv = debugEnv;
    }

    // Device values, null until Capabilities.initDeviceInfo has run

    public String getAdvertisingId() {
        return deviceInfo.getAdvertisingId();
    }

    /**
     * This getter and those for carrier, manufacturer, network type and Android id pass the
     * context to DeviceInfo; the other device getters pass nothing.
     */
    public String getAppVersion() {
        return deviceInfo.getAppVersion(context);
    }

    public String getCarrier() {
        return deviceInfo.getCarrier(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocale() {
        return deviceInfo.getLocale();
    }

    public String getManufacturer() {
        return deviceInfo.getManufacturer(context);
    }

    public String getNetworkType() {
        return deviceInfo.getNetworkType(context);
    }

    public String getOsVersion() {
        return deviceInfo.getOsVersion();
    }

    public String getTimezone() {
        return deviceInfo.getTimezone();
    }

    public String getCountryCode() {
        return deviceInfo.getCountryCode();
    }

    public String getAndroidId() {
        return deviceInfo.getAndroidId(context);
    }

    public String getUserAgent() {
        return deviceInfo.getUserAgent();
    }
}
