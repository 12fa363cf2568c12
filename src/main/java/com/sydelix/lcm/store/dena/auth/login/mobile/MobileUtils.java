/*
 * Mobile + SMS code login of the login dialog: sends the code (and runs the resend countdown),
 * then logs in through LoginTask and reports to AccountMobileDialogManager.
 */
package com.sydelix.lcm.store.dena.auth.login.mobile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.DenaStoreTask;
import com.obtarel.store.common.utils.DenaStoreTimerManager;
import com.obtarel.store.common.utils.StoreLog;
import com.sydelix.lcm.store.dena.auth.login.account.AccountLoginUtils;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AreaCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileUtils {
    /**
     * The verification-code purpose of a login (0 bind and 1 modify are the settings' codes).
     */
    private static final int CODE_TYPE_LOGIN = 2;

    /**
     * getInstance replaces this whenever it gets another context, which also drops the area code
     * kept in mAreaId.
     */
    private static MobileUtils mInstance;
    private final Context mContext;
    private final LCXResources mRes;
    /**
     * The area code the last code was sent with, sent again with the login.
     */
    private String mAreaId;

    private MobileUtils(Context context) {
        mContext = context;
        mRes = LCXResources.getInstance(context);
    }

    public static synchronized MobileUtils getInstance(Context context) {
        // The compare is by identity: a new Activity gets a new instance, so startLogin only sees
        // an area code sent from the same context.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new MobileUtils(context);
        }
        return mInstance;
    }

    /**
     * An empty number only shows a toast and starts no countdown; otherwise the area code is
     * converted and stored before sending, so a later startLogin sends the same area.
     */
    public void getVerifyCode(String mobile, String areaCode, final DenaStoreTimerManager timer) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast(mContext, mRes.getString("dena_store_tw_auth_mobile_error_phone_number_is_empty"));
            return;
        }
        mAreaId = AreaCodeUtils.codeToUnsign(areaCode);
        sendCode(mContext, mobile.trim(), mAreaId, CODE_TYPE_LOGIN, timer);
    }

    /**
     * Sends an SMS code for the purpose type and runs the resend countdown, which a refusal stops.
     */
    public static void sendCode(final Context context, String mobile, String areaId, int type, final DenaStoreTimerManager timer) {
        final LCXResources res = LCXResources.getInstance(context);
        // The countdown starts before the request, so the resend button locks at once; only
        // onError stops it, and success leaves it running.
        timer.start();
        // The context is cast to Activity, so callers pass one; another context type throws
        // ClassCastException here.
        DenaStoreTask.getInstance((Activity) context).sendVerifyCode(mobile, areaId, type,
                new DenaStoreTask.OnSendVerifyCode() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ToastUtils.showShortToast(context, res.getString("dena_store_tw_auth_mobile_send_verify_success"));
                    }

                    @Override
                    public void onError(DStoreError dError) {
                        StoreLog.e("send verify code failed: " + dError);
                        timer.stop();
                        ToastUtils.showShortToast(context, res.getString("dena_store_tw_auth_mobile_error_send_verify_failed"));
                    }
                });
    }

    /**
     * The credential is {"loginMethod":"mobile","credential":Base64("mobile,code,areaId")}.
     */
    public void startLogin(String mobile, String code, Runnable showProgress) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShortToast(mContext, mRes.getString("dena_store_tw_auth_mobile_error_phone_number_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(mContext, mRes.getString("dena_store_tw_auth_mobile_error_no_verification_code"));
            return;
        }
        String credential;
        try {
            JSONObject outer = new JSONObject();
            outer.put("loginMethod", "mobile");
            // Number and code are trimmed and joined by commas before encoding: " 13900000000 "
            // and "1234" give "13900000000,1234," followed by the area id.
            outer.put("credential", MD5.encode2Base64(mobile.trim() + "," + code.trim() + ","
                    + (mAreaId == null ? AreaCodeUtils.codeToUnsign(AreaCodeUtils.getAreaCodeList(mContext).get(0)) : mAreaId)));
            credential = outer.toString();
        } catch (JSONException e) {
            // A JSON failure ends the login with no toast and no progress shown.
            return;
        }
        // Progress appears only after both checks pass, just before the login request starts.
        if (showProgress != null) showProgress.run();
        // The whole JSON string goes to the shared account login together with the method
        // "mobile".
        AccountLoginUtils.login(mContext, credential, "mobile");
    }
}
