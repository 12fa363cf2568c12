/*
 * Ends the current login. All local login state is cleared first, and the listener is then told
 * the outcome, going through LoginManager only for third-party login types.
 */
package com.sydelix.lcm.store.dena.auth.utils;

import android.app.Activity;

import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.store.callback.LogoutCallBack;
import com.sydelix.lcm.base.store.utils.DStoreError;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.store.dena.auth.DenaAuthProvider;
import com.sydelix.lcm.store.dena.auth.LoginManager;
import com.sydelix.lcm.store.dena.menubar.MenuBarController;

public class AuthUtils {

    public static void logout(String logoutType, Activity act, final OnLogoutListener logoutListener) {
        // The menu bar, the current account, the stored SSO token and method, and the session
        // access token are all cleared before any callback. Local state is therefore gone even
        // when the provider logout later fails.
        MenuBarController.get().hide(act);
        DenaAuthProvider.mCurrentAccount = null;
        SsoUtils.getInstance(act).saveSsoToken(null);
        SsoUtils.getInstance(act).saveSsoLoginMethod(null);
        Session.getInstance().setStoreAccessToken(null);
        // A null type, or one of sso, mobile and pwd, needs no LoginManager call, so the listener
        // hears "logout success" at once. Any other type goes to LoginManager.logout, and the
        // listener then gets the provider's message or "logout error". Both paths skip a null
        // listener.
        if (null != logoutType && !"sso".equals(logoutType) && !"mobile".equals(logoutType) && !"pwd".equals(logoutType)) {
            LoginManager.getInstance().logout(logoutType, new LogoutCallBack() {
                @Override
                public void onSuccess(String msg) {
                    LCMLog.e(msg);
                    if (logoutListener != null) {
                        logoutListener.onLogout(msg);
                    }
                }

                @Override
                public void onError(DStoreError error) {
                    LCMLog.e(error.toString());
                    if (logoutListener != null) {
                        logoutListener.onLogout("logout error");
                    }
                }
            });
        } else {
            if(logoutListener!= null){
                logoutListener.onLogout("logout success");
            }
        }
    }

}
