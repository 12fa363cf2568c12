/*
 * Clears the local sign-in state on logout, and forwards the logout to LoginManager only for login
 * methods outside the built-in set, reporting completion through an optional listener. It also
 * starts a scan-code login whose outcome is ignored. It holds two process-wide flags for inherit
 * and mobile login that other code sets and reads.
 */
package com.obtarel.store.dstore.auth.utils;

import android.app.Activity;

import com.obtarel.http.okhttp.session.Session;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.callback.LogoutCallBack;
import com.obtarel.store.common.callback.OnLogoutListener;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.DenaAuthProvider;
import com.obtarel.store.dstore.auth.LoginManager;
import com.obtarel.store.dstore.menubar.MenuBarController;

public class AuthUtils {

    /**
     * Static, so every caller in the process shares the flag, and it resets only when the process
     * restarts.
     */
    private static boolean inheritLoginEnabled;
    private static boolean mobileLoginEnabled;

    public static void logout(String loginMethod, Activity activity, final OnLogoutListener logoutListener) {
        // The menu bar is hidden and the local credentials are cleared before any remote logout
        // starts, so the local state is gone even if the remote call later fails.
        MenuBarController.get().hide(activity, true);
        DenaAuthProvider.mCurrentAccount = null;
        SsoUtils.getInstance(activity).saveSsoToken(null);
        SsoUtils.getInstance(activity).saveSsoLoginMethod(null);
        Session.getInstance().setStoreAccessToken(null);
        // Only a non-null method other than "sso", "mobile", "pwd" and "inherit" goes to
        // LoginManager; e.g. "sso" or null goes straight to the "logout success" branch.
        if (loginMethod != null && !"sso".equals(loginMethod) && !"mobile".equals(loginMethod) && !"pwd".equals(loginMethod)
                && !"inherit".equals(loginMethod)) {
            LoginManager.getInstance().logout(loginMethod, new LogoutCallBack() {
                @Override
                public void onSuccess(String msg) {
                    StoreLog.e(msg);
                    if (logoutListener != null) {
                        logoutListener.onLogout(msg);
                    }
                }

                @Override
                public void onError(DStoreError error) {
                    // The error path still calls onLogout, with "logout error", so the listener
                    // hears of completion in both outcomes.
                    StoreLog.e(error.toString());
                    if (logoutListener != null) {
                        logoutListener.onLogout("logout error");
                    }
                }
            });
        } else {
            if (logoutListener != null) {
                logoutListener.onLogout("logout success");
            }
        }
    }

    public static void scanCode(Activity activity) {
        // All three callbacks are empty, so callers of scanCode get no result from this login.
        LoginManager.getInstance().login(activity, "scanCode", new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String result) {
            }

            @Override
            public void onError(DStoreError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void setInheritLoginEnabled(boolean enabled) {
        AuthUtils.inheritLoginEnabled = enabled;
    }

    public static boolean inheritLoginEnabled() {
        return AuthUtils.inheritLoginEnabled;
    }

    public static boolean isMobileLoginEnabled() {
        return mobileLoginEnabled;
    }

    public static void setMobileLoginEnabled(boolean enabled) {
        AuthUtils.mobileLoginEnabled = enabled;
    }
}
