/*
 * Resets a forgotten password: the account's mobile number, an SMS code, the new password twice;
 * the store server sets it and the user logs in with it.
 */
package com.sydelix.lcm.store.dena.auth.login.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtarel.http.okhttp.callback.JsonCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DenaStoreTimerManager;
import com.obtarel.store.common.utils.StoreLog;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AreaCodeUtils;
import com.sydelix.lcm.store.dena.auth.login.mobile.MobileUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * onCreate finds the views and builds the resend timer on the main looper. The code button checks
 * the account, then hands the timer to MobileUtils.sendCode. Submit checks every field, then posts
 * the reset. The timer is stopped by the back button and by a successful reset.
 */
public class ForgetPasswordDialog extends Dialog implements View.OnClickListener {
    /**
     * Length of the countdown. It is passed to the timer and is also used to compute the remaining
     * number shown on the button.
     */
    private static final int CODE_PERIOD = 60;
    /**
     * The verification-code purpose of a password reset.
     */
    private static final int CODE_TYPE_RESET_PWD = 3;

    private final Context mContext;
    /**
     * Named R, but it is an LCXResources that looks resources up by name.
     */
    private final LCXResources R;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView codeButton;
    private TextView submitButton;
    private View backButton;
    private DenaStoreTimerManager codeTimer;

    public ForgetPasswordDialog(Context context) {
        super(context, LCXResources.getInstance(context).getStyleId("LCMBaseTransparentDialog"));
        mContext = context;
        R = LCXResources.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog, so leaving it goes through the back button,
        // which also stops the timer.
        setCanceledOnTouchOutside(false);
        setContentView(R.getLayoutId("dena_store_auth_forget_password_dialog"));
        accountInput = (EditText) findViewById(R.getId("account_input"));
        codeInput = (EditText) findViewById(R.getId("code_input"));
        passwordInput = (EditText) findViewById(R.getId("password_input"));
        passwordAgainInput = (EditText) findViewById(R.getId("password_again_input"));
        codeButton = (TextView) findViewById(R.getId("code_button"));
        submitButton = (TextView) findViewById(R.getId("submit_button"));
        backButton = findViewById(R.getId("back_button"));
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // A tick (what 0) disables the button and shows CODE_PERIOD - arg1; for example, arg1 10
        // shows 50. what 1 re-enables the button with the obtain text.
        codeTimer = new DenaStoreTimerManager(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    codeButton.setEnabled(false);
                    codeButton.setText(R.getString("dena_store_tw_auth_forgot_password_text_verification_resend", CODE_PERIOD - msg.arg1));
                } else if (msg.what == 1) {
                    codeButton.setEnabled(true);
                    codeButton.setText(R.getString("dena_store_tw_auth_forgot_password_text_verification_obtain"));
                }
            }
        }, 0, 1000, CODE_PERIOD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are compared with the views found in onCreate, so clicks rely on onCreate having
        // run.
        if (id == backButton.getId()) {
            // The timer is stopped before dismiss, so it no longer sends messages that change the
            // button of the closed dialog.
            codeTimer.stop();
            dismiss();
        } else if (id == codeButton.getId()) {
            sendCode();
        } else if (id == submitButton.getId()) {
            resetPassword();
        }
    }

    /**
     * Always the first entry of the area-code list, passed through codeToUnsign. The same value is
     * used for the code request and for the reset.
     */
    private String areaId() {
        return AreaCodeUtils.codeToUnsign(AreaCodeUtils.getAreaCodeList(mContext).get(0));
    }

    private void sendCode() {
        String account = accountInput.getText().toString().trim();
        // Only the account is checked before a code is sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, R.getString("dena_store_tw_auth_forgot_password_account_empty"));
            return;
        }
        // CODE_TYPE_RESET_PWD (3) sets the purpose of the code. codeTimer is passed along with it.
        MobileUtils.sendCode(mContext, account, areaId(), CODE_TYPE_RESET_PWD, codeTimer);
    }

    private void resetPassword() {
        String account = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // The passwords are not trimmed, unlike the account and the code, so spaces count.
        String pwd = passwordInput.getText().toString();
        String pwdAgain = passwordAgainInput.getText().toString();
        String error = null;
        // Only the first failing check is shown, in field order. The two passwords are compared
        // only after both are non-empty, and no length rule is applied here.
        if (TextUtils.isEmpty(account)) {
            error = "dena_store_tw_auth_forgot_password_account_empty";
        } else if (TextUtils.isEmpty(code)) {
            error = "dena_store_tw_auth_forgot_password_verification_empty";
        } else if (TextUtils.isEmpty(pwd)) {
            error = "dena_store_tw_auth_forgot_password_new_password_empty";
        } else if (TextUtils.isEmpty(pwdAgain)) {
            error = "dena_store_tw_auth_forgot_password_password_again_empty";
        } else if (!pwd.equals(pwdAgain)) {
            error = "dena_store_tw_auth_forgot_password_two_password_not_same";
        }
        if (error != null) {
            ToastUtils.showShortToast(mContext, R.getString(error));
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("account", account);
        param.put("areaId", areaId());
        param.put("verifyCode", code);
        // The password is sent as MD5.encode2Base64 of the text, the same encoding that
        // AccountLoginUtils uses for the password login.
        param.put("pwd", MD5.encode2Base64(pwd));
        HttpHelper.obtain().post(AuthApi.getResetPwdApi(), param, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The countdown stops before the success toast and the dismiss.
                codeTimer.stop();
                ToastUtils.showShortToast(mContext, R.getString("dena_store_tw_auth_forgot_password_reset_pwd_success"));
                dismiss();
            }

            @Override
            public void onFailure(HttpError e) {
                StoreLog.e("reset password failed: " + e.getMessage());
                // Without a network response the code is 0. The code picks the toast: 404 means no
                // such account, 403 means a wrong verification code, 0 means no network, and any
                // other value, such as 500, gives the unknown-error text.
                int code = e.hasNetworkResponse() ? e.networkCode() : 0;
                ToastUtils.showShortToast(mContext, R.getString(code == 404 ? "dena_store_tw_auth_forgot_password_err_msg_account_not_exist"
                        : code == 403 ? "dena_store_tw_auth_forgot_password_err_msg_verification_code_error"
                        : code == 0 ? "dena_store_tw_auth_forgot_password_err_msg_without_net_error"
                        : "dena_store_tw_auth_forgot_password_err_msg_unknow_error"));
            }
        });
    }
}
