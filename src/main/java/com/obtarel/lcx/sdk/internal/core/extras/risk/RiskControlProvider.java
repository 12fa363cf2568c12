/*
 * Risk messages of the purchase flow: when the LCX server refuses a purchase as unsafe
 * (PURCHASE_UNSAFE) or over a limit (PURCHASE_REACHED_LIMIT), shows the matching lcx_risk_* text
 * in an alert with a back button.
 */
package com.obtarel.lcx.sdk.internal.core.extras.risk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;

public class RiskControlProvider {

    private static final RiskControlProvider provider = new RiskControlProvider();

    private AlertDialog mDialog;

    private RiskControlProvider() {
    }

    public static RiskControlProvider getInstance() {
        return provider;
    }

    /**
     * Shows the risk message for a purchase error. The limit a PURCHASE_REACHED_LIMIT error names
     * is read from the server's message ("device", "currency" or else the quota). Returns false,
     * showing nothing, for any other error; otherwise onClosed runs once the user goes back.
     */
    public boolean showRiskMessage(Activity activity, LCXError error, final FunctionalCallback<Boolean> onClosed) {
        if (error == null || activity == null || activity.isFinishing()) {
            return false;
        }
        String messageName;
        if (error.getErrorCode() == LCXErrorCode.PURCHASE_UNSAFE.getErrorCode()) {
            messageName = "lcx_risk_purchase_security_message";
        } else if (error.getErrorCode() == LCXErrorCode.PURCHASE_REACHED_LIMIT.getErrorCode()) {
            String serverMessage = error.getErrorMessage() == null ? "" : error.getErrorMessage().toLowerCase();
            if (serverMessage.contains("device")) {
                messageName = "lcx_risk_purchase_device_limit";
            } else if (serverMessage.contains("currency")) {
                messageName = "lcx_risk_purchase_currency_amount_limit";
            } else {
                messageName = "lcx_risk_purchase_quota_limit";
            }
        } else {
            return false;
        }
        LCXLog.i("Show risk message: " + messageName);
        dismiss();
        LCXResources resources = LCXResources.getInstance(activity);
        mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(resources.getString("lcx_risk_purchase_security_reminder"))
                .setMessage(resources.getString(messageName))
                .setPositiveButton(resources.getString("lcx_risk_message_btn_back"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mDialog == dialogInterface) {
                            mDialog = null;
                        }
                        if (onClosed != null) {
                            onClosed.onComplete(true);
                        }
                    }
                })
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return true;
    }

    private void dismiss() {
        if (mDialog != null) {
            AlertDialog dialog = mDialog;
            mDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void onDestroy() {
        dismiss();
    }
}
