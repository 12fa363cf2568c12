/*
 * Store-server requests for verification codes: an SMS code to a mobile number, a code to an email
 * address.
 */
package com.obtarel.store.common.utils;

import android.app.Activity;

import com.obtarel.http.okhttp.callback.JsonCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DenaStoreTask {

    private static DenaStoreTask mInstance;

    /**
     * The requests need no Activity; the parameter matches the callers.
     */
    public static DenaStoreTask getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new DenaStoreTask();
        }
        return mInstance;
    }

    /**
     * type tells the server what the code is for (0 bind, 1 modify).
     */
    public void sendVerifyCode(String phoneNum, String areaId, int type, final OnSendVerifyCode callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("account", phoneNum);
        param.put("areaId", areaId);
        param.put("type", type);
        StoreLog.d("sendVerifyCode: " + phoneNum);
        send(AuthApi.getSendVerifyCodeApi(), param, callback);
    }

    public void sendVerifyEmail(String email, int type, final OnSendVerifyEmail callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("account", email);
        param.put("type", type);
        StoreLog.d("sendVerifyEmail: " + email);
        send(AuthApi.getSendVerifyEmailApi(), param, callback);
    }

    private static void send(String api, Map<String, Object> param, final OnSendVerifyCode callback) {
        HttpHelper.obtain().post(api, param, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onError(new DStoreError(error, DStoreError.DErrorType.SETTINGS_SEND_VERIFY_CODE_ERROR));
            }
        });
    }

    public interface OnSendVerifyCode {
        void onSuccess(JSONObject response);

        void onError(DStoreError dError);
    }

    /** The same answers as for a code sent to a mobile number. */
    public interface OnSendVerifyEmail extends OnSendVerifyCode {
    }
}
