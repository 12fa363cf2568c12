/*
 * What the store's login providers share: a login method with nothing to bind, no extras, friends
 * or saved token, and no lifecycle work; each provider overrides what its method has.
 */
package com.obtarel.store.dstore.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.CheckTokenCallBack;
import com.obtarel.store.common.callback.LogoutCallBack;
import com.obtarel.store.common.callback.OnExtrasCallBack;
import com.obtarel.store.common.callback.OnGetFriends;
import com.obtarel.store.common.interfaces.LoginProvider;
import com.obtarel.store.common.utils.DStoreError;

public abstract class BaseLoginProvider implements LoginProvider {
    protected Activity mActivity;

    /** The login method this provider serves (its LoginManager type). */
    protected abstract String getLoginMethod();

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void logout(LogoutCallBack callBack) {
        callBack.onSuccess("logout success");
    }

    @Override
    public void bind(Activity activity, BindCallBack callBack) {
        callBack.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_METHOD_INVALID));
    }

    /**
     * No extra actions: status -1 with the action named.
     */
    @Override
    public void doExtras(String action, OnExtrasCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", -1);
        bundle.putString("errorMessage", getLoginMethod() + " has no action " + action);
        callBack.onCallBack(getLoginMethod(), action, bundle);
    }

    @Override
    public boolean isInstalledApp() {
        return true;
    }

    @Override
    public void getFriendsList(boolean loadNext, OnGetFriends callback) {
        callback.onGetFriends(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, getLoginMethod() + " has no friends list."), null);
    }

    @Override
    public void checkToken(CheckTokenCallBack callback) {
        callback.onChecked(true);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
