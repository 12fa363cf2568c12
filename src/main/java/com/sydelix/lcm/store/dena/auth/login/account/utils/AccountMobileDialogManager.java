/*
 * Keeps one process-wide manager that owns the current mobile or password login dialog, the
 * configured login types and the most recent login callback. Callers call setLoginTypes before
 * showEntryDialog, because each entry dialog is built from that list, and later use
 * canShowEntryDialog or hasBothMobileAndAccount, which read the same list. Every show call
 * replaces mDialog. onLoginSuccess and onLoginFailure then act on whichever dialog was shown last,
 * either closing it or showing a toast with an error message chosen by type.
 */
package com.sydelix.lcm.store.dena.auth.login.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.sydelix.lcm.store.dena.auth.login.EntryLoginDialog;
import com.sydelix.lcm.store.dena.auth.login.account.error.AccountErrorMap;
import com.sydelix.lcm.store.dena.auth.login.account.error.MobileErrorMap;
import com.sydelix.lcm.store.dena.auth.login.account.ui.AccountLoginDialog;
import com.sydelix.lcm.store.dena.auth.login.bean.LoginTypeBean;
import com.sydelix.lcm.store.dena.auth.login.mobile.ui.MobileLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountMobileDialogManager {

    /**
     * The context of the getInstance call that made this manager; a call with another context
     * makes a new manager.
     */
    private final Context mContext;
    /**
     * Replaced only when a non-null callback is passed, so a null argument keeps the previous
     * callback.
     */
    private LoginCallBack mLoginCallBack;
    /**
     * The dialog created most recently; a new show call overwrites it without dismissing the old
     * one here.
     */
    private EntryLoginDialog mDialog;
    /**
     * Holds its own copy, so later changes to the caller's list do not reach it.
     */
    private final List<LoginTypeBean> loginTypes = new ArrayList<>();
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile AccountMobileDialogManager INSTANCE;

    private AccountMobileDialogManager(Context context) {
        mContext = context;
    }

    /**
     * A null argument is ignored and keeps the current types, while an empty list clears them.
     */
    public void setLoginTypes(List<LoginTypeBean> loginTypes) {
        if (loginTypes != null) {
            this.loginTypes.clear();
            this.loginTypes.addAll(loginTypes);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while INSTANCE is still null or of another
     * context, and the second check stops two threads from both constructing it.
     */
    public static AccountMobileDialogManager getInstance(Context context) {
        if (INSTANCE == null || INSTANCE.mContext != context) {
            synchronized (AccountMobileDialogManager.class) {
                if (INSTANCE == null || INSTANCE.mContext != context) {
                    INSTANCE = new AccountMobileDialogManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * If type is neither "mobile" nor "pwd", mDialog keeps its previous value, so an earlier
     * dialog, if there is one, is shown again with the new listener.
     */
    public void showAccountMobileDialog(String type, boolean isShowLastSuccessAccount, String account, LoginCallBack callBack,
                                        EntryLoginDialog.OnBackClickListener listener) {
        if (callBack != null) {
            mLoginCallBack = callBack;
        }

        if ("mobile".equals(type)) {
            mDialog = new MobileLoginDialog(mContext, false);
        } else if ("pwd".equals(type)) {
            mDialog = new AccountLoginDialog(mContext, false);
        }
        if (mDialog != null) {
            mDialog.setOnBackClickListener(listener);
            mDialog.show();
            // The account is filled in after show() and only when the flag is set and the text is
            // non-empty.
            if (isShowLastSuccessAccount && !TextUtils.isEmpty(account)) {
                mDialog.setAccountText(account);
            }
        }
    }

    /**
     * Unlike showAccountMobileDialog, an unrecognized type shows nothing and leaves mDialog as it
     * was; the entry variants also receive the login types and the last method.
     */
    public void showEntryDialog(String type, String lastMethod, LoginCallBack loginCallBack) {
        if (loginCallBack != null) {
            mLoginCallBack = loginCallBack;
        }
        if ("mobile".equals(type)) {
            mDialog = new MobileLoginDialog(mContext, true);
            mDialog.setLoginTypeData(loginTypes);
            // 设置最后一次登录的方式
            mDialog.setLastMethod(lastMethod);
            mDialog.show();
        } else if ("pwd".equals(type)) {
            mDialog = new AccountLoginDialog(mContext, true);
            mDialog.setLoginTypeData(loginTypes);
            // 设置最后一次登录的方式
            mDialog.setLastMethod(lastMethod);
            mDialog.show();
        }
    }

    public LoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    public EntryLoginDialog getDialog() {
        return mDialog;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The progress indicator is dismissed before the dialog itself.
     */
    public void onLoginSuccess() {
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
            mDialog.dismiss();
        }
    }

    /**
     * Only the progress indicator is dismissed, so the login dialog stays open. A null error shows
     * no toast. STORE_AUTH_ERROR always gets the same string, and any other code is looked up in
     * AccountErrorMap for "pwd" or in MobileErrorMap for every other type, including null.
     */
    public void onLoginFailure(String type, DStoreError error) {
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
        }
        if (error != null) {
            if (error.getErrorCode() == DStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()) {
                ToastUtils.showShortToast(mContext.getApplicationContext(), LCXResources.getInstance(mContext).getString("settings_store_auth_login_error"));
            } else {
                if ("pwd".equals(type)) {
                    ToastUtils.showShortToast(mContext.getApplicationContext(), AccountErrorMap.getInstance(mContext).get(error.getErrorCode()));
                } else {
                    ToastUtils.showShortToast(mContext.getApplicationContext(), MobileErrorMap.getInstance(mContext).get(error.getErrorCode()));
                }
            }
        }
    }

    /**
     * Each "pwd" or "mobile" entry adds one, and only a total of exactly 2 returns true; for
     * example [mobile, pwd, oneClick] counts 2 and returns true, while [mobile] counts 1 and
     * returns false.
     */
    public boolean hasBothMobileAndAccount() {
        if (loginTypes.isEmpty()) {
            return false;
        }

        int count = 0;
        for (LoginTypeBean loginType : loginTypes) {
            if ("pwd".equals(loginType.getLoginMethod())) count++;
            if ("mobile".equals(loginType.getLoginMethod())) count++;
        }

        return count == 2;
    }

    /**
     * All of these must hold: the region is exactly "cn", there are 1 to 3 types, the first is
     * "mobile", and every type is a basic one. For example, [mobile, oneClick] passes, and [pwd,
     * mobile] fails because its first entry is not "mobile".
     */
    public boolean canShowEntryDialog() {
        if (!CommonCapabilities.getInstance().isRegionCN()) {
            return false;
        }
        int size = loginTypes.size();

        return size > 0 && size < 4 && "mobile".equals(loginTypes.get(0).getLoginMethod()) && containsOnlyBasicLoginMethods();
    }

    /**
     * Returns false at the first method outside mobile/pwd/oneClick; an empty list returns true,
     * but canShowEntryDialog already requires a size above zero.
     */
    private boolean containsOnlyBasicLoginMethods() {
        for (LoginTypeBean loginType : loginTypes) {
            String loginMethod = loginType.getLoginMethod();
            if (!"mobile".equals(loginMethod) && !"pwd".equals(loginMethod) && !"oneClick".equals(loginMethod)) {
                return false;
            }
        }
        return true;
    }

}
