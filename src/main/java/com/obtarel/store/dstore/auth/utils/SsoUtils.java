/*
 * Keeps the SSO token and login method of the last store login in SharedPreferences, so the login
 * history can sign the same account in again without its password.
 */
package com.obtarel.store.dstore.auth.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SsoUtils {
    private static final String PREFS_NAME = "dena_store_sso";
    private static final String KEY_SSO_TOKEN = "sso_token";
    private static final String KEY_SSO_LOGIN_METHOD = "sso_login_method";

    private static SsoUtils mInstance;

    private final SharedPreferences mPrefs;

    private SsoUtils(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SsoUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SsoUtils(context);
        }
        return mInstance;
    }

    /**
     * A null token removes the saved one.
     */
    public void saveSsoToken(String ssoToken) {
        mPrefs.edit().putString(KEY_SSO_TOKEN, ssoToken).apply();
    }

    public String getSsoToken() {
        return mPrefs.getString(KEY_SSO_TOKEN, null);
    }

    public void saveSsoLoginMethod(String loginMethod) {
        mPrefs.edit().putString(KEY_SSO_LOGIN_METHOD, loginMethod).apply();
    }
}
