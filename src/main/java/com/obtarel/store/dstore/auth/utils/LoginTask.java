/*
 * Performs a credential login. It gathers device and app details into a capability object, records
 * the current account from the credential JSON for password, inherit and mobile logins, and then
 * posts both to the login endpoint. On success it shows an inheritance dialog when the response's
 * login_type is "inherit", then passes the raw body on. On failure it logs an event and maps
 * certain codes in the error body to toasts, dialogs and distinct error types before reporting to
 * the caller. getInstance keeps one shared instance, tied to the last activity it was given.
 */
package com.obtarel.store.dstore.auth.utils;

import android.app.Activity;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.lcx.sdk.common.widgets.LCXAlertDialog;
import com.obtarel.lcx.sdk.common.widgets.LCXStyle;
import com.obtarel.store.common.Version;
import com.obtarel.store.common.async.AsyncJob;
import com.obtarel.store.common.async.Callback;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.event.StoreEventLogger;
import com.obtarel.store.common.event.StoreLogEvent;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.DenaStoreUtils;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.DenaAuthProvider;
import com.obtarel.store.dstore.auth.settings.inherit.AccountInheritMessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask {
    private final Activity mActivity;
    /**
     * getInstance replaces this shared instance whenever it is passed a different activity than
     * the held one.
     */
    private static LoginTask mInstance;

    public LoginTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * A call with another activity than the held one makes a new instance for that activity.
     */
    public static LoginTask getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new LoginTask(activity);
        }
        return mInstance;
    }

    public AsyncJob<JSONObject> getCapabilities() {
        // The capability map is built immediately on the calling thread, and the result is wrapped
        // as an AsyncJob so that login can consume it through a callback.
        Map<String, Object> capability = new HashMap<>();
        capability.put("sdkVersion", Version.SDK_VERSION);
        capability.put("uuid", null);
        capability.put("androidId", AppUtil.getAndroidId(mActivity));
        capability.put("advertisingId", null);
        capability.put("bundleId", DenaStoreUtils.getPackageName(mActivity));
        capability.put("deviceId", 16);
        capability.put("versionCode", DenaStoreUtils.getVersionName(mActivity));
        capability.put("deviceLanguage", AppUtil.getLanguage());
        capability.put("ip", AppUtil.getIP(mActivity));
        StoreLog.d("login  Capabilities = " + capability);

        return AsyncJob.wrapper(new JSONObject(capability));
    }

    /**
     * credential must be a JSON string; its loginMethod field is passed back to the callback on
     * success.
     */
    public void login(final String credential, final LoginCallBack callBack) {

        getCapabilities().start(new Callback<JSONObject>() {
            @Override
            public void onResult(JSONObject capabilities) {
                loginWithCapability(capabilities, credential, callBack);
            }

            @Override
            public void onError(Exception error) {
                callBack.onError(new DStoreError(DStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        });
    }

    private void loginWithCapability(final JSONObject capability, String credential, final LoginCallBack callBack) {
        String loginApi = AuthApi.getLoginApi();
        StoreLog.d("loginUrl：" + loginApi);

        try {
            // optString gives "" when loginMethod is absent, so the equals calls below never meet
            // null, and unknown methods skip account recording.
            final String loginMethod = new JSONObject(credential).optString("loginMethod");
            if ("pwd".equals(loginMethod) || "inherit".equals(loginMethod)) {
                // For pwd and inherit, the nested "credential" field is itself JSON text, and its
                // "account" field becomes the current account.
                String accountCred = new JSONObject(credential).optString("credential");
                DenaAuthProvider.mCurrentAccount = new JSONObject(accountCred).optString("account");
                StoreLog.d("mCurrentAccount： " + DenaAuthProvider.mCurrentAccount);
            } else if (loginMethod.equals("mobile")) {
                String mobileCred = new JSONObject(credential).optString("credential");
                // For mobile, the nested credential is Base64-decoded and the account is the text
                // before its first comma; e.g. a decoded "user1,abc" gives "user1".
                mobileCred = MD5.decodeFromBase64(mobileCred);
                DenaAuthProvider.mCurrentAccount = mobileCred.substring(0, mobileCred.indexOf(","));
                StoreLog.d("mCurrentAccount： " + DenaAuthProvider.mCurrentAccount);
            }
            // The credential is sent to the server as the original string, not in its parsed form.
            Map<String, Object> args = new HashMap<>();
            args.put("capability", capability);
            args.put("credential", credential);
            HttpHelper.obtain().post(loginApi, args, new IHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    StoreLog.d("result:" + result);
                    JSONObject jsonObject = null;
                    // A body that is not JSON is only logged, which leaves jsonObject null; the
                    // success callback still runs with the raw text.
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The inheritance message appears only when login_type matches "inherit",
                    // ignoring case; the callback fires either way.
                    if (jsonObject != null && "inherit".equalsIgnoreCase(jsonObject.optString("login_type"))) {
                        LCXResources resources = LCXResources.getInstance(mActivity);
                        new AccountInheritMessageDialog(mActivity, resources.getString("dena_store_tw_account_inherit_succeed"), resources.getString("dena_store_tw_account_inherit_succeed_tips"), resources.getString("dena_store_tw_account_inherit_succeed_ok")).show();
                    }
                    callBack.onSuccess(loginMethod, result);
                }

                @Override
                public void onFailure(HttpError exception) {
                    // The logged code is the HTTP status when a response exists, and the generic
                    // auth error code otherwise.
                    int code;
                    if (exception.hasNetworkResponse()) {
                        code = exception.networkCode();
                    } else {
                        code = DStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode();
                    }

                    Map<String, String> event = new HashMap<>();
                    event.put("code",  String.valueOf(code));
                    event.put("msg", exception.getMessage());
                    // The event is logged before any branching, so each failure is recorded once,
                    // whichever path follows.
                    StoreEventLogger.logEvent(StoreLogEvent.D_LOGIN_ERROR, new JSONObject(event).toString());

                    StoreLog.d("result:" + exception);
                    // Only a failure whose response body parses as JSON reaches the code-specific
                    // handling; anything else falls through to the generic auth error below.
                    if (exception.hasNetworkResponse()) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(exception.networkResponse());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsonObject != null) {
                            StoreLog.e("login failed: " + jsonObject);
                            LCXResources resources = LCXResources.getInstance(mActivity);
                            // optInt returns 0 when the body has no code, which matches none of
                            // the cases and so also falls through.
                            int bodyCode = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");

                            // Each matched case reports its own error and returns, so the generic
                            // error at the end is never sent after a specific one.
                            if (401 == bodyCode) {
                                ToastUtils.showShortToast(mActivity, resources.getString("dena_store_tw_account_inherit_failed_code_invalid"));
                                callBack.onError(new DStoreError(exception, DStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR));
                                return;
                            }

                            if (402 == bodyCode) {
                                new AccountInheritMessageDialog(mActivity, resources.getString("dena_store_tw_account_inherit_failed"), resources.getString("dena_store_tw_account_inherit_failed_guest_account_exists"), resources.getString("dena_store_tw_account_inherit_failed_back")).show();
                                callBack.onError(new DStoreError(exception, DStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR));
                                return;
                            }

                            if (403 == bodyCode) {
                                // 403 passes the body's code and message instead of the HttpError.
                                callBack.onError(new DStoreError(bodyCode, message, DStoreError.DErrorType.STORE_AUTH_SSO_TOKEN_ERROR));
                                return;
                            }

                            // For 303, callBack runs only when the user taps the back button. The
                            // error carries the HTTP-level code, not bodyCode.
                            if (303 == bodyCode) {
                                new LCXAlertDialog(mActivity)
                                        .setTitleText(resources.getString("dena_store_auth_one_click_limited_title"))
                                        .setMessageText(resources.getString("dena_store_auth_one_click_limited_message"))
                                        .setNegativeButton(LCXStyle.ButtonStyle.LONG, resources.getString("dena_store_auth_one_click_limited_back"), v -> callBack.onError(new DStoreError(code, message, DStoreError.DErrorType.STORE_AUTH_ONE_CLICK_ERROR))).show();

                                return;
                            }

                        }
                    }
                    // Reached when there is no response, when the body cannot be parsed, or when
                    // the body code is not 401, 402, 403 or 303.
                    callBack.onError(new DStoreError(exception, DStoreError.DErrorType.STORE_AUTH_ERROR));
                }
            });
        } catch (JSONException e) {
            // A malformed credential or nested credential throws JSONException before the request
            // is sent, and the caller then gets a generic auth error.
            e.printStackTrace();
            callBack.onError(new DStoreError(DStoreError.DErrorType.STORE_AUTH_ERROR));
        }
    }
}
