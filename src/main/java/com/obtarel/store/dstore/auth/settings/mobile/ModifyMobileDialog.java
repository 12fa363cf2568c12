/*
 * Changes the account's mobile number: new number twice, SMS code to it, then
 * SettingsTask.bindMobile type 1.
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
 * Shares the number rule and the area with BindMobileDialog, so both dialogs accept the same
 * numbers.
 */
public class ModifyMobileDialog extends BaseSettingsDialog {

    private final EditText mMobileEt;
    private final EditText mAgainEt;
    private final EditText mCodeEt;

    public ModifyMobileDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        super(activity, "settings_modify_mobile_title_text", entity, callback, false);
        mMobileEt = field(1, "settings_modify_mobile_body_new_hint", false);
        mMobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // The confirmation field is only compared, never sent.
        mAgainEt = field(2, "settings_modify_mobile_body_new_again_hint", false);
        mAgainEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // Reuses the bind dialog's code label, while the other texts are the modify variants.
        mCodeEt = codeField("settings_bind_mobile_body_verify_code_text", "settings_common_send_verify_code_text");
        setSubmitText("settings_modify_mobile_button_confirm_text");
    }

    /** The error of the two number fields, or null when they name one valid number. */
    private String mobileError(String mobile) {
        // The order is empty, format, then mismatch: "13800138000" against "13800138001" passes
        // the first two and yields the different-numbers message.
        if (mobile.isEmpty()) {
            return "settings_modify_mobile_error_empty_mobile";
        } else if (!BindMobileDialog.isMobile(mobile)) {
            return "settings_modify_mobile_error_invalid_mobile";
        } else if (!mobile.equals(text(mAgainEt))) {
            return "settings_modify_mobile_error_different_two_mobile";
        }
        return null;
    }

    @Override
    protected void onSendCode() {
        String mobile = text(mMobileEt);
        String error = mobileError(mobile);
        if (error != null) {
            showError(error);
            return;
        }
        // Type 1 here pairs with type 1 in bindMobile below; the area comes from BindMobileDialog
        // to keep both dialogs on one area.
        sendMobileCode(mobile, BindMobileDialog.AREA_ID, 1, "settings_modify_mobile_error_send_verify_failed");
    }

    @Override
    protected void onSubmit() {
        String mobile = text(mMobileEt);
        String code = text(mCodeEt);
        String error = mobileError(mobile);
        if (error != null) {
            showError(error);
        } else if (code.isEmpty()) {
            showError("settings_modify_mobile_error_empty_code");
        } else {
            SettingsTask.getInstance(mActivity).bindMobile(mobile, BindMobileDialog.AREA_ID, code, 1,
                    completion("phone", "settings_modify_mobile_msg_success", "settings_modify_mobile_error_common_failure"));
        }
    }
}
