/*
 * Takes a snapshot of the Capabilities singleton's configuration and device values, copies them
 * into public fields, and serializes the snapshot to JSON with Gson. The values are read once, in
 * the constructor, so later changes in Capabilities only appear in a newly built instance.
 */
package com.obtarel.lcx.unity;

import com.obtarel.lcx.sdk.Capabilities;
import com.google.gson.Gson;

public class LCXCapability {
    public String lcxServerDomain;
    public int logLevel;
    public boolean sandbox;
    public String serverAppId;
    public String paymentStoreType;
    public String sdkVersion;
    public String packageName;
    public String bundleSeedId;
    public String appVersion;
    public String deviceName;
    public String manufacturer;
    public String osVersion;
    public String affCode;
    public String advertisingId;
    public String carrier;
    public String networkType;
    public String locale;
    public String countryCode;
    public String timezone;
    public String androidId;

    public LCXCapability() {
        // Every field is filled from this one instance in a single pass; the fields are public so
        // Gson picks them up by their Java names.
        Capabilities cap = Capabilities.getInstance();
        lcxServerDomain = cap.getLCXServerDomain();
        logLevel = cap.getLogLevel();
        sandbox = cap.isSandbox();
        serverAppId = cap.getServerAppId();
        // The JSON key is paymentStoreType, even though the value comes from getStoreType.
        paymentStoreType = cap.getStoreType();
        sdkVersion = cap.getSdkVersion();
        packageName = cap.getPackageName();
        bundleSeedId = cap.getBundleSeedId();
        appVersion = cap.getAppVersion();
        deviceName = cap.getDeviceName();
        manufacturer = cap.getManufacturer();
        osVersion = cap.getOsVersion();
        affCode = cap.getAffCode();
        advertisingId = cap.getAdvertisingId();
        carrier = cap.getCarrier();
        networkType = cap.getNetworkType();
        locale = cap.getLocale();
        countryCode = cap.getCountryCode();
        timezone = cap.getTimezone();
        androidId = cap.getAndroidId();
    }

    public String toJsonString() {
        // Gson's default settings leave out null fields, so a capability the singleton returns as
        // null is missing from the JSON rather than written as null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
