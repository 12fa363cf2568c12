/*
 * Routes login, logout, binding and extra actions to LoginProvider plugins chosen by a method
 * name. getLoginProvider maps a name such as "facebook" to a class under the auth package, loads
 * it by reflection, calls its onCreate with the activity given to init and caches it by that name,
 * so init must run before the first lookup. Mobile, email and password binding skip the plugins
 * and open built-in dialogs, with email binding first asking the server whether a password is set.
 * The lifecycle and activity-result methods forward only to providers that have already been
 * loaded and cached.
 */
package com.obtarel.store.dstore.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.JsonUtil;
import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.CheckTokenCallBack;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.callback.LogoutCallBack;
import com.obtarel.store.common.callback.OnExtrasCallBack;
import com.obtarel.store.common.callback.OnGetFriends;
import com.obtarel.store.common.event.StoreEventLogger;
import com.obtarel.store.common.event.StoreLogEvent;
import com.obtarel.store.common.interfaces.LoginProvider;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.model.AccountBindInfo;
import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.email.BindEmailDialog;
import com.obtarel.store.dstore.auth.settings.mobile.BindMobileDialog;
import com.obtarel.store.dstore.auth.settings.password.SetPasswordDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户账号操作
 * 
 */
public class LoginManager {
    /**
     * Prefix and suffix of the provider class name; initProvider puts the lower-cased type and the
     * capitalised type between them.
     */
    private static final String pkgPrefix = "com.obtarel.store.dstore.auth.";
    private static final String pkgSuffix = "LoginProvider";
    /**
     * Cache of loaded providers keyed by the method name exactly as passed in; entries are added
     * by initProvider and never removed.
     */
    private final HashMap<String, LoginProvider> mLoginProviderMap = new HashMap<>();
    /**
     * Set by init and passed to each provider's onCreate; null until init is called.
     */
    private Activity mActivity;

    /**
     * Holder idiom: the singleton is built when getInstance first touches this class.
     */
    private static final class MInstanceHolder {
        static final LoginManager mInstance = new LoginManager();
    }

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        return MInstanceHolder.mInstance;
    }

    /**
     * Only stores the activity; it must be called before the first provider lookup, because
     * initProvider hands this activity to onCreate.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 初始化登录插件
     * 
     * @param type 登录方式
     */
    private LoginProvider initProvider(String type) {
        StoreLog.d("initProvider ## type: " + type);
        try {
            // Example: "facebook" gives com.obtarel.store.dstore.auth.facebook.FacebookLoginProvider.
            // The map key is the type as given, so "Facebook" and "facebook" are cached separately
            // even though they load the same class.
            String className = pkgPrefix + type.toLowerCase() + '.' + camelCaseClassName(type) + pkgSuffix;
            StoreLog.d("LoginProvider class name: " + className);
            Class<?> cls = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; otherwise
            // IllegalAccessException or InstantiationException is caught below.
            LoginProvider loginProvider = (LoginProvider) cls.newInstance();
            // onCreate runs before caching, so the provider is set up by the time any later lookup
            // returns it.
            loginProvider.onCreate(mActivity);
            mLoginProviderMap.put(type, loginProvider);
            return loginProvider;
        } catch (ClassNotFoundException e) {
            StoreLog.e("LoginManager ## with: ClassNotFoundException: " + e);
        } catch (IllegalAccessException e) {
            StoreLog.e("LoginManager ## with: IllegalAccessException: " + e);
        } catch (InstantiationException e) {
            StoreLog.e("LoginManager ## with: InstantiationException: " + e);
        }
        // Failures are not cached, so each later lookup for the same type tries loading again.
        return null;
    }

    /**
     * Uppercases only the first character, e.g. "googlePlay" becomes "GooglePlay" while the
     * package segment becomes "googleplay"; a first character already uppercase is left as is, and
     * the caller guarantees a non-empty string.
     */
    private String camelCaseClassName(String type) {
        char[] cs = type.toCharArray();
        if (cs[0] >= 'a') {
            // 32 is the gap between ASCII lowercase and uppercase letters, so 'f' becomes 'F'.
            cs[0] -= 32;
        }
        return String.valueOf(cs);
    }

    /**
     * 根据登录插件名找到对应实现
     * 
     * @param type 登录方式
     * @return 返回对应type的Provider
     */
    public LoginProvider getLoginProvider(String type) {
        StoreLog.d("LoginManager: getLoginProvider ## type: " + type);
        // Empty or null names return null without any lookup, which also keeps camelCaseClassName
        // from seeing an empty string.
        if (!TextUtils.isEmpty(type)) {
            LoginProvider loginProvider = mLoginProviderMap.get(type);
            if (loginProvider == null) {
                loginProvider = initProvider(type);
            }
            return loginProvider;
        }
        return null;
    }

    /**
     * 登录
     * 
     * @param activity Activity对象
     * @param loginMethod 登录方式
     * @param listener 返回@{@link LoginCallBack}
     */
    public void login(Activity activity, String loginMethod, LoginCallBack listener) {
        // With no listener there is nowhere to report a result, so the call only logs and returns.
        if (listener == null) {
            StoreLog.e("LoginCallBack can not be null reference，please set it");
            return;
        }

        StoreLog.d("LoginManager: login() ## type: " + loginMethod);
        // The first call for a method loads and caches its provider; later calls reuse it.
        LoginProvider loginProvider = getLoginProvider(loginMethod);
        if (loginProvider != null) {
            loginProvider.login(activity, listener);
        } else {
            // A name with no loadable plugin is reported as PLUGIN_IS_NOT_FOUND through the
            // listener.
            listener.onError(new DStoreError(DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
        }
    }

    /**
     * 退出当前登录
     * 
     * @param loginMethod 登录方式
     * @param listener 返回@{@link LogoutCallBack}
     */
    public void logout(String loginMethod, LogoutCallBack listener) {
        if (listener == null) {
            StoreLog.e("LogoutCallBack can not be null reference，please set it");
            return;
        }

        StoreLog.d("LoginManager: logout() ## type: " + loginMethod);
        LoginProvider loginProvider = getLoginProvider(loginMethod);
        // Logout goes through the same lookup, so logging out of a method never used before loads
        // its plugin.
        if (loginProvider != null) {
            loginProvider.logout(listener);
        } else {
            listener.onError(new DStoreError(DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
        }
    }

    /**
     * 绑定账号
     * @param type 绑定项目
     * @param listener 返回@{@link BindCallBack}
     */
    public void bind(Activity activity, String type, BindCallBack listener) {
        if (listener == null) {
            StoreLog.e("BindCallBack can not be null reference，please set it");
            return;
        }

        // These names are matched case-insensitively and handled by built-in dialogs before any
        // plugin lookup; only other names reach a LoginProvider.
        if ("mobile".equalsIgnoreCase(type) || "phone".equalsIgnoreCase(type)) {
            bindMobile(activity, listener);
        } else if ("email".equalsIgnoreCase(type)) {
            bindEmail(activity, listener);
        } else if ("pwd".equalsIgnoreCase(type)) {
            setPassword(activity, listener);
        } else {
            LoginProvider loginProvider = getLoginProvider(type);
            if (loginProvider != null) {
                // The start event is logged only once a plugin is found; the plugin path logs no
                // success event here.
                logBindStart(type);
                loginProvider.bind(activity, listener);
            } else {
                listener.onError(new DStoreError(DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
            }
        }
    }

    /**
     * Logs a JSON object with keys type and source, e.g. type "email" with source "outer".
     */
    private void logBindStart(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("source", "outer");
        StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INIT, new JSONObject(map).toString());
    }

    private void logBindSuccess(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("source", "outer");
        StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_SUCCESS, new JSONObject(map).toString());
    }

    /**
     * 绑定手机
     */
    private void bindMobile(final Activity activity, final BindCallBack bindCallBack) {
        // Builds a one-item request with item code "phone" for the dialog.
        final AccountResult.Item item = new AccountResult.Item();
        item.setItemCode("phone");
        List<AccountResult.Item> list = new ArrayList<>();
        list.add(item);
        AccountResult entity = new AccountResult();
        entity.setItemList(list);
        // The start event is logged when the dialog opens, before the user completes it.
        logBindStart("mobile");
        new BindMobileDialog(activity, entity, new AccountDialog.FunctionCallback() {
            @Override
            public void onComplete(AccountResult accountResult) {
                // Success means the dialog returned a result whose first item has status 1;
                // anything else, including a null result or an empty list, reports a plain
                // DStoreError.
                if (accountResult != null
                        && accountResult.getItemList() != null
                        && accountResult.getItemList().size() > 0
                        && accountResult.getItemList().get(0).getStatus() == 1) {
                    logBindSuccess("mobile");
                    if (bindCallBack != null) {
                        // The callback reports "phone" as the method while the events log
                        // "mobile".
                        bindCallBack.onSuccess("phone", null, null);
                    }
                } else {
                    if (bindCallBack != null) {
                        bindCallBack.onError(new DStoreError());
                    }
                }
            }
        }, true).show();
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail(final Activity activity, final BindCallBack bindCallBack) {
        // Email binding needs a password first: if the server says none is set, setPassword runs
        // and email binding continues only when it succeeds.
        getPwdBindInfo(new FunctionalCallback<Boolean>() {
            @Override
            public void onComplete(Boolean bound) {
                if (bound) {
                    StoreLog.d("Password has been set, go binding email.");
                    doBindEmail(activity, bindCallBack);
                } else {
                    StoreLog.d("Password has not been set, set password first.");
                    setPassword(activity, new BindCallBack() {
                        @Override
                        public void onSuccess(String loginMethod, Map<String, Object> extra, String res) {
                            doBindEmail(activity, bindCallBack);
                        }

                        @Override
                        public void onError(DStoreError dStoreError) {
                            // A failed password step ends the flow with that error and no email
                            // dialog is shown.
                            bindCallBack.onError(dStoreError);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared final step of email binding, reached either directly or after a successful password
     * step; success reports "email".
     */
    private void doBindEmail(final Activity activity, final BindCallBack bindCallBack) {
        StoreLog.d("Bind email.");
        final AccountResult.Item item = new AccountResult.Item();
        item.setItemCode("email");
        List<AccountResult.Item> list = new ArrayList<>();
        list.add(item);
        AccountResult entity = new AccountResult();
        entity.setItemList(list);
        logBindStart("email");
        new BindEmailDialog(activity, entity, new AccountDialog.FunctionCallback() {
            @Override
            public void onComplete(AccountResult accountResult) {
                if (accountResult != null
                        && accountResult.getItemList() != null
                        && accountResult.getItemList().size() > 0
                        && accountResult.getItemList().get(0).getStatus() == 1) {
                    logBindSuccess("email");
                    if (bindCallBack != null) {
                        bindCallBack.onSuccess("email", null, null);
                    }
                } else {
                    if (bindCallBack != null) {
                        bindCallBack.onError(new DStoreError());
                    }
                }
            }
        }, true).show();
    }

    /**
     * Invoked directly for "pwd" and as the first step of email binding; success reports
     * "password" as the method.
     */
    private void setPassword(final Activity activity, final BindCallBack bindCallBack) {
        final AccountResult.Item item = new AccountResult.Item();
        item.setItemCode("password");
        List<AccountResult.Item> list = new ArrayList<>();
        list.add(item);
        AccountResult entity = new AccountResult();
        entity.setItemList(list);
        logBindStart("pwd");
        new SetPasswordDialog(activity, entity, new AccountDialog.FunctionCallback() {
            @Override
            public void onComplete(AccountResult accountResult) {
                if (accountResult != null
                        && accountResult.getItemList() != null
                        && accountResult.getItemList().size() > 0
                        && accountResult.getItemList().get(0).getStatus() == 1) {
                    logBindSuccess("pwd");
                    if (bindCallBack != null) {
                        bindCallBack.onSuccess("password", null, null);
                    }
                } else {
                    if (bindCallBack != null) {
                        bindCallBack.onError(new DStoreError());
                    }
                }
            }
        }, true).show();
    }

    /**
     * Fetches the account's bind list and reports whether its "pwd" entry is bound.
     */
    private void getPwdBindInfo(final FunctionalCallback<Boolean> callback) {
        String api = AuthApi.getBindInfoApi();
        HttpHelper.obtain().get(api, null, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // Defaults to false, so a parse error, a null list or a list without a "pwd" entry
                // all count as no password set.
                boolean bound = false;
                try {
                    // The response is parsed as a JSON array of AccountBindInfo entries.
                    List<AccountBindInfo> items = JsonUtil.toList(response, new TypeToken<ArrayList<AccountBindInfo>>(){});
                    if (items != null) {
                        for (AccountBindInfo item : items) {
                            // The first entry whose type matches "pwd" ignoring case decides the
                            // result.
                            if ("pwd".equalsIgnoreCase(item.getType())) {
                                bound = item.isBound();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    StoreLog.e(e.getMessage());
                }
                // The callback runs once here whether parsing succeeded or not.
                callback.onComplete(bound);
            }

            @Override
            public void onFailure(HttpError e) {
                StoreLog.e(e.getMessage());
                // A request failure also reports false, which sends email binding through the
                // password dialog.
                callback.onComplete(false);
            }
        });
    }

    /**
     * Forwards to every cached provider; providers not yet looked up receive no lifecycle calls.
     */
    public void onStart() {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onStart();
        }
    }

    public void onRestart() {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onRestart();
        }
    }


    public void onResume() {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onResume();
        }
    }

    public void onPause() {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onPause();
        }
    }

    public void onDestroy() {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onDestroy();
        }
    }

    /**
     * Every cached provider receives each result whatever the request code, so each provider also
     * sees results meant for others.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
            LoginProvider loginProvider = entry.getValue();
            loginProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up the provider and lets it run the named action; with no provider the callback gets a
     * Bundle with status -2 and an error message instead.
     */
    public void doExtras(String loginMethod, String action, OnExtrasCallBack onExtrasCallBack) {
        StoreLog.d("LoginManager: doExtras() ## loginMethod: " + loginMethod + " $$$$$$ tag: " + action);
        LoginProvider loginProvider = getLoginProvider(loginMethod);
        if (loginProvider != null) {
            loginProvider.doExtras(action, onExtrasCallBack);
        } else {
            StoreLog.e("......" + "当前" + loginMethod + "模块未加载......");
            Bundle bundle = new Bundle();
            bundle.putInt("status", -2);
            bundle.putString("errorMessage", "This login plugin is not found，please check it");
            onExtrasCallBack.onCallBack(loginMethod, action, bundle);
        }
    }

    /**
     * Returns false when the plugin cannot be loaded; otherwise the provider decides.
     */
    public boolean isInstalledApp(String loginMethod){
        final LoginProvider loginProvider = getLoginProvider(loginMethod);
        if(loginProvider == null) {
            return false;
        }
        return loginProvider.isInstalledApp();
    }

    /**
     * Always uses the "facebook" provider; if it cannot be loaded the callback gets a SYSTEM_ERROR
     * and a null list.
     */
    public void getFriendsList(boolean loadNext, OnGetFriends callback) {
        LoginProvider provider = getLoginProvider("facebook");
        if (provider != null) {
            provider.getFriendsList(loadNext, callback);
        } else {
            LCXCommonError error = new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "Facebook provider is null.");
            callback.onGetFriends(error, null);
        }
    }

    /**
     * A method with no loadable provider is reported as checked with true rather than as an error.
     */
    public void checkToken(String loginMethod, CheckTokenCallBack callback) {
        LoginProvider loginProvider = getLoginProvider(loginMethod);
        if (loginProvider == null) {
            callback.onChecked(true);
        } else {
            loginProvider.checkToken(callback);
        }
    }

}
