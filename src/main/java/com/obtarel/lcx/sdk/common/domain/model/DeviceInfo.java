/*
 * Collects device, app and network details once through initCommonDeviceInfo and then serves them
 * from fields through getters. Most values are read synchronously from AppUtil, while the
 * advertising ID and the user agent are filled in later by a background task and a main-thread
 * Runnable. Callers must run initCommonDeviceInfo before using the getters, and even then
 * advertisingId and userAgent can still be null until that deferred work has finished.
 * getChangeableDeviceInfo packs a subset of the fields into a JSON string.
 */
package com.obtarel.lcx.sdk.common.domain.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.common.libs.http.LCXTaskExecutor;
import com.obtarel.lcx.sdk.common.utils.AdvertisingIdClient;
import com.obtarel.lcx.sdk.common.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device Info
 */
public class DeviceInfo {
    /**
     * Written from the ad-info task's onPostExecute or through the public setter, and null until
     * one of them runs.
     */
    private String advertisingId;
    private String appVersion;
    private String carrier;
    private String deviceName;
    private String locale;
    private String manufacturer;
    private String networkType;
    private String osVersion;
    private String timezone;
    private String osType;
    private String androidId;
    private String countryCode;
    /**
     * Written by a Runnable posted to the main looper, so it stays null until that Runnable has
     * run.
     */
    private String userAgent;

    public void initCommonDeviceInfo(Context context) {
        // Only queues the lookup; the lines below run without waiting for it.
        setAdvertisingId(context);
        appVersion = AppUtil.getAppVersion(context);
        carrier = AppUtil.getCarrier(context);
        deviceName = AppUtil.getDeviceName();
        locale = AppUtil.getLocale();
        manufacturer = AppUtil.getManufacturer(context);
        networkType = AppUtil.getNetworkType(context);
        osVersion = AppUtil.getOsVersion();
        osType = AppUtil.getOsName();
        timezone = AppUtil.getTimezone();
        androidId = AppUtil.getAndroidId(context);
        countryCode = AppUtil.getCountryCode();
        setUserAgent(context);
    }

    /**
     * JSONObject.put removes the key when the value is null, so fields not yet filled in, such as
     * an advertising ID that is still pending, are left out of the string rather than written as
     * null.
     */
    public String getChangeableDeviceInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("advertisingId", advertisingId);
        json.put("carrier", carrier);
        json.put("locale", locale);
        json.put("networkType", networkType);
        json.put("timezone", timezone);
        return json.toString();
    }

    /**
     * Get AdvertisingId asynchronously.
     * Async
     * 获取AdvertisingId
     *
     * @param context Application's Context.
     */
    private void setAdvertisingId(Context context) {
        // When isAvailable returns false, no task is started and advertisingId keeps its current
        // value, which is null on a fresh instance.
        if (AdvertisingIdClient.isAvailable(context)) {
            LCXTaskExecutor.execute(new AdvertisingIdClient.GetAdInfoAsyncTask(context) {
                @Override
                protected void onPostExecute(AdvertisingIdClient.AdInfo adInfo) {
                    // A null result or an empty ID leaves the earlier value in place instead of
                    // clearing it.
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                        advertisingId = adInfo.getId();
                    }
                }
            });
        }
    }

    /**
     * Get userAgent asynchronously on the main thread
     * Async
     * 获取userAgent
     *
     * @param context Application's Context.
     */
    private void setUserAgent(final Context context) {
        // WebView must be created and used on the main thread, so the work is posted there and the
        // calling thread is not blocked.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebView webview = new WebView(context);
                webview.layout(0, 0, 0, 0);
                userAgent = webview.getSettings().getUserAgentString();
            }
        });

    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * This public overload takes the value directly, while the private overload with a Context
     * starts the asynchronous lookup.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAppVersion(Context context) {
        return appVersion;
    }

    public String getCarrier(Context context) {
        return carrier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer(Context context) {
        return manufacturer;
    }

    public String getNetworkType(Context context) {
        return networkType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Unlike the other getters, this one reads from the passed Context on every call instead of a
     * stored field, so it needs a non-null Context.
     */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAndroidId(Context context) {
        return androidId;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
