/*
 * Binds a mobile number to the account: number, SMS code (sent by SettingsTask.sendVerifyCode),
 * then SettingsTask.bindMobile type 0.
 */
package com.obtarel.store.dstore.auth.settings.mobile;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.BaseSettingsDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

/**
 * Both sending and submitting use area 86 and type 0; ModifyMobileDialog uses type 1.
 */
public class BindMobileDialog extends BaseSettingsDialog {

    /** The area of the mainland numbers this dialog binds. */
    static final String AREA_ID = "86";

    private final EditText mMobileEt;
    private final EditText mCodeEt;

    public BindMobileDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback,
                            boolean reportCancel) {
        super(activity, "settings_bind_mobile_title_text", entity, callback, reportCancel);
        mMobileEt = field(1, "settings_bind_mobile_body_phone_number_hint", false);
        // The phone keyboard still allows characters such as "+" or "-", which isMobile then
        // rejects.
        mMobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
        mCodeEt = codeField("settings_bind_mobile_body_verify_code_text", "settings_common_send_verify_code_text");
        setSubmitText("settings_bind_mobile_button_confirm_text");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    static boolean isMobile(String mobile) {
        // The whole string must match: "13800138000" passes, while "+8613800138000", "1380013800"
        // (ten digits) and "23800138000" fail.
        return mobile.matches("1\\d{10}");
    }

    @Override
    protected void onSendCode() {
        String mobile = text(mMobileEt);
        if (mobile.isEmpty()) {
            showError("settings_bind_mobile_error_empty_mobile");
        } else if (!isMobile(mobile)) {
            showError("settings_bind_mobile_error_invalid_mobile");
        } else {
            // The final argument is the message shown if sending fails.
            sendMobileCode(mobile, AREA_ID, 0, "settings_bind_mobile_error_send_verify_failed");
        }
    }

    @Override
    protected void onSubmit() {
        String mobile = text(mMobileEt);
        String code = text(mCodeEt);
        if (mobile.isEmpty()) {
            showError("settings_bind_mobile_error_empty_mobile");
        } else if (!isMobile(mobile)) {
            showError("settings_bind_mobile_error_invalid_mobile");
        } else if (code.isEmpty()) {
            showError("settings_bind_mobile_error_empty_code");
        } else {
            // The area and type must match the ones used when sending the code, since the code was
            // requested for that pair.
            SettingsTask.getInstance(mActivity).bindMobile(mobile, AREA_ID, code, 0,
                    completion("phone", "settings_bind_mobile_msg_success", "settings_bind_mobile_error_common_failure"));
        }
    }
}
