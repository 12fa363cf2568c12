/*
 * The store's sign-in: shows the login screens (the login history when there is one, else the
 * mobile / account entry dialogs), logs in against the store server and hands the store token to
 * the SDK. Keeps the signed-in account, its login method and the sign-out listener.
 */
package com.obtarel.store.dstore.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obtarel.http.okhttp.session.Session;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.callback.OnLogoutListener;
import com.obtarel.store.common.ui.CommonProgressDialog;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.utils.LoginTask;
import com.obtarel.store.dstore.auth.utils.SsoUtils;
import com.sydelix.lcm.store.dena.auth.history.HistoryBean;
import com.sydelix.lcm.store.dena.auth.history.HistoryUtils;
import com.sydelix.lcm.store.dena.auth.history.LoginHistoryDialog;
import com.sydelix.lcm.store.dena.auth.login.EntryLoginDialog;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AccountMobileDialogManager;
import com.sydelix.lcm.store.dena.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one sign-in per process and every caller sees the same account,
 * method and token.
 */
public class DenaAuthProvider {
    /**
     * Set by ssoLogin before its request, or taken from the server's answer in onLoggedIn while
     * still empty.
     */
    public static String mCurrentAccount;
    /**
     * The method of the last successful login; null after clearStoreToken.
     */
    public static String mCurrentLoginMethod;
    public static OnLogoutListener mLogoutListener;

    /**
     * The store server's login answer of the signed-in user, handed to the SDK as the store token.
     */
    private static String mStoreToken;

    public static String getStoreToken() {
        return mStoreToken;
    }

    /**
     * Clears the token and method but keeps mCurrentAccount, so a later direct login keeps that
     * old account instead of the one in the server's answer.
     */
    public static void clearStoreToken() {
        mStoreToken = null;
        mCurrentLoginMethod = null;
    }

    /**
     * Shows the login screens; the callback gets the store token once a login succeeds, or
     * USER_CANCEL when the user leaves them.
     */
    public static void login(final Activity activity, final FunctionalCallback2<LCXCommonError, String> callback) {
        // LoginManager is initialised with this Activity on every login, before any screen
        // appears.
        LoginManager.getInstance().init(activity);
        // With a saved history the user picks an entry; with none, the login dialog opens with no
        // method or account preset.
        if (HistoryUtils.hasHistory(activity)) {
            showHistoryDialog(activity, callback);
        } else {
            showLoginDialog(activity, null, null, callback);
        }
    }

    /**
     * loginMethod and account preset the dialog. Both are null on a fresh login, and only "pwd" or
     * "mobile" change which page opens.
     */
    private static void showLoginDialog(final Activity activity, String loginMethod, String account,
                                        final FunctionalCallback2<LCXCommonError, String> callback) {
        final AccountMobileDialogManager manager = AccountMobileDialogManager.getInstance(activity);
        manager.setLoginTypes(loginTypes());
        LoginCallBack loginCallBack = new LoginCallBack() {
            @Override
            public void onSuccess(String method, String result) {
                // The method is passed twice, as the session's method and as the history entry's
                // method, because a direct login has no separate history method.
                onLoggedIn(activity, method, method, result, callback);
            }

            @Override
            public void onError(DStoreError error) {
                // The login dialog stays open; the password and mobile errors are shown by
                // AccountMobileDialogManager, a missing login plug-in (one-click) here.
                StoreLog.e("login error: " + error);
                LCXResources res = LCXResources.getInstance(activity);
                // Only PLUGIN_IS_NOT_FOUND gets its own message; every other error shows the
                // generic login error.
                ToastUtils.showShortToast(activity, error.getErrorType() == DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND
                        ? res.getString("dena_store_auth_lost_plugin_error") : res.getString("settings_store_auth_login_error"));
            }

            @Override
            public void onCancel() {
                // A cancel ends the whole sign-in: the SDK callback gets USER_CANCEL and no token.
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.USER_CANCEL, "Login canceled."), null);
            }
        };
        // The entry dialog is used when the manager allows it; otherwise the account/mobile dialog
        // opens directly.
        if (manager.canShowEntryDialog()) {
            // Any method other than "pwd", null included, opens on the mobile page.
            manager.showEntryDialog("pwd".equals(loginMethod) ? "pwd" : "mobile", null, loginCallBack);
            // The account is filled in only once the dialog exists; an expired history entry's
            // account arrives here.
            if (manager.getDialog() != null && !TextUtils.isEmpty(account)) {
                manager.getDialog().setAccountText(account);
            }
        } else {
            // Here the default is reversed: anything but "mobile", null included, opens the
            // password page.
            manager.showAccountMobileDialog("mobile".equals(loginMethod) ? "mobile" : "pwd", true, account, loginCallBack,
                    new EntryLoginDialog.OnBackClickListener() {
                        @Override
                        public void onBackClick(DialogInterface dialog) {
                            // Back is routed through the manager's current login callback rather
                            // than through loginCallBack directly.
                            manager.getLoginCallBack().onCancel();
                        }
                    });
        }
    }

    /**
     * Builds the offered methods in a fixed order and derives both resource names from each
     * method. Example: "oneClick" lowercases to "oneclick", giving
     * dena_store_auth_icon_oneclick_login and dena_store_auth_login_type_oneclick.
     */
    private static List<LoginTypeBean> loginTypes() {
        List<LoginTypeBean> types = new ArrayList<>();
        for (String method : new String[]{"mobile", "pwd", "oneClick"}) {
            LoginTypeBean bean = new LoginTypeBean();
            bean.setLoginMethod(method);
            bean.setIconResId("dena_store_auth_icon_" + method.toLowerCase() + "_login");
            bean.setNameResId("dena_store_auth_login_type_" + method.toLowerCase());
            types.add(bean);
        }
        return types;
    }

    private static void showHistoryDialog(final Activity activity, final FunctionalCallback2<LCXCommonError, String> callback) {
        LoginHistoryDialog dialog = new LoginHistoryDialog(activity);
        dialog.setHistoryViewListener(new LoginHistoryDialog.HistoryViewListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int type, String loginMethod, String ssoToken, String account) {
                // A type of 0 signs the chosen entry in again by its token. Any other type
                // dismisses the history and opens a login dialog with nothing preset.
                if (type == 0) {
                    ssoLogin(activity, dialog, loginMethod, ssoToken, account, callback);
                } else {
                    dialog.dismiss();
                    showLoginDialog(activity, null, null, callback);
                }
            }

            @Override
            public void onHistoryClear(DialogInterface dialog) {
                // Once the history is cleared, the user falls back to the login dialog with
                // nothing preset.
                dialog.dismiss();
                showLoginDialog(activity, null, null, callback);
            }
        });
        dialog.show();
    }

    /**
     * Signs a history entry in again by its SSO token; an expired token sends the user to the
     * login dialog of the entry's method, with its account filled in.
     */
    private static void ssoLogin(final Activity activity, final DialogInterface dialog, final String loginMethod,
                                 String ssoToken, final String account,
                                 final FunctionalCallback2<LCXCommonError, String> callback) {
        final CommonProgressDialog progress = new CommonProgressDialog(activity);
        // The user cannot dismiss the spinner, so each of the three callback paths below dismisses
        // it.
        progress.setCancelable(false);
        progress.show();
        JSONObject credential = new JSONObject();
        // put only throws for a null key or a non-finite number, and neither can happen here, so
        // the exception is ignored.
        try {
            credential.put("loginMethod", "sso");
            credential.put("credential", ssoToken);
        } catch (JSONException ignored) {
        }
        // The account is set before the request so that onLoggedIn keeps the entry's account
        // rather than one from the answer. It stays set even if the request fails.
        mCurrentAccount = account;
        LoginTask.getInstance(activity).login(credential.toString(), new LoginCallBack() {
            @Override
            public void onSuccess(String method, String result) {
                progress.dismiss();
                dialog.dismiss();
                // The entry's own method, not "sso" or the method the server reports, becomes the
                // current method and is saved to history again.
                onLoggedIn(activity, loginMethod, loginMethod, result, callback);
            }

            @Override
            public void onError(DStoreError error) {
                progress.dismiss();
                StoreLog.e("sso login error: " + error);
                LCXResources res = LCXResources.getInstance(activity);
                // Only an invalid SSO token sends the user to that entry's login dialog. Other
                // errors leave the history dialog open for another try.
                if (error.getErrorType() == DStoreError.DErrorType.STORE_AUTH_SSO_TOKEN_ERROR) {
                    ToastUtils.showShortToast(activity, res.getString("dena_store_auth_login_ssotoken_expire"));
                    dialog.dismiss();
                    showLoginDialog(activity, loginMethod, account, callback);
                } else {
                    ToastUtils.showShortToast(activity, res.getString("settings_store_auth_login_error"));
                }
            }

            @Override
            public void onCancel() {
                // A cancel only hides the spinner; the history dialog stays open.
                progress.dismiss();
            }
        });
    }

    /**
     * Keeps the store session (access token, SSO token and method, the login history entry) and
     * hands the login answer to the SDK.
     */
    private static void onLoggedIn(Activity activity, String loginMethod, String historyMethod, String result,
                                   FunctionalCallback2<LCXCommonError, String> callback) {
        JSONObject body;
        try {
            // An answer that does not parse becomes an empty object. The reads below then yield
            // null, and the login still completes with the raw answer.
            body = new JSONObject(result);
        } catch (JSONException e) {
            body = new JSONObject();
        }
        String ssoToken = body.optString("ssoToken", null);
        // A missing accessToken is passed on as null.
        Session.getInstance().setStoreAccessToken(body.optString("accessToken", null));
        mCurrentLoginMethod = loginMethod;
        // An account that is already set, by ssoLogin or left over from an earlier login, wins
        // over the answer's account.
        if (TextUtils.isEmpty(mCurrentAccount)) {
            mCurrentAccount = body.optString("account", null);
        }
        // The SSO token and method are saved on every login, even a null token. History is written
        // only when both the token and the account are non-empty.
        SsoUtils.getInstance(activity).saveSsoToken(ssoToken);
        SsoUtils.getInstance(activity).saveSsoLoginMethod(historyMethod);
        if (!TextUtils.isEmpty(ssoToken) && !TextUtils.isEmpty(mCurrentAccount)) {
            saveHistory(activity, historyMethod, mCurrentAccount, ssoToken);
        }
        // The raw answer, not a parsed field, is the store token, and it is set before the SDK
        // callback runs.
        mStoreToken = result;
        StoreLog.i("store login success: " + loginMethod);
        callback.onComplete(null, result);
    }

    /**
     * The entry of this account and method moves to the top with its new SSO token.
     */
    private static void saveHistory(Activity activity, String loginMethod, String account, String ssoToken) {
        // Any saved entry that HistoryUtils.beanEquals matches with the new one is dropped, and
        // the new entry is appended last.
        HistoryBean bean = new HistoryBean();
        bean.setLoginMethod(loginMethod);
        bean.setAccount(account);
        bean.setShowedAccount(showedAccount(account, loginMethod));
        bean.setSsoToken(ssoToken);
        // Milliseconds since the epoch.
        bean.setTimeStap(System.currentTimeMillis());
        List<HistoryBean> histories = new ArrayList<>();
        List<HistoryBean> saved = HistoryUtils.getHistories(activity);
        // A null saved list counts as empty.
        if (saved != null) {
            for (HistoryBean old : saved) {
                if (!HistoryUtils.beanEquals(old, bean)) histories.add(old);
            }
        }
        histories.add(bean);
        HistoryUtils.saveHistories(activity, histories);
    }

    /**
     * A mobile number shows only its first 3 and last 4 digits.
     */
    private static String showedAccount(String account, String loginMethod) {
        // Only mobile accounts longer than 7 characters are masked. Example: "12345678901" gives
        // "123****8901"; an account of 7 characters or fewer is shown whole.
        if ("mobile".equals(loginMethod) && account.length() > 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account;
    }
}
