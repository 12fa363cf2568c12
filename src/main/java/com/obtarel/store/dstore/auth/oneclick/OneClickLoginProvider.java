/*
 * The one-click login that the entry dialog starts (LoginManager type "oneClick"): after the
 * account-security notice, the carrier's token of this SIM logs in to the store server.
 */
package com.obtarel.store.dstore.auth.oneclick;

import android.app.Activity;
import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.BaseLoginProvider;
import com.obtarel.store.dstore.auth.utils.LoginTask;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AccountMobileDialogManager;
import com.sydelix.lcm.store.dena.auth.login.oneclick.AccountSecurityAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login runs as a chain: the security notice, then OK starts requestToken, which gets the carrier
 * token, then storeLogin sends it through LoginTask. On success, the entry dialog closes before
 * the caller is told.
 */
public class OneClickLoginProvider extends BaseLoginProvider {
    /**
     * The timeout in milliseconds passed to getLoginToken for the carrier token.
     */
    private static final int TOKEN_TIMEOUT_MS = 5000;

    @Override
    protected String getLoginMethod() {
        return "oneClick";
    }

    @Override
    public void login(final Activity activity, final LoginCallBack callBack) {
        AccountSecurityAlertDialog dialog = new AccountSecurityAlertDialog(activity);
        // The token is requested only from the OK button; this code sets no listener for other
        // ways the notice closes.
        dialog.setBtnOkListener(new AccountSecurityAlertDialog.BtnOkListener() {
            @Override
            public void onClick(View btnOk) {
                requestToken(activity, callBack);
            }
        });
        dialog.show();
    }

    private void requestToken(final Activity activity, final LoginCallBack callBack) {
        // The listener is handed to the helper's getInstance; a token from it goes straight to
        // storeLogin.
        PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                storeLogin(activity, token, callBack);
            }

            @Override
            public void onTokenFailed(String message) {
                StoreLog.e("one-click token failed: " + message);
                // A carrier failure is logged and reported as code -1 with the carrier's message.
                callBack.onError(new DStoreError(-1, message, DStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        }).getLoginToken(activity, TOKEN_TIMEOUT_MS);
    }

    private void storeLogin(final Activity activity, String token, final LoginCallBack callBack) {
        JSONObject credential = new JSONObject();
        try {
            credential.put("loginMethod", getLoginMethod());
            // The credential is the token inside a JSON string, for example
            // {"loginMethod":"oneClick","credential":"{\"token\":\"abc\"}"}.
            credential.put("credential", new JSONObject().put("token", token).toString());
        } catch (JSONException ignored) {
        }
        LoginTask.getInstance(activity).login(credential.toString(), new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String result) {
                // The entry dialog that started the login closes, as after the other logins.
                AccountMobileDialogManager.getInstance(activity).onLoginSuccess();
                // The caller gets "oneClick" as the method, not the loginMethod LoginTask passed
                // in.
                callBack.onSuccess(getLoginMethod(), result);
            }

            @Override
            public void onError(DStoreError error) {
                callBack.onError(error);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }
}
