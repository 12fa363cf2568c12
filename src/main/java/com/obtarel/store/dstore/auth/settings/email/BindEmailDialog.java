/*
 * Binds an email address to the account: address, code mailed by SettingsTask.sendVerifyEmail,
 * then SettingsTask.bindEmail.
 */
package com.obtarel.store.dstore.auth.settings.email;

import android.app.Activity;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.BaseSettingsDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

/**
 * Validation happens here; the field layout, the code button and sending are left to
 * BaseSettingsDialog's helpers.
 */
public class BindEmailDialog extends BaseSettingsDialog {

    private final EditText mEmailEt;
    private final EditText mCodeEt;

    public BindEmailDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback,
                           boolean reportCancel) {
        super(activity, "settings_bind_email_title_text", entity, callback, reportCancel);
        // The email keyboard set on the next line is only an input hint; the address is still
        // checked with isEmail before any request.
        mEmailEt = field(1, "settings_bind_email_body_email_hint", false);
        mEmailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mCodeEt = codeField("settings_bind_email_body_verify_code_text", "settings_common_send_verify_email_text");
        setSubmitText("settings_bind_email_button_confirm_text");
    }

    static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onSendCode() {
        String email = text(mEmailEt);
        if (email.isEmpty()) {
            showError("settings_bind_email_error_empty_email");
        } else if (!isEmail(email)) {
            showError("settings_bind_email_error_invalid_email");
        } else {
            sendEmailCode(email);
        }
    }

    @Override
    protected void onSubmit() {
        String email = text(mEmailEt);
        String code = text(mCodeEt);
        if (email.isEmpty()) {
            showError("settings_bind_email_error_empty_email");
        } else if (!isEmail(email)) {
            showError("settings_bind_email_error_invalid_email");
        } else if (code.isEmpty()) {
            showError("settings_bind_email_error_empty_code");
        } else {
            // The failure message passed names a wrong code, since by this point the address has
            // passed the local checks.
            SettingsTask.getInstance(mActivity).bindEmail(email, code,
                    completion("email", "settings_bind_email_msg_success", "settings_bind_email_error_invalid_code"));
        }
    }
}
