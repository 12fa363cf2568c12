/*
 * Manages account linking and play-service features through a LinkProvider plugin loaded by
 * reflection from the class named in LinkType. getInstance builds one shared instance on its first
 * call, and the constructor loads the provider, marks the link type supported, initialises it and
 * caches whether it can link. getLinkingToken stores the token the provider returns, getCredential
 * and link then send that token, and link records its outcome in mLinked. Achievement and review
 * calls are forwarded to the provider and do nothing when it failed to load.
 */
package com.obtarel.store.dstore.auth;

import android.app.Activity;

import com.obtarel.http.okhttp.callback.JsonCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.store.common.interfaces.LinkProvider;
import com.obtarel.store.common.interfaces.PlayInterface;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.StoreLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LinkManager implements PlayInterface {
    /**
     * The only link type used; its className decides which provider class is loaded.
     */
    public static final LinkType LINK_TYPE = LinkType.PGS;

    /**
     * Null when the provider class could not be loaded; every forwarding method checks this first.
     */
    private final LinkProvider mProvider;
    private final String mLinkType;
    /**
     * Result of the provider's own linkable check, taken once at construction; false when no
     * provider loaded.
     */
    private final boolean mLinkable;
    /**
     * Set only by a successful getLinkingToken; read by getCredential and link.
     */
    private String mToken;
    /**
     * Set true by a successful link, cleared by each new token, and writable through setHasLinked.
     */
    private boolean mLinked;

    /**
     * Created once; later getInstance calls return it and ignore their activity argument.
     */
    private static LinkManager mManager;

    private LinkManager(Activity activity) {
        mProvider = getProvider(activity, LINK_TYPE);
        mLinkType = LINK_TYPE.getName();
        if (mProvider == null) {
            mLinkable = false;
        } else {
            // The link type is supported once its provider class loads.
            LINK_TYPE.supported = true;
            // The provider is initialised before its linkable check is taken.
            mProvider.init(activity);
            mLinkable = mProvider.linkable(activity);
        }
    }

    /**
     * 使用LinkManager时最先调用，完成LinkProvider初始化
     */
    public static LinkManager getInstance(Activity activity) {
        if (mManager == null) {
            mManager = new LinkManager(activity);
        }
        return mManager;
    }

    /**
     * 判断设备是否支持账号关联功能
     *
     * @return true: 支持; false: 不支持;
     */
    public boolean linkable() {
        // Both the enum flag and the provider's own check must hold. supported starts as false and
        // is set when the provider loads.
        return LINK_TYPE.supported && mLinkable;
    }

    /**
     * 判断是否已经获取过关联token
     *
     * @return true: 已经获取; false: 未获取;
     */
    public boolean hasLinkingToken() {
        // Needs linking to be possible as well as a non-empty token, so a stored token counts for
        // nothing on an unlinkable device.
        return linkable() && mToken != null && !mToken.isEmpty();
    }

    /**
     * 判断是否已经关联过账号
     *
     * @return true: 已经关联; false: 未关联;
     */
    public boolean hasLinked() {
        return mLinked;
    }

    /**
     * @param hasLinked true: 设置为关联状态; false: 关闭关联状态;
     */
    public void setHasLinked(boolean hasLinked) {
        mLinked = hasLinked;
    }

    /**
     * 获取关联token
     *
     * @param callback 回调
     */
    public void getLinkingToken(final LinkProvider.GetLinkingTokenCallback callback) {
        // Without a provider the call returns at once and the callback is never invoked.
        if (mProvider == null) {
            return;
        }
        mProvider.getLinkingToken(new LinkProvider.GetLinkingTokenCallback() {

            @Override
            public void onSuccess(String token) {
                mToken = token;
                // Each fresh token clears the linked flag; only a later successful link sets it
                // again.
                mLinked = false;
                callback.onSuccess(token);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Builds the login payload from the stored token, e.g. with token "abc":
     * {"loginMethod":"pgs","credential":{"authCode":"abc"}}; returns null if building the JSON
     * throws.
     */
    public String getCredential() {
        try {
            JSONObject credential = new JSONObject();
            credential.put("authCode", mToken);

            JSONObject json = new JSONObject();
            json.put("loginMethod", mLinkType);
            json.put("credential", credential);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 账号关联
     */
    public void link(final Activity activity, final LinkProvider.LinkCallback callback) {
        // Posts the token from getLinkingToken and the app's package name to the link API, so
        // getLinkingToken should succeed first.
        String api = AuthApi.getLinkApi();
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", mToken);
        params.put("bundleId", activity.getPackageName());
        HttpHelper.obtain().post(api, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                StoreLog.d("link success!");
                mLinked = true;
                callback.onSuccess();
            }

            @Override
            public void onFailure(HttpError error) {
                // An HTTP 403 maps to ERROR_CODE_ALREADY_LINKED; every other failure, including
                // one with no network response, maps to ERROR_CODE_LINK_FAILED, and mLinked is
                // left unchanged.
                if (error.hasNetworkResponse() && error.networkCode() == 403) {
                    StoreLog.e("link failed: already linked.");
                    callback.onFailure(LinkProvider.ERROR_CODE_ALREADY_LINKED, error.getMessage());
                } else {
                    StoreLog.e("link failed: " + error.getMessage());
                    callback.onFailure(LinkProvider.ERROR_CODE_LINK_FAILED, error.getMessage());
                }
            }
        });
    }

    /**
     * Show the user's unlocked achievements.
     *
     * @param requestCode 启动成就列表时使用的 requestCode
     */
    @Override
    public void showAchievements(final Activity activity, final int requestCode) {
        if (mProvider == null) {
            return;
        }
        mProvider.showAchievements(activity, requestCode);
    }

    /**
     * Acivate/unlock the given achievement
     * @param achievementID - the achievementID to unlock
     */
    @Override
    public void unlockAchievement(final Activity activity, final String achievementID) {
        if (mProvider == null) {
            return;
        }
        mProvider.unlockAchievement(activity, achievementID);
    }

    /**
     * Increment the given achievement
     * @param achievementID - the achievement ID to increment
     * @param numSteps - the value to increment the achievement by (used for incremental achievements)
     */
    @Override
    public void achievementIncrement(final Activity activity, final String achievementID, final int numSteps) {
        if (mProvider == null) {
            return;
        }
        mProvider.achievementIncrement(activity, achievementID, numSteps);
    }

    /**
     * Request an in-app review
     */
    @Override
    public void requestAppReview(Activity activity) {
        if (mProvider == null) {
            return;
        }
        mProvider.requestAppReview(activity);
    }

    /**
     * Loads the class through the activity's class loader and calls its public no-argument
     * constructor; any exception, such as a missing class or a wrong type, is logged and yields
     * null.
     */
    private LinkProvider getProvider(Activity activity, LinkType type) {
        LinkProvider linkProvider = null;
        try {
            Class<?> cls = activity.getClassLoader().loadClass(type.className);
            Constructor<?> constructor = cls.getConstructor();
            linkProvider = (LinkProvider) constructor.newInstance();
        } catch (Exception e) {
            StoreLog.e("Get link provider failed: " + e.getMessage());
        }
        return linkProvider;
    }

    /**
     * Each constant names its login method and the provider class to load.
     */
    public enum LinkType {
        PGS("pgs", "com.obtarel.store.dstore.auth.link.pgs.PGSLinkProvider");

        final String typeName;
        final String className;
        /**
         * Mutable state on the shared enum constant; nothing in this class resets it once the
         * constructor sets it.
         */
        boolean supported;

        LinkType(final String name, String clsName) {
            typeName = name;
            className = clsName;
            supported = false;
        }

        public String getName() {
            return typeName;
        }
    }
}
