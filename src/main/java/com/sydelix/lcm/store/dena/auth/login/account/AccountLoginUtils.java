/*
 * Account + password login of the login dialog: checks the input, sends it to the store server
 * through LoginTask and reports to AccountMobileDialogManager.
 */
package com.sydelix.lcm.store.dena.auth.login.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.dstore.auth.utils.LoginTask;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AccountMobileDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the context of the latest getInstance call, and startLogin toasts and logs in through that
 * context.
 */
public class AccountLoginUtils {
    private static AccountLoginUtils mInstance;
    private final Context mContext;

    private AccountLoginUtils(Context context) {
        mContext = context;
    }

    public static synchronized AccountLoginUtils getInstance(Context context) {
        // Contexts are compared by reference. A call with a different context builds a new
        // instance, so the returned one always holds the caller's context.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new AccountLoginUtils(context);
        }
        return mInstance;
    }

    /**
     * The credential is {"loginMethod":"pwd","credential":"{\"account\":..,\"pwd\":<Base64>}"};
     * showProgress runs once the input is accepted.
     */
    public void startLogin(String account, String pwd, Runnable showProgress) {
        LCXResources res = LCXResources.getInstance(mContext);
        // The account is checked before the password. Either failure shows a toast and stops
        // before the progress callback runs.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, res.getString("dena_store_tw_auth_account_account_empty"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(mContext, res.getString("dena_store_tw_auth_account_password_empty"));
            return;
        }
        String credential;
        try {
            JSONObject inner = new JSONObject();
            // Only the account is trimmed. The password is encoded exactly as typed, spaces
            // included.
            inner.put("account", account.trim());
            inner.put("pwd", MD5.encode2Base64(pwd));
            JSONObject outer = new JSONObject();
            outer.put("loginMethod", "pwd");
            // The inner object is nested as a string, not as an object, so its quotes appear
            // escaped in the outer text.
            outer.put("credential", inner.toString());
            credential = outer.toString();
        } catch (JSONException e) {
            // A JSON error ends the call with no toast, no progress and no login request.
            return;
        }
        // Progress starts only after the input is accepted, just before the request is sent. A
        // null Runnable is allowed.
        if (showProgress != null) showProgress.run();
        login(mContext, credential, "pwd");
    }

    /**
     * Sends a login credential of the login dialog through LoginTask and reports the result to
     * AccountMobileDialogManager (the password and the mobile login both end here).
     */
    public static void login(Context context, String credential, final String method) {
        // The context must be an Activity, because it is cast for LoginTask.
        final AccountMobileDialogManager manager = AccountMobileDialogManager.getInstance(context);
        LoginTask.getInstance((Activity) context).login(credential, new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String result) {
                // On success the manager is told first. Then the method and result go on to its
                // login callback, if one is set.
                manager.onLoginSuccess();
                if (manager.getLoginCallBack() != null) manager.getLoginCallBack().onSuccess(loginMethod, result);
            }

            @Override
            public void onError(DStoreError error) {
                manager.onLoginFailure(method, error);
            }

            @Override
            public void onCancel() {
                // A cancel is reported the same way as an error, but with a null error, tagged
                // with the method the caller passed rather than the one from LoginTask.
                manager.onLoginFailure(method, null);
            }
        });
    }
}
