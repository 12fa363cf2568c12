/*
 * The jp minority steps of the purchase flow: when the LCX server refuses a purchase because the
 * user's birth month is not registered, asks for it and sends it; when a minor's monthly limit is
 * reached, shows the limit.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.jp;

import android.app.Activity;
import android.content.DialogInterface;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.PurchaseLimitEntity;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

public class MinorityProvider {

    /**
     * Handles PURCHASE_MINORITY_NOT_BIND and PURCHASE_MINORITY_LIMIT (returns false, doing nothing,
     * for any other error). retry runs once a birth month is registered; otherwise done gets the
     * error when the user leaves the dialogs.
     */
    public static boolean handlePurchaseError(Activity activity, LCXError error, Runnable retry,
                                              FunctionalCallback<LCXError> done) {
        if (error.getErrorCode() == LCXErrorCode.PURCHASE_MINORITY_NOT_BIND.getErrorCode()) {
            askBirthMonth(activity, error, retry, done);
            return true;
        }
        if (error.getErrorCode() == LCXErrorCode.PURCHASE_MINORITY_LIMIT.getErrorCode()) {
            showLimit(activity, error, done);
            return true;
        }
        return false;
    }

    // A birth month the server refuses shows its message and asks again.
    private static void askBirthMonth(final Activity activity, final LCXError error, final Runnable retry,
                                      final FunctionalCallback<LCXError> done) {
        MinorityConfirmDialog dialog = new MinorityConfirmDialog(activity);
        dialog.setOnCloseClickListener(new MinorityConfirmDialog.OnCloseClickListener() {
            @Override
            public void onClose(DialogInterface d) {
                done.onComplete(error);
            }
        });
        dialog.setOnPositiveClickListener(new MinorityConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(DialogInterface d) {
                done.onComplete(error);
            }
        });
        dialog.setOnNegativeClickListener(new MinorityConfirmDialog.OnNegativeClickListener() {
            @Override
            public void onClick(DialogInterface d, String birthMonth) {
                if (birthMonth == null) {
                    done.onComplete(error);
                    return;
                }
                WebDataStore.getInstance().bindBirthMonth(birthMonth, new FunctionalCallback2<LCXError, String>() {
                    @Override
                    public void onComplete(LCXError bindError, String ignored) {
                        if (bindError != null) {
                            LCXLog.w("Bind birth month failed: " + bindError.getErrorMessage());
                            ToastUtils.showShortToast(activity, bindError.getErrorMessage());
                            askBirthMonth(activity, error, retry, done);
                            return;
                        }
                        retry.run();
                    }
                });
            }
        });
        dialog.show();
    }

    private static void showLimit(final Activity activity, final LCXError error, final FunctionalCallback<LCXError> done) {
        WebDataStore.getInstance().getMinorityPurchaseLimit(new FunctionalCallback2<LCXError, PurchaseLimitEntity>() {
            @Override
            public void onComplete(LCXError limitError, PurchaseLimitEntity limit) {
                MinorityPurchaseLimitDialog dialog = new MinorityPurchaseLimitDialog(activity, limit);
                dialog.setOnBackClickListener(new MinorityPurchaseLimitDialog.OnBackClickListener() {
                    @Override
                    public void onBack(DialogInterface d) {
                        done.onComplete(error);
                    }
                });
                dialog.show();
            }
        });
    }
}
