/*
 * Performs a login request. First a capability object describing the device and app is built, then
 * it is posted together with the caller's credential JSON to the login API. For password and
 * mobile logins, the account name is first recorded in DenaAuthProvider.mCurrentAccount, which
 * AuthUtils.logout later clears. The outcome reaches the caller's LoginCallBack, and HTTP failures
 * are also logged as a login-error event.
 */
package com.sydelix.lcm.store.dena.auth.utils;

import android.app.Activity;

import com.sydelix.lcm.base.async.AsyncJob;
import com.sydelix.lcm.base.async.Callback;
import com.sydelix.lcm.base.store.callback.LoginCallBack;
import com.sydelix.lcm.base.store.utils.AuthApi;
import com.sydelix.lcm.base.store.utils.DStoreError;
import com.sydelix.lcm.base.store.utils.DenaStoreUtils;
import com.sydelix.lcm.base.store.utils.StoreLogService;
import com.sydelix.lcm.base.utils.HttpHelper;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LogEvent;
import com.sydelix.lcm.base.utils.MD5;
import com.sydelix.lcm.base.utils.OsUtils;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.store.dena.auth.DenaAuthProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask {
    private static final String TAG = "LoginTask";
    /**
     * Shared instance. getInstance creates it with the first activity passed and returns that same
     * object afterwards, so later activities are not stored.
     */
    private static LoginTask mInstance;
    private Activity mActivity;
    public LoginTask(Activity activity){
        mActivity = activity;
    }
    public static LoginTask getInstance(Activity activity){
        if (mInstance == null) mInstance = new LoginTask(activity);
        return mInstance;
    }
    //登录
    public void login(final String credential, final LoginCallBack callBack){
        // getCapabilities wraps an object that is already built, and its result feeds
        // loginWithCapability. If the job reports an error instead, the caller gets
        // STORE_AUTH_ERROR and no request is sent.
        getCapabilities().start(new Callback<JSONObject>() {
            @Override
            public void onResult(JSONObject capabilities) {
                loginWithCapability(capabilities, credential, callBack);
            }

            @Override
            public void onError(Exception e) {
                callBack.onError(new DStoreError(DStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        });
    }

    /**
     * 记录当前账号后，携带设备信息和凭证请求登录接口
     */
    private void loginWithCapability(final JSONObject capability, final String credential,
                                     final LoginCallBack callBack) {
        String loginApi = AuthApi.getLoginApi();
        LCMLog.d("loginUrl："+loginApi);
        final String loginMethod;
        try {
            // credential is a JSON string holding loginMethod and an inner credential. For pwd,
            // the inner value is itself JSON with an account field. For mobile, it is Base64 text
            // that decodes to the form account,rest, and the part before the first comma is kept;
            // the decoded text must contain a comma, or substring throws.
            loginMethod = new JSONObject(credential).optString("loginMethod");
            if(loginMethod.equals("pwd")){
                String pwdCredential = new JSONObject(credential).optString("credential");
                DenaAuthProvider.mCurrentAccount = new JSONObject(pwdCredential).optString("account");
                LCMLog.d("mCurrentAccount： "+DenaAuthProvider.mCurrentAccount);
            }else if(loginMethod.equals("mobile")){
                String mobileCredential = new JSONObject(credential).optString("credential");
                String originCredential = MD5.decodeFromBase64(mobileCredential);
                DenaAuthProvider.mCurrentAccount = originCredential.substring(0,originCredential.indexOf(","));
                LCMLog.d("mCurrentAccount： "+DenaAuthProvider.mCurrentAccount);
            }
            // The credential is posted as the caller's original string, not a parsed object, next
            // to the capability object.
            Map<String, Object> loginParams = new HashMap<>();
            loginParams.put("capability", capability);
            loginParams.put("credential", credential);

            HttpHelper.obtain().post(loginApi,
                    loginParams, new IHttpCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            LCMLog.d("result:" + msg);
                            // loginMethod is handed back with the raw response body, so the caller
                            // can treat each login method in its own way.
                            callBack.onSuccess(loginMethod, msg);
                        }
                        @Override
                        public void onFailure(HttpError error) {
                            Map<String, String> params = new HashMap<>();
                            // Uses the HTTP status when a response arrived and the
                            // STORE_AUTH_ERROR code when none did. That code is logged with the
                            // error message as a JSON login-error event before the caller is told.
                            int code = error.hasNetworkResponse()? error.networkCode():
                                    DStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode();
                            params.put("code", String.valueOf(code));
                            params.put("msg", error.getMessage());
                            JSONObject jsonObject = new JSONObject(params);
                            StoreLogService.logEvent(LogEvent.D_LOGIN_ERROR,
                                    jsonObject.toString());
                            LCMLog.d("result:" + error);
                            callBack.onError(new DStoreError(error,DStoreError.DErrorType.STORE_AUTH_ERROR));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onError(new DStoreError(DStoreError.DErrorType.STORE_AUTH_ERROR));
        }
    }

    /**
     * Collects device and app details into a map and wraps it as a JSONObject in an AsyncJob, so
     * login consumes it through the same callback shape as an asynchronous job. Every value is
     * read synchronously from mActivity, which the constructor sets.
     */
    public AsyncJob<JSONObject> getCapabilities(){
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("sdkVersion", "RC9.8.3");
        dataMap.put("uuid", null);
        dataMap.put("androidId", OsUtils.getAndroidIdStr(mActivity));
        dataMap.put("advertisingId", null);
        dataMap.put("bundleId",DenaStoreUtils.getPackageName(mActivity));
        dataMap.put("deviceId", 0x10);
        dataMap.put("versionCode", DenaStoreUtils.getVersionName(mActivity));
        dataMap.put("deviceLanguage", OsUtils.getLanguage());
        dataMap.put("ip", OsUtils.getIp(mActivity));
        LCMLog.d(TAG, "login  Capabilities = " + dataMap.toString());
        return AsyncJob.wrapper(new JSONObject(dataMap));
    }
}
