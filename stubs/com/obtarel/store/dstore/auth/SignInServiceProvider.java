/*
 * Stand-in for the sign-in services behind the store's Google, Apple and WeChat login providers
 * (their SDKs are outside the project). A bind signs in the service's account of this device (its
 * id derived from the device id and the service) and answers, on the main thread, the credential
 * the store's bind takes: {"userId", "accessToken"}. The store offers no login through them.
 */
package com.obtarel.store.dstore.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.DStoreError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class SignInServiceProvider extends BaseLoginProvider {

    @Override
    public void login(Activity activity, LoginCallBack callBack) {
        callBack.onError(new DStoreError(DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
    }

    @Override
    public void bind(Activity activity, final BindCallBack callBack) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = getLoginMethod() + ":" + (device == null ? activity.getPackageName() : device);
        final Map<String, Object> extra = new HashMap<>();
        extra.put("userId", getLoginMethod() + "-" + Long.toString(seed.hashCode() & 0xffffffffL, 36));
        extra.put("accessToken", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(getLoginMethod(), extra, null);
            }
        });
    }
}
