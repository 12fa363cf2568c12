/*
 * Declares the contract each store login method fulfils. A provider gets its Activity through
 * onCreate and is then asked to log in, log out, bind, run extra actions, list friends or check
 * its saved token, and each answers through its callback. The lifecycle methods forward the host
 * Activity's events. BaseLoginProvider supplies defaults for all of these except login.
 */
package com.obtarel.store.common.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.CheckTokenCallBack;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.callback.LogoutCallBack;
import com.obtarel.store.common.callback.OnExtrasCallBack;
import com.obtarel.store.common.callback.OnGetFriends;

/**
 * A login method of the store (e.g. facebook, scanCode), loaded by LoginManager by class name
 * (com.obtarel.store.dstore.auth.<type>.<Type>LoginProvider, no-argument constructor).
 */
public interface LoginProvider {
    void onCreate(Activity activity);

    void login(Activity activity, LoginCallBack callBack);

    void logout(LogoutCallBack callBack);

    /**
     * BaseLoginProvider answers with SETTINGS_BIND_METHOD_INVALID, so a method that has nothing to
     * bind needs no override.
     */
    void bind(Activity activity, BindCallBack callBack);

    void doExtras(String action, OnExtrasCallBack callBack);

    boolean isInstalledApp();

    void getFriendsList(boolean loadNext, OnGetFriends callback);

    /**
     * BaseLoginProvider reports every token as valid.
     */
    void checkToken(CheckTokenCallBack callback);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
