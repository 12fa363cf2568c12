/*
 * Common frame of the account-centre settings dialogs (layout dena_store_settings_dialog): title,
 * close, up to three fields, a verify-code field with its send button, error text and submit.
 */
package com.obtarel.store.dstore.auth.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.dstore.auth.model.AccountResult;

import org.json.JSONObject;

public abstract class BaseSettingsDialog extends Dialog {

    private static final long CODE_INTERVAL_MS = 60 * 1000L;

    protected final Activity mActivity;
    protected final LCXResources mResource;
    protected final AccountResult mEntity;
    private final AccountDialog.FunctionCallback mCallback;
    private final boolean mReportCancel;
    private final TextView mErrorTv;
    private final TextView mCodeBtn;
    private CountDownTimer mCodeTimer;

    /**
     * reportCancel: closing the dialog still calls back with the unchanged entity, so a caller
     * outside the account centre learns the binding did not happen.
     */
    protected BaseSettingsDialog(Activity activity, String titleName, AccountResult entity,
                                 AccountDialog.FunctionCallback callback, boolean reportCancel) {
        super(activity, LCXResources.getInstance(activity).getStyleId("LCMBaseTransparentDialog"));
        mActivity = activity;
        mResource = LCXResources.getInstance(activity);
        mEntity = entity;
        mCallback = callback;
        mReportCancel = reportCancel;
        setContentView(mResource.getLayoutId("dena_store_settings_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ((TextView) findViewById(mResource.getId("dena_store_settings_title"))).setText(mResource.getString(titleName));
        mErrorTv = findViewById(mResource.getId("dena_store_settings_error"));
        mCodeBtn = findViewById(mResource.getId("dena_store_settings_code_button"));
        findViewById(mResource.getId("dena_store_settings_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mReportCancel && mCallback != null) {
                    mCallback.onComplete(mEntity);
                }
            }
        });
        findViewById(mResource.getId("dena_store_settings_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorTv.setVisibility(View.GONE);
                onSubmit();
            }
        });
        mCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorTv.setVisibility(View.GONE);
                onSendCode();
            }
        });
    }

    protected abstract void onSubmit();

    /**
     * Dialogs with a verify code send it here and call codeSent when the server accepted it.
     */
    protected void onSendCode() {
    }

    /**
     * Shows field 1-3 with its hint; password fields hide their text.
     */
    protected EditText field(int index, String hintName, boolean password) {
        EditText field = findViewById(mResource.getId("dena_store_settings_input_" + index));
        field.setVisibility(View.VISIBLE);
        field.setHint(mResource.getString(hintName));
        if (password) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return field;
    }

    /**
     * Shows the verify-code row with its hint and send-button text.
     */
    protected EditText codeField(String hintName, String buttonName) {
        findViewById(mResource.getId("dena_store_settings_code_layout")).setVisibility(View.VISIBLE);
        mCodeBtn.setText(mResource.getString(buttonName));
        EditText field = findViewById(mResource.getId("dena_store_settings_code_input"));
        field.setHint(mResource.getString(hintName));
        return field;
    }

    protected void setSubmitText(String textName) {
        ((TextView) findViewById(mResource.getId("dena_store_settings_submit"))).setText(mResource.getString(textName));
    }

    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    protected void showError(String stringName) {
        mErrorTv.setText(mResource.getString(stringName));
        mErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the verification code to an email address (the bind and the modify dialogs).
     */
    protected void sendEmailCode(String email) {
        SettingsTask.getInstance(mActivity).sendVerifyEmail(email, new SettingsTask.OnSendVerifyEmail() {
            @Override
            public void onSuccess(JSONObject response) {
                codeSent();
            }

            @Override
            public void onError(DStoreError dError) {
                showError("settings_common_error_send_verify_error");
            }
        });
    }

    /**
     * Sends an SMS code to a mobile number (type 0 to bind it, 1 to change to it).
     */
    protected void sendMobileCode(String mobile, String areaId, int type, final String errorName) {
        SettingsTask.getInstance(mActivity).sendVerifyCode(mobile, areaId, type, new SettingsTask.OnSendVerifyCode() {
            @Override
            public void onSuccess(JSONObject response) {
                codeSent();
            }

            @Override
            public void onError(DStoreError dError) {
                showError(errorName);
            }
        });
    }

    /**
     * The code went out: toast it and block the send button for the resend interval.
     */
    protected void codeSent() {
        ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_send_verify_msg_success"));
        final String resend = mResource.getString("settings_common_resend_verify_code_text");
        mCodeBtn.setEnabled(false);
        mCodeTimer = new CountDownTimer(CODE_INTERVAL_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCodeBtn.setText(resend + " (" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                mCodeBtn.setText(resend);
                mCodeBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * The server accepted the change: the item is marked set up in the entity (the same list the
     * account grid shows), the dialog closes and the caller gets the entity.
     */
    protected void complete(String itemCode, String successName) {
        ToastUtils.showShortToast(mActivity, mResource.getString(successName));
        AccountResult.Item item = mEntity == null ? null : mEntity.findItem(itemCode);
        if (item != null) {
            item.setStatus(1);
        }
        dismiss();
        if (mCallback != null) {
            mCallback.onComplete(mEntity);
        }
    }

    /**
     * The answer of a change request: complete on success, else the error text.
     */
    protected SettingCallBack completion(final String itemCode, final String successName, final String errorName) {
        return new SettingCallBack() {
            @Override
            public void onSuccess(String response) {
                complete(itemCode, successName);
            }

            @Override
            public void onError(DStoreError dError) {
                showError(errorName);
            }
        };
    }

    @Override
    public void dismiss() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.dismiss();
    }
}
