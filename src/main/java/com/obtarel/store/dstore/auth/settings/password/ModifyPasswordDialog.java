/*
 * Changes the account's password (old password, new password twice, then SettingsTask.setPassword
 * type 1).
 */
package com.obtarel.store.dstore.auth.settings.password;

import android.app.Activity;
import android.widget.EditText;

import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.dstore.auth.settings.BaseSettingsDialog;
import com.obtarel.store.dstore.auth.settings.SettingCallBack;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

/**
 * Unlike the other dialogs here, it has no code field; the current password proves the user's
 * identity instead.
 */
public class ModifyPasswordDialog extends BaseSettingsDialog {

    private final EditText mOldEt;
    private final EditText mNewEt;
    private final EditText mConfirmEt;

    public ModifyPasswordDialog(Activity activity) {
        // Passes no entity and no callback, so a password change updates no account item and
        // notifies no caller.
        super(activity, "settings_modify_pwd_title_text", null, null, false);
        mOldEt = field(1, "settings_modify_pwd_body_old_hint", true);
        mNewEt = field(2, "settings_modify_pwd_body_new_hint", true);
        mConfirmEt = field(3, "settings_modify_pwd_body_confirm_hint", true);
        setSubmitText("settings_modify_pwd_button_confirm_text");
    }

    @Override
    protected void onSubmit() {
        String oldPwd = text(mOldEt);
        String pwd = text(mNewEt);
        if (oldPwd.isEmpty() || pwd.isEmpty()) {
            showError("settings_modify_pwd_error_empty_pwd");
        } else if (!SetPasswordDialog.validLength(pwd)) {
            showError("settings_modify_pwd_error_invalid_pwd");
        } else if (!pwd.equals(text(mConfirmEt))) {
            showError("settings_modify_pwd_error_not_equal");
        } else if (pwd.equals(oldPwd)) {
            showError("settings_modify_pwd_error_duplicate_pwd");
        } else {
            // Type 1 sends the old password alongside the new one.
            SettingsTask.getInstance(mActivity).setPassword(1, oldPwd, pwd, new SettingCallBack() {
                @Override
                public void onSuccess(String response) {
                    complete("password", "settings_modify_pwd_msg_success");
                }

                @Override
                public void onError(DStoreError dError) {
                    // The server refuses a wrong current password with 403.
                    boolean wrongOld = dError.getHttpError() != null && dError.getHttpError().hasNetworkResponse()
                            && dError.getHttpError().networkCode() == 403;
                    // Any other failure, including one with no HTTP response, shows the generic
                    // server error.
                    showError(wrongOld ? "settings_modify_pwd_error_wrong_old_pwd" : "settings_common_error_server_error");
                }
            });
        }
    }
}
