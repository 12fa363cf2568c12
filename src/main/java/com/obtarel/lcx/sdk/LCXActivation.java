/*
 * An activation-code gate handed to the game's onActivation: showDefaultDialog asks for the code,
 * sends it to the LCX server and shows the server's answer; an accepted code, or going back, is
 * reported to the callback the SDK gave.
 */
package com.obtarel.lcx.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

/**
 * Each showDefaultDialog call builds a fresh dialog. Every dialog built from one instance reports
 * to the same callback field.
 */
public class LCXActivation {

    /**
     * May be null. Both places that report a result check it before calling it.
     */
    private final FunctionalCallback<LCXError> callback;

    /**
     * @param callback gets null once the server accepts a code, or a USER_CANCEL error when the
     *                 user goes back.
     */
    public LCXActivation(FunctionalCallback<LCXError> callback) {
        this.callback = callback;
    }

    public void showDefaultDialog(final Activity activity) {
        final LCXResources resources = LCXResources.getInstance(activity);
        // The style, layout, view ids and strings are all looked up by name through LCXResources,
        // so every name used here must exist in the app's resources.
        final Dialog dialog = new Dialog(activity, resources.getStyleId("LCXThemeDialog"));
        dialog.setContentView(resources.getLayoutId("lcx_activation_dialog"));
        // With both cancel routes off, the back key and outside touches do nothing. The dialog
        // closes only from the back button or an accepted code, and both paths report to the
        // callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tipTv = dialog.findViewById(resources.getId("lcx_activation_tv_tip"));
        final EditText codeEt = dialog.findViewById(resources.getId("lcx_activation_et_code"));
        final TextView errorTv = dialog.findViewById(resources.getId("lcx_activation_tv_error"));
        Button pasteBtn = dialog.findViewById(resources.getId("lcx_activation_btn_paste"));
        final Button submitBtn = dialog.findViewById(resources.getId("lcx_activation_btn_submit"));
        Button backBtn = dialog.findViewById(resources.getId("lcx_activation_btn_back"));

        tipTv.setText(resources.getString("lcx_activation_code_tip"));
        codeEt.setHint(resources.getString("lcx_activation_code_hint"));
        pasteBtn.setText(resources.getString("lcx_activation_paste"));
        submitBtn.setText(resources.getString("lcx_activation_submit"));
        backBtn.setText(resources.getString("lcx_activation_back"));
        // The error line starts hidden and is shown only after an empty code or a refused code.
        errorTv.setVisibility(View.GONE);

        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty clipboard text leaves the field untouched. Otherwise the text is trimmed
                // and the cursor is moved to its end.
                String text = AppUtil.getClipboardText(activity);
                if (!TextUtils.isEmpty(text)) {
                    codeEt.setText(text.trim());
                    codeEt.setSelection(codeEt.getText().length());
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onComplete(new LCXErrorImpl(LCXErrorCode.USER_CANCEL, "Activation canceled."));
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of only spaces count as empty. An empty code shows the
                // error line without sending any request.
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    errorTv.setText(resources.getString("lcx_activation_error"));
                    errorTv.setVisibility(View.VISIBLE);
                    return;
                }
                // Disabling the button stops a second request while one is pending. It is
                // re-enabled when the answer arrives, whether the code was accepted or refused.
                submitBtn.setEnabled(false);
                errorTv.setVisibility(View.GONE);
                WebDataStore.getInstance().activate(code, new FunctionalCallback<LCXError>() {
                    @Override
                    public void onComplete(final LCXError lcxError) {
                        // The view changes are posted to the main looper, so they run on the UI
                        // thread whichever thread WebDataStore calls back on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                submitBtn.setEnabled(true);
                                if (lcxError != null) {
                                    // The server refused the code: its message under the error text.
                                    LCXLog.e("Activation failed: " + lcxError);
                                    // For example, if the server's message is "Code expired", the
                                    // error line shows the lcx_activation_error text, then a line
                                    // break, then "Code expired". If the server sends no message,
                                    // only the first part is shown.
                                    String message = resources.getString("lcx_activation_error");
                                    if (!TextUtils.isEmpty(lcxError.getErrorMessage())) {
                                        message += "\n" + lcxError.getErrorMessage();
                                    }
                                    errorTv.setText(message);
                                    errorTv.setVisibility(View.VISIBLE);
                                    return;
                                }
                                LCXLog.i("Activation succeeded.");
                                // The dialog is dismissed before the callback runs, so the game
                                // can move on without the dialog still covering its screen.
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onComplete(null);
                                }
                            }
                        });
                    }
                });
            }
        });
        // The dialog is shown only after every listener is wired, so no tap can reach a button
        // that has no handler yet.
        dialog.show();
    }
}
