/*
 * Sends game analytics events to the Facebook app events logger. init picks an app id, taking the
 * local meta-data value first and the "appId" field of the server JSON second, then starts the SDK
 * and creates the shared mLogger. trackEvent routes the names purchase, login and register to
 * their own handlers and logs any other name as a custom event. mLogger is only set by init, so
 * register, purchase and custom events sent before init are skipped without a log. Of the
 * lifecycle hooks, only stop and destroy do anything.
 */
package com.obtarel.lcx.ad.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.interfaces.AdInterface;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Class to call facebook ad SDK.
 */

public class FacebookAdProvider implements AdInterface {

    /**
     * Meta-data key read through AppUtil.getMetaDataString for the locally configured app id.
     */
    private static final String FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId";

    /**
     * Compared case-insensitively with the configured store type; a match turns off purchase
     * reporting.
     */
    private final static String STORE_TYPE_GOOGLE = "GOOGLE";

    /**
     * Null until facebookInit runs; each handler except login checks it before logging.
     */
    private AppEventsLogger mLogger;

    @Override
    public void init(Activity activity, JSONObject data) {
        LCXLog.i("Init Facebook ad: " + (data == null ? "" : data));

        // The local value wins, and the server value is used only when the local one is null or
        // empty. If data is also null, appId stays empty or null and facebookInit falls back to
        // the overloads that take no app id.
        String appId = AppUtil.getMetaDataString(activity, FACEBOOK_APP_ID);
        // if fail to get appId from local meta-data, use appId provided by server
        if (appId == null || appId.isEmpty())  {
            LCXLog.w("Failed to get facebook appId from local meta data, "
                    + "use appId returned by server instead.");
            if (data != null) {
                appId = data.optString("appId");
            }
        }

        facebookInit(activity, appId);

        LCXLog.i("Facebook ad init done.");
        LCXLog.i_a("Facebook 初始化成功");
    }

    /**
     * Calls sdkInitialize only when the SDK is not yet initialized, so calling init again does not
     * run it twice. Auto-init and full initialization are still applied on every call. A non-empty
     * appId is passed to both activation and logger creation; otherwise both use the overloads
     * without an app id.
     */
    private void facebookInit(Activity activity, String appId) {
        LCXLog.d("Init facebook sdk with appId: " + appId);

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        boolean isDebug = CommonCapabilities.getInstance().isDebugLog();
        // SDK debug output and APP_EVENTS logging follow the SDK-wide debug-log flag, so event
        // traffic shows up only in debug builds of the configuration.
        if (isDebug) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        if (appId != null && !appId.isEmpty()) {
            AppEventsLogger.activateApp(activity.getApplication(), appId);
            mLogger = AppEventsLogger.newLogger(activity.getApplication(), appId); // for customize events
        } else {
            AppEventsLogger.activateApp(activity.getApplication());
            mLogger = AppEventsLogger.newLogger(activity.getApplication());
        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, JSONObject data) {
        LCXLog.i("Tracking event: " + eventName + "  params: " + data);
        // Null or empty names are ignored. Matching is case-sensitive, so "Purchase" goes to the
        // custom-event path and not to trackPurchase.
        if (!TextUtils.isEmpty(eventName)) {
            switch (eventName) {
                case "purchase":
                    trackPurchase(activity, data);
                    break;
                case "login":
                    trackLogin(activity, data);
                    break;
                case "register":
                    trackRegister(activity, data);
                    break;

                default:
                    trackCustomizeEvent(activity, eventName, data);
                    break;
            }
        }
    }

    private void trackLogin(Activity activity, JSONObject data) {
        if (data != null) {
            // Sets the user id statically on AppEventsLogger, so it works without mLogger;
            // onDestroy clears it again.
            AppEventsLogger.setUserID(data.optString("userId"));
        }
    }

    private void trackRegister(Activity activity, JSONObject data) {
        if (mLogger != null) {
            // Registration is logged under a fixed standard event name with no parameters, and
            // data is ignored.
            mLogger.logEvent("fb_mobile_complete_registration");
            LCXLog.i("Facebook mobile_complete_registration event tracked.");
            LCXLog.i_a("Facebook 注册打点成功");
        }
    }

    private void trackPurchase(Activity activity, JSONObject data) {
        // A purchase is reported only when data is present, the logger exists, and the store type
        // is not GOOGLE in any letter case.
        boolean isGoogleStore = STORE_TYPE_GOOGLE.equalsIgnoreCase(CommonCapabilities.getInstance().getStoreType());
        if (null != data && mLogger != null && !isGoogleStore) {
            String sku = data.optString("sku");
            // Revenue defaults to 0.0 when the key is missing or not numeric.
            double price = data.optDouble("revenue", 0.0);
            String currency = data.optString("currency");
            String orderId = data.optString("orderId");

            Bundle bundle = new Bundle();
            // Only the order id is sent as a parameter; sku appears only in the local log.
            bundle.putString("fb_order_id", orderId);

            // log purchase event
            mLogger.logPurchase(new BigDecimal(price),
                    Currency.getInstance(currency),
                    bundle);

            LCXLog.i("Facebook mobile_purchase event tracked.\n"
                    + "PURCHASE_AMOUNT: " + price + "\nCURRENCY: " + currency
                    + "\nORDER_ID: " + orderId);
            LCXLog.i_a("Facebook 支付打点成功，sku: " + sku);
        }
    }

    private void trackCustomizeEvent(Activity activity, String eventName, JSONObject data) {
        if (mLogger != null) {
            Bundle bundle = new Bundle();
            if (data != null) {
                // Every top-level key is copied as a string through optString, so {"level":5}
                // becomes the parameter level="5", and nested objects become their JSON text.
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = data.optString(key);
                    bundle.putString(key, value);
                }
            }

            mLogger.logEvent(eventName, bundle);
            LCXLog.i("Facebook customized event tracked. eventName: " + eventName + "  params: " + data);
            LCXLog.i_a("Facebook 游戏自定义打点: " + eventName + " 成功");
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStop(Activity activity) {
        // Of the lifecycle hooks, only stop and destroy have bodies; the others are empty.
        AppEventsLogger.onContextStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears the user id set by trackLogin, so a later session must log in again to set it.
        AppEventsLogger.clearUserID();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
