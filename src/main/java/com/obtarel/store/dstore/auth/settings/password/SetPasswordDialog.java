/*
 * Sets the first password of the account (password twice, then SettingsTask.setPassword type 0).
 */
package com.obtarel.store.dstore.auth.settings.password;

import android.app.Activity;
import android.widget.EditText;

import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.BaseSettingsDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

/**
 * Checks run in order and only the first problem is shown: an empty first field, then a length
 * outside 6..20, then a mismatch with the confirm field. The confirm field is read only once the
 * first password has passed both earlier checks. Nothing is sent to the server until all three
 * pass.
 */
public class SetPasswordDialog extends BaseSettingsDialog {

    /** Accepted password lengths. */
    static final int MIN_LENGTH = 6;
    static final int MAX_LENGTH = 20;

    private final EditText mPwdEt;
    private final EditText mConfirmEt;

    public SetPasswordDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback,
                             boolean reportCancel) {
        super(activity, "settings_set_pwd_title_text", entity, callback, reportCancel);
        mPwdEt = field(1, "settings_set_pwd_body_input_hint", true);
        mConfirmEt = field(2, "settings_set_pwd_body_confirm_hint", true);
        setSubmitText("settings_set_pwd_button_confirm_text");
    }

    /**
     * Both bounds are inclusive and count Java chars. "abcdef" (6) and a 20-char password pass;
     * "abcde" (5) and a 21-char password fail.
     */
    static boolean validLength(String pwd) {
        return pwd.length() >= MIN_LENGTH && pwd.length() <= MAX_LENGTH;
    }

    @Override
    protected void onSubmit() {
        String pwd = text(mPwdEt);
        if (pwd.isEmpty()) {
            showError("settings_set_pwd_error_empty_pwd");
        } else if (!validLength(pwd)) {
            showError("settings_set_pwd_error_invalid_pwd");
        } else if (!pwd.equals(text(mConfirmEt))) {
            showError("settings_set_pwd_error_not_equal");
        } else {
            // Reached only when the length is in range and both fields are equal. completion(...)
            // gets the "password" item code plus the success and failure message keys for the
            // result of the request.
            SettingsTask.getInstance(mActivity).setPassword(0, null, pwd,
                    completion("password", "settings_set_pwd_msg_success", "settings_set_pwd_error_common_failure"));
        }
    }
}
