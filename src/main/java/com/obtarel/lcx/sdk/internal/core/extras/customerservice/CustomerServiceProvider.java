/*
 * Holds the customer-service and account-cancellation URLs from a module config, opens them in an
 * in-app activity, and polls for new support replies while a listener is set and the user is
 * signed in. Both the URL path and the poll go through getCSToken, which fetches an id token when
 * signed in, builds a query string of app, device and user fields, AES-encrypts and URL-encodes
 * it, and hands the result to a callback. One Timer, shared through the singleton, runs the poll
 * every three minutes. The canStartUpdater flag separates a pause by onStop, which onStart can
 * resume, from a permanent stop by onDestroy, setListener's restart or a poll that finds nothing
 * open or new. init must run before the show methods or customerServiceAvailable can report
 * anything.
 */
package com.obtarel.lcx.sdk.internal.core.extras.customerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.utils.AESUtil;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.common.utils.URLUtil;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.repository.entities.cs.CSUpdateEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.CSModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CustomerServiceProvider implements StoreInterface.CustomerServiceInterface {

    /**
     * Lazily created by getInstance and shared by every caller, so the URLs, listener and timer
     * are process-wide.
     */
    private static CustomerServiceProvider customerServiceProvider;
    private String customerServiceUrl;
    private String accountCancellationUrl;
    private Listener listener;
    /**
     * Non-null only while a poll is scheduled; startUpdater creates it only when null, so repeated
     * calls never stack a second timer.
     */
    private Timer timer;
    /**
     * True after a fresh start and false after a permanent stop; onStart resumes polling only
     * while it is true.
     */
    private boolean canStartUpdater;

    private CustomerServiceProvider() {

    }

    public static CustomerServiceProvider getInstance() {
        if (customerServiceProvider == null) {
            customerServiceProvider = new CustomerServiceProvider();
        }

        return customerServiceProvider;
    }

    /**
     * A null csModule leaves any earlier URLs in place.
     */
    public void init(CSModuleEntity csModule) {
        if (csModule != null) {
            this.customerServiceUrl = csModule.getCsUrl();
            this.accountCancellationUrl = csModule.getAccountCancellationUrl();
        }
    }

    /**
     * Setting the listener also restarts polling from scratch, which does nothing when the
     * listener is null or the user is signed out.
     */
    public void setListener(Context context, Listener listener) {
        this.listener = listener;
        startUpdater(true, context);
    }

    /**
     * 开启轮询
     *
     * @param start   首次调用，必须为true，后台运行后再次唤醒时，为false
     */
    public void startUpdater(boolean start, final Context context) {
        // With no listener nobody would be notified, and signed-out users get no polling, so both
        // start and resume return early here.
        if (this.listener == null || !DataContainer.getInstance().isSignedIn()) {
            return;
        }

        // A fresh start first cancels any running timer, so the new context is used, and re-arms
        // resumption for later onStart calls.
        if (start) {
            stopUpdater(true);
            canStartUpdater = true;
        }

        if (timer == null) {
            timer = new Timer();
            // The first run fires at once (delay 0), then every 180000 ms, which is three minutes,
            // on the Timer's own background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are caught so a failing poll is logged and reported with code -1;
                    // an uncaught exception would end the Timer thread and every later poll.
                    try {
                        requestUpdate(context.getApplicationContext());
                    } catch (Exception e) {
                        LCXLog.e(e.getMessage());
                        logRequestUpdateError(-1, e.getMessage());
                    }
                }
            }, 0, 180000);
        }
    }

    /**
     * stopForever clears canStartUpdater so onStart will not resume; passing false only pauses, as
     * onStop does.
     */
    public void stopUpdater(boolean stopForever) {
        if (stopForever) {
            canStartUpdater = false;
        }

        if (timer != null) {
            // A cancelled Timer can't be rescheduled, so the field is nulled to let startUpdater
            // build a new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void onStart(Activity activity) {
        if (canStartUpdater) {
            startUpdater(false, activity);
        }
    }

    public void onStop() {
        stopUpdater(false);
    }

    public void onDestroy() {
        stopUpdater(true);
    }

    /**
     * Reports a polling failure as a JSON event carrying code and msg; code -1 marks local
     * failures such as empty content or an exception in the timer task.
     */
    private void logRequestUpdateError(int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        PluginDataStore
                .getInstance()
                .logEvent(LogEvent.CS_POLL_TICKET_ERROR, new JSONObject(params).toString());
    }

    /**
     * 请求check是否有新的问答
     */
    private void requestUpdate(Context context) {
        getCSToken(context, new FunctionalCallback<String>() {
            @Override
            public void onComplete(String content) {
                // Empty content means getContent returned null because encryption failed, so no
                // request is sent.
                if (!TextUtils.isEmpty(content)) {
                    WebDataStore
                            .getInstance()
                            .getCustomerServiceUpdate(content, new FunctionalCallback2<LCXError, CSUpdateEntity>() {
                                @Override
                                public void onComplete(LCXError error, CSUpdateEntity result) {
                                    if (error != null) {
                                        LCXLog.e("Failed to get cs update: " + error);
                                        logRequestUpdateError(error.getErrorCode(), error.getErrorMessage());
                                        return;
                                    }

                                    // With zero open and zero new tickets there is nothing left to
                                    // wait for, so polling stops permanently; the listener is
                                    // still called with 0 so it can clear any unread count.
                                    if (result.getOpenSum() == 0 && result.getNewSum() == 0) {
                                        stopUpdater(true);
                                    }

                                    if (listener != null) {
                                        listener.onUpdate(result.getNewSum());
                                    }
                                }
                            });
                } else {
                    LCXLog.e("Failed to get cs update: params error.");
                    logRequestUpdateError(-1, "params error");
                }
            }
        });
    }

    @Override
    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    @Override
    public boolean customerServiceAvailable() {
        return !TextUtils.isEmpty(customerServiceUrl);
    }

    @Override
    public void showCustomerService(final Context context) {
        LCXLog.d("showCustomerService");
        if (!TextUtils.isEmpty(customerServiceUrl)) {
            getUrl(context, customerServiceUrl, new FunctionalCallback<String>() {
                @Override
                public void onComplete(String builtUrl) {
                    // Type is 0 for signed-in users and 3 otherwise, and is appended straight onto
                    // the built URL with an ampersand.
                    int type = DataContainer.getInstance().isSignedIn() ? 0 : 3;
                    String url = builtUrl + "&type=" + type;

                    LCXLog.d("cs url:" + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // Extra type 1 marks this launch apart from the account-cancellation launch,
                    // which uses 2.
                    bundle.putInt("type", 1);
                    startActivity(context, bundle);
                }
            });
        }
    }

    @Override
    public void showAccountCancellation(final Context context) {
        if (!TextUtils.isEmpty(accountCancellationUrl)) {
            getUrl(context, accountCancellationUrl, new FunctionalCallback<String>() {
                @Override
                public void onComplete(String builtUrl) {

                    // Account cancellation always sends type=0 and logOff=1, whatever the sign-in
                    // state.
                    String url = builtUrl + "&type=0&logOff=1";
                    LCXLog.d("accountCancellation url: " + url);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("type", 2);
                    startActivity(context, bundle);
                }
            });
        }
    }

    /**
     * Unlike requestUpdate, this goes ahead when the content is null and sends an empty content
     * value, so the page still opens.
     */
    private void getUrl(final Context context, final String url, final FunctionalCallback<String> callback) {
        getCSToken(context, new FunctionalCallback<String>() {
            @Override
            public void onComplete(String content) {
                Map<String, String> param = new HashMap<>();
                param.put("content", content == null ? "" : content);
                param.put("sdkVersion", "LCX" + SDKVersion.getSDKVersion());
                param.put("requeststamp", AppUtil.getRequestStamp());
                param.put("countryCode", getCountryCode());
                callback.onComplete(URLUtil.buildUrl(url, param, false));
            }
        });

    }

    /**
     * Turns a null country code into an empty string so the concatenation in getContent never
     * writes the text null.
     */
    private String getCountryCode() {
        String countryCode = LocalDataStore.getInstance().getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "";
        }

        return countryCode;
    }

    /**
     * The intent is limited to the host app's own package and started only if an activity there
     * handles the action, so an undeclared activity is skipped instead of throwing
     * ActivityNotFoundException.
     */
    private void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.obtarel.lcx.customer_service");

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Null becomes an empty string; Java requires UTF-8 support, so the default-charset fallback
     * in the catch is not expected to run.
     */
    private String urlEncode(String str) {
        if (str == null) {
            return "";
        }

        // URLEncoder.encode apply application/x-www-form-urlencoded, where " " is converted to "+"
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LCXLog.e(e.getMessage());

            return URLEncoder.encode(str);
        }
    }


    /**
     * Builds a plain key=value string, appends the id token, AES-encrypts the whole string and
     * URL-encodes the ciphertext; it returns null if encryption throws. The millisecond timestamp
     * makes each result differ.
     */
    private String getContent(Context context, String idToken) {
        String content =
                "packageName=" + context.getPackageName()
                        + "&productId=" + CommonCapabilities.getInstance().getProductId()
                        + "&storeType=" + CommonCapabilities.getInstance().getStoreType()
                        + "&deviceId=" + AppUtil.getAndroidId(context)
                        + "&lid=" + DataContainer.getInstance().getLCXUserId()
                        + "&timestamp=" + System.currentTimeMillis()
                        + "&lang=" + AppUtil.getLanguage()
                        + "&countryCode=" + getCountryCode()
                        + "&sdkVersion=LCX" + SDKVersion.getSDKVersion();
        // the id token is appended after logging so it never reaches the log
        LCXLog.d("cs param content:" + content);
        content = content + "&idToken=" + (idToken == null ? "" : idToken);

        try {
            content = AESUtil.encrypt(content);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
            return null;
        }

        content = urlEncode(content);
        LCXLog.d(content);

        return content;
    }

    /**
     * The callback always runs: a token error is only logged, and the content is built from
     * whatever result came back, so a null token becomes an empty idToken.
     */
    private void getCSToken(final Context context, final FunctionalCallback<String> callback) {
        if (DataContainer.getInstance().isSignedIn()) {
            LCXSDK.getIdToken(new LCXSDK.GetIdTokenCallback() {
                @Override
                public void onComplete(LCXError error, String result) {
                    if (error != null) {
                        LCXLog.e("Failed to fetch id token: " + error);
                    }

                    callback.onComplete(getContent(context, result));
                }
            });
        } else {
            callback.onComplete(getContent(context, null));
        }
    }

    /**
     * Receives newSum from each successful poll, including 0 on the poll that stops polling.
     */
    public interface Listener {
        void onUpdate(int unreadCount);
    }
}
