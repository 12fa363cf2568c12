/*
 * Changes the account's email address: new address twice, code mailed to it, then
 * SettingsTask.bindEmail.
 */
package com.obtarel.store.dstore.auth.settings.email;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.BaseSettingsDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

/**
 * Unlike BindEmailDialog, it passes false for reportCancel and has no cancel flag of its own.
 */
public class ModifyEmailDialog extends BaseSettingsDialog {

    private final EditText mEmailEt;
    private final EditText mAgainEt;
    private final EditText mCodeEt;

    public ModifyEmailDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        super(activity, "settings_modify_email_title_text", entity, callback, false);
        mEmailEt = field(1, "settings_modify_email_body_new_hint", false);
        mEmailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The second field exists only to be compared with the first; its text is never sent.
        mAgainEt = field(2, "settings_modify_email_body_new_again_hint", false);
        mAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mCodeEt = codeField("settings_modify_email_body_verify_code_text", "settings_common_send_verify_email_text");
        setSubmitText("settings_modify_email_button_confirm_text");
    }

    /** The error of the two address fields, or null when they name one valid address. */
    private String emailError(String email) {
        if (email.isEmpty()) {
            return "settings_modify_email_error_empty_email";
        } else if (!BindEmailDialog.isEmail(email)) {
            return "settings_modify_email_error_invalid_email";
        } else if (!email.equals(text(mAgainEt))) {
            return "settings_modify_email_error_different_two_emails";
        }
        return null;
    }

    @Override
    protected void onSendCode() {
        String email = text(mEmailEt);
        String error = emailError(email);
        if (error != null) {
            showError(error);
            return;
        }
        // The code goes to the new address, so the user must have access to it.
        sendEmailCode(email);
    }

    @Override
    protected void onSubmit() {
        String email = text(mEmailEt);
        String code = text(mCodeEt);
        String error = emailError(email);
        if (error != null) {
            showError(error);
        } else if (code.isEmpty()) {
            showError("settings_modify_email_error_empty_code");
        } else {
            // Uses the same bindEmail call as the first binding; the new address simply replaces
            // the bound one on the server.
            SettingsTask.getInstance(mActivity).bindEmail(email, code,
                    completion("email", "settings_modify_email_msg_success", "settings_modify_email_error_invalid_code"));
        }
    }
}
