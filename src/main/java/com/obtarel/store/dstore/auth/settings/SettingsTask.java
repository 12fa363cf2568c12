/*
 * The account centre's store-server calls: user info, set/modify password, verify codes, bind
 * mobile and email, bind a third-party account.
 */
package com.obtarel.store.dstore.auth.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.DenaStoreTask;
import com.obtarel.store.common.utils.StoreConst;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.LoginManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps the account-settings store-server calls. Each method builds a parameter map, sends it with
 * HttpHelper, and turns the outcome into a call on the caller's listener. The held Activity is
 * used only to reach DenaStoreTask for verify-code and verify-email sends.
 */
public class SettingsTask {

    private static final String TAG = SettingsTask.class.getSimpleName();
    /**
     * Single cached instance, kept until getInstance is called with a different Activity, so it
     * always holds the Activity from the most recent such call.
     */
    private static SettingsTask mInstance;
    private Activity mActivity;

    private SettingsTask(Activity activity) {
        mActivity = activity;
    }

    public static SettingsTask getInstance(Activity activity) {
        // Activities are compared by reference, so passing a new Activity replaces the cached
        // instance while passing the same one reuses it.
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new SettingsTask(activity);
        }
        return mInstance;
    }

    /**
     * GETs the signed-in user's info: the raw JSON of an AccountResult.
     */
    public static void getUserInfo(final OnGetUserInfoListener listener) {
        String api = AuthApi.getUserInfoApi();
        StoreLog.i(TAG, "getUserInfo request/url=" + api);

        // No parameters are sent. The response string goes to the listener unparsed, and the raw
        // HttpError is passed on without being wrapped in a DStoreError, unlike the other calls
        // here.
        HttpHelper.obtain().get(api, null, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Both passwords are hashed with MD5.encode2Base64 before sending. The server's response
     * string is forwarded as it is, and a failure is wrapped as SETTINGS_SET_PWD_ERROR with the
     * HttpError kept inside.
     */
    public void setPassword(final int type, String oldPwd, String pwd, final SettingCallBack callback) {
        String api = AuthApi.getSetPwdApi();
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("pwd", MD5.encode2Base64(pwd));
        // Only type 1 sends old_pwd. Any other type sends just type and pwd, and oldPwd is then
        // ignored, so it may be null.
        if (type == 1) {
            param.put("old_pwd", MD5.encode2Base64(oldPwd));
        }

        StoreLog.i(TAG, "set password request/url=" + api);

        HttpHelper.obtain().post(api, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.i(TAG, "set password success. response=" + response);

                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e(TAG, "set password error", error);

                callback.onError(new DStoreError(error, DStoreError.DErrorType.SETTINGS_SET_PWD_ERROR));
            }
        });
    }

    /**
     * Forwards to DenaStoreTask, obtained with this instance's Activity, and re-raises its result
     * through this class's own OnSendVerifyCode, so callers need no DenaStoreTask types.
     */
    public void sendVerifyCode(String phoneNum, String areaId, int type, final OnSendVerifyCode callback) {
        DenaStoreTask.getInstance(mActivity).sendVerifyCode(phoneNum, areaId, type, new DenaStoreTask.OnSendVerifyCode() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(DStoreError dError) {
                callback.onError(dError);
            }
        });
    }

    /**
     * Any HTTP success is passed on as the raw response without checking a code inside the body.
     * On failure the HttpError is dropped and only SETTINGS_BIND_MOBILE_ERROR is reported.
     */
    public void bindMobile(String phoneNum, String areaId, String verifyCode, int type, final SettingCallBack callback) {
        final String api = AuthApi.getBindMobileApi();
        Map<String, Object> param = new HashMap<>();
        param.put("account", phoneNum);
        param.put("verifyCode", verifyCode);
        param.put("areaId", areaId);
        param.put("type", type);

        StoreLog.i(TAG, "bindMobile request/url=" + api);

        HttpHelper.obtain().post(api, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d("result: " + response);
                callback.onSuccess(response);
            }
            @Override
            public void onFailure(HttpError error) {
                callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_MOBILE_ERROR));
            }
        });
    }

    public void sendVerifyEmail(String email, final OnSendVerifyEmail callback) {
        // The second argument passed to DenaStoreTask.sendVerifyEmail is fixed at 1 here, so
        // callers cannot choose it; results are re-raised through this class's OnSendVerifyEmail.
        DenaStoreTask.getInstance(mActivity).sendVerifyEmail(email, 1, new DenaStoreTask.OnSendVerifyEmail() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(DStoreError dError) {
                callback.onError(dError);
            }
        });
    }

    /**
     * Same flow as bindMobile but without areaId or type. A success is the raw response, and a
     * failure is reported only as SETTINGS_BIND_EMAIL_ERROR, without the HttpError.
     */
    public void bindEmail(String email, String verifyCode, final SettingCallBack callback) {
        String api = AuthApi.getBindEmailApi();
        Map<String, Object> param = new HashMap<>();
        param.put("account", email);
        param.put("verifyCode", verifyCode);

        StoreLog.i(TAG, "sendVerifyEmail request/url=" + api);

        HttpHelper.obtain().post(api, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d("result: " + response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_EMAIL_ERROR));
            }
        });
    }

    /**
     * Binds a third-party account, from the account centre's bind screen or the SDK's bindAccount:
     * the provider's sign-in (LoginManager.bind), then bindThirdAccount with what it gave. A
     * sign-in error reaches the callback as it is.
     */
    public void bindThirdParty(Activity activity, final String type, final OnBindThirdAccount callback) {
        LoginManager.getInstance().bind(activity, type, new BindCallBack() {
            @Override
            public void onSuccess(String loginMethod, Map<String, Object> extra, String res) {
                // The extra map produced by the provider's sign-in becomes the POST body
                // unchanged. The endpoint is chosen by the caller's type, not by the loginMethod
                // the sign-in reports.
                bindThirdAccount(type, extra, callback);
            }

            @Override
            public void onError(DStoreError dStoreError) {
                callback.onError(dStoreError);
            }
        });
    }

    /**
     * Only the exact lowercase strings wechat, facebook, google and apple select an endpoint.
     * Anything else, including null (equals on a literal returns false for null), reports
     * SETTINGS_BIND_METHOD_INVALID at once, and no request is sent.
     */
    public void bindThirdAccount(final String loginMethod, Map<String, Object> param, final OnBindThirdAccount callback) {
        String api = "";
        if ("wechat".equals(loginMethod)) {
            api = AuthApi.getBindWechatApi();
        } else if ("facebook".equals(loginMethod)) {
            api = AuthApi.getBindFacebookApi();
        } else if ("google".equals(loginMethod)) {
            api = AuthApi.getBindGoogleApi();
        } else if ("apple".equals(loginMethod)) {
            api = AuthApi.getBindAppleApi();
        } else {
            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_METHOD_INVALID));
            return;
        }
        StoreLog.i(TAG, "bindThirdAccount request/url=" + api);

        // Transport success does not mean the bind succeeded. The body carries its own code, which
        // the switch below maps to an error type for each provider.
        HttpHelper.obtain().post(api, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d(TAG, "bindThirdAccount response success: " + response);
                // A null body is reported as the provider's generic bind error. Because the method
                // was checked before sending, one of these four branches always matches.
                if (response == null) {
                    if ("wechat".equals(loginMethod))
                        callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_WECHAT_ERROR));
                    else if ("facebook".equals(loginMethod))
                        callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
                    else if ("google".equals(loginMethod))
                        callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                    else if ("apple".equals(loginMethod))
                        callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                    return;
                }

                // The body is parsed into a SettingResultBean, and its code alone picks the
                // outcome. The message is only logged.
                SettingResultBean bean = new Gson().fromJson(response, SettingResultBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                StoreLog.d("message: " + message);
                switch (code) {
                    case 200:// 绑定成功
                        // The success result is built like an activity result. The union id is
                        // added only when it is non-empty, and level and level type only when user
                        // info is present. For example, a body with code 200, a non-empty uniId
                        // and no userInfo gives an Intent with just key_unionId, delivered as
                        // onSuccess(22, CODE_ACCOUNT_INFO, intent).
                        Intent intent = new Intent();
                        String unionId = bean.getUniId();
                        if (!TextUtils.isEmpty(unionId))
                            intent.putExtra(StoreConst.key_unionId, unionId);
                        SettingResultBean.UserInfoBean userInfo = bean.getUserInfo();
                        if (userInfo != null) {
                            int level = userInfo.getLevel();
                            int levelType = userInfo.getLevelType();
                            intent.putExtra(StoreConst.key_level, level);
                            intent.putExtra(StoreConst.key_level_type, levelType);
                        }
                        callback.onSuccess(22,
                                StoreConst.CODE_ACCOUNT_INFO, intent);
                        break;
                    case 402:// 绑定的facebook无效
                        // Only facebook gets an error for 402. For the other three methods this
                        // code calls neither onSuccess nor onError.
                        if ("facebook".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_INVALID_TOKEN));
                        }
                        break;
                    case 403:
                        // For 403, facebook gets its specific id-empty error, while google and
                        // apple get their generic errors. Wechat gets no callback.
                        if ("facebook".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ID_EMPTY));
                        } else if ("google".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                        } else if ("apple".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                        }
                        break;
                    case 404:
                        // For 404, facebook gets user-not-exist, while google and apple get their
                        // generic errors. Wechat gets no callback.
                        if ("facebook".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST));
                        } else if ("google".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                        } else if ("apple".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                        }
                        break;
                    case 407:
                        // 407 and 408 produce errors only for wechat. Any other method ends these
                        // cases with no callback.
                        if ("wechat".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_WECHAT_WEB_BOUND));
                        }
                        break;
                    case 408:
                        if ("wechat".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_WECHAT_DENAID_BOUND));
                        }
                        break;
                    case 409:
                        // For 409, each provider gets its own already-bound error.
                        if ("wechat".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_WECHAT_UNIONID_BOUND));
                        } else if ("facebook".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_HAS_BOUND_OTHER));
                        } else if ("google".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_GOOGLE_HAS_BOUND_OTHER));
                        } else if ("apple".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_APPLE_HAS_BOUND_OTHER));
                        }
                        break;
                    case 500:
                        // For 500, the mapping is the same as for a null body: each provider's
                        // generic bind error.
                        if ("wechat".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_WECHAT_ERROR));
                        } else if ("facebook".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
                        } else if ("google".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                        } else if ("apple".equals(loginMethod)) {
                            callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                        }
                        break;
                    default:
                        // Any code not listed above, whatever the method, is reported as
                        // SETTINGS_UNKNOWN_ERROR.
                        callback.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                        break;
                }

            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e(TAG, "Bind Third Account response error: " + error.toString());
                // A transport failure is logged with the HttpError, but the callback receives only
                // NETWORK_ERROR.
                callback.onError(new DStoreError(DStoreError.DErrorType.NETWORK_ERROR));
            }
        });
    }

    /**
     * Unlike the other listeners here, this one receives the unparsed response string and the raw
     * HttpError.
     */
    public interface OnGetUserInfoListener {
        void onSuccess(String result);

        void onError(HttpError e);
    }

    public interface OnSendVerifyCode {
        void onSuccess(JSONObject response);

        void onError(DStoreError dError);
    }

    public interface OnSendVerifyEmail {
        void onSuccess(JSONObject response);

        void onError(DStoreError dError);
    }

    public interface OnBindThirdAccount {
        /**
         * The parameters mirror onActivityResult. bindThirdAccount passes 22 and
         * StoreConst.CODE_ACCOUNT_INFO, with an Intent that may hold union id and level extras.
         */
        void onSuccess(int requestCode, int resultCode, Intent data);

        void onError(DStoreError dError);
    }
}
