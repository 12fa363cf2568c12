/*
 * Holds the SDK's plug-ins, created by class name: the log plug-in at application start, then at
 * init the payment plug-in (PaymentManager), the store plug-in (StoreType) and the ad, anti-fraud and
 * push plug-ins the module config names. Forwards the lifecycle and log calls to them and answers the
 * store-side calls of LCXSDK through the store plug-in.
 */
package com.obtarel.lcx.sdk.internal.repository.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.MenuBarPosition;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.AdInterface;
import com.obtarel.lcx.sdk.common.domain.interfaces.AntiFraudInterface;
import com.obtarel.lcx.sdk.common.domain.interfaces.BaseInterface;
import com.obtarel.lcx.sdk.common.domain.interfaces.LogInterface;
import com.obtarel.lcx.sdk.common.domain.interfaces.PushInterface;
import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;
import com.obtarel.lcx.sdk.internal.common.utils.LCXErrorFactory;
import com.obtarel.lcx.sdk.internal.core.extras.agreement.AgreementProvider;
import com.obtarel.lcx.sdk.internal.core.extras.customerservice.CustomerServiceProvider;
import com.obtarel.lcx.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.PluginModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.plugin.payment.PaymentManager;
import com.obtarel.lcx.sdk.internal.repository.plugin.store.StoreType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A double-checked singleton whose plug-in fields are filled by initLog and init. Every forwarding
 * method checks its plug-in for null first, so a call made before init, or one whose plug-in
 * failed to load, does one of three things: logs a warning, completes the callback with a
 * fallback, or does nothing.
 */
public class PluginDataStore {
    /**
     * The log plug-in is set up at application start, before any module config exists, so its
     * default class is fixed here; a log block in the module config may name another.
     */
    private static final String LOG_PROVIDER_CLASS = "com.obtarel.lcx.log.aliyun.AliyunLogProvider";

    /**
     * Used both as the text of the warnings logged by void store calls and as the message of the
     * SYSTEM_ERROR handed to callbacks.
     */
    private static final String STORE_NOT_FOUND = "Store plugin not found";

    /**
     * volatile lets the double-checked locking in getInstance publish the instance to other
     * threads only after its constructor and field initialisers have run.
     */
    private static volatile PluginDataStore instance;

    /**
     * Made together with this object and never replaced, so lifecycle calls can reach it even
     * before init. It is given its payment type only in init.
     */
    private final PaymentManager mPaymentManager = new PaymentManager();
    private LogInterface mLogProvider;
    private StoreInterface mStoreProvider;
    private AdInterface mAdProvider;
    private AntiFraudInterface mAntiFraudProvider;
    private PushInterface mPushProvider;
    private Activity mActivity;
    /**
     * Last black box that the anti-fraud plug-in reported through its listener. getAntiFraudData
     * falls back to it when getData returns null.
     */
    private String mBlackBox;
    /**
     * Kept so that a listener set before init is still handed to the store plug-in once init
     * creates it.
     */
    private FunctionalCallback<String> mStoreSignOutListener;

    private PluginDataStore() {
    }

    public static PluginDataStore getInstance() {
        if (instance == null) {
            synchronized (PluginDataStore.class) {
                if (instance == null) {
                    instance = new PluginDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Loads a plug-in class by name; a class that is not on the class path, or is not of the given
     * type, is logged and gives null.
     */
    private static <T> T createPlugin(ClassLoader classLoader, String className, Class<T> type) {
        if (TextUtils.isEmpty(className)) return null;
        try {
            // Needs a public no-argument constructor. A missing class, a missing constructor or a
            // throwing constructor all land in the catch below.
            Object plugin = classLoader.loadClass(className).getConstructor().newInstance();
            // A class of the wrong type throws ClassCastException here, which the same catch turns
            // into a logged null.
            return type.cast(plugin);
        } catch (Exception e) {
            LCXLog.w("Plugin " + className + " is not available, skipped: " + e);
            return null;
        }
    }

    private static JSONObject toJSONObject(String payload) {
        // A null or empty payload gives null data rather than an empty object.
        if (TextUtils.isEmpty(payload)) return null;
        try {
            // For example "{\"level\":3}" parses as it is, while "level 3", or a JSON array, fails
            // and becomes {"payload":"level 3"} in the catch.
            return new JSONObject(payload);
        } catch (JSONException e) {
            // A payload that is not a JSON object is kept whole under one key.
            JSONObject data = new JSONObject();
            try {
                data.put("payload", payload);
            } catch (JSONException ignored) {
            }
            return data;
        }
    }

    // ---------------------------------------------------------------- init

    public void initLog(Context context) {
        // Returns early if a log plug-in is already set, so calling this again, or after init
        // installed a configured one, keeps the existing plug-in.
        if (mLogProvider != null) return;
        // If the default class is not on the class path, mLogProvider stays null and every log
        // method below silently does nothing.
        LogInterface logProvider = createPlugin(context.getClassLoader(), LOG_PROVIDER_CLASS, LogInterface.class);
        if (logProvider != null) {
            // init runs before the field is assigned, so if it throws, the field keeps its
            // previous value.
            logProvider.init(context);
            mLogProvider = logProvider;
        }
    }

    public void init(Activity activity, ModuleConfigEntity moduleConfig, PushInterface.PushListener pushListener) {
        // Kept for trackEvent, which has no activity parameter of its own.
        mActivity = activity;
        ClassLoader classLoader = activity.getClassLoader();

        // A log plug-in the module config names replaces the one set up at application start.
        PluginModuleEntity logModule = moduleConfig == null ? null : moduleConfig.getLog();
        // Replaces the plug-in only when the configured class differs from the current one or none
        // is loaded. For example, a log block naming the default class keeps the plug-in from
        // application start instead of initialising it twice.
        if (logModule != null && !TextUtils.isEmpty(logModule.getClassName())
                && (mLogProvider == null || !mLogProvider.getClass().getName().equals(logModule.getClassName()))) {
            LogInterface logProvider = createPlugin(classLoader, logModule.getClassName(), LogInterface.class);
            if (logProvider != null) {
                // If the configured class fails to load, the earlier log plug-in, if any, stays in
                // use.
                logProvider.init(activity.getApplicationContext());
                mLogProvider = logProvider;
            }
        } else if (mLogProvider == null) {
            // Reached when there is no usable log block and nothing was loaded at application
            // start, so the default class gets a second chance.
            initLog(activity.getApplicationContext());
        }

        // Payment: the block's type, else the store type of the config; PaymentType names the class.
        String storeType = CommonCapabilities.getInstance().getStoreType();
        PluginModuleEntity paymentModule = moduleConfig == null ? null : moduleConfig.getPayment();
        // A block with a null or empty type falls back to the store type, as does a missing
        // payment block.
        String paymentType = paymentModule != null && !TextUtils.isEmpty(paymentModule.getType())
                ? paymentModule.getType() : storeType;
        // With both the block type and the store type empty, the payment manager is not
        // initialised, although it still receives every lifecycle call.
        if (!TextUtils.isEmpty(paymentType)) {
            mPaymentManager.init(activity, paymentType,
                    paymentModule != null ? paymentModule.getParams() : new JSONObject());
        }

        // The store plug-in's class comes from StoreType for the configured store type, never from
        // the module config.
        mStoreProvider = createPlugin(classLoader, StoreType.find(storeType).getClassName(), StoreInterface.class);
        if (mStoreProvider != null) {
            mStoreProvider.init(activity, AgreementProvider.getInstance(), CustomerServiceProvider.getInstance());
            // Re-applies a listener that was set before this plug-in existed.
            if (mStoreSignOutListener != null) {
                mStoreProvider.setSignOutListener(mStoreSignOutListener);
            }
        }

        PluginModuleEntity adModule = moduleConfig == null ? null : moduleConfig.getAd();
        // Reassigned on each init, so a later init without an ad block drops the earlier ad
        // plug-in. A block whose class name is empty also gives null.
        mAdProvider = adModule == null ? null : createPlugin(classLoader, adModule.getClassName(), AdInterface.class);
        if (mAdProvider != null) {
            // adModule is non-null here, because mAdProvider can only be set when the block
            // exists.
            mAdProvider.init(activity, adModule.getParams());
        }

        PluginModuleEntity antiFraudModule = moduleConfig == null ? null : moduleConfig.getAntifraud();
        mAntiFraudProvider = antiFraudModule == null ? null
                : createPlugin(classLoader, antiFraudModule.getClassName(), AntiFraudInterface.class);
        if (mAntiFraudProvider != null) {
            // The listener may fire at any time after init and overwrites mBlackBox each time,
            // including with null.
            mAntiFraudProvider.init(activity, antiFraudModule.getParams(), new AntiFraudInterface.EventListener() {
                @Override
                public void onEvent(String blackBox) {
                    LCXLog.i("Anti-fraud black box " + (blackBox == null ? "unavailable." : "ready."));
                    mBlackBox = blackBox;
                }
            });
        }

        PluginModuleEntity pushModule = moduleConfig == null ? null : moduleConfig.getPush();
        mPushProvider = pushModule == null ? null : createPlugin(classLoader, pushModule.getClassName(), PushInterface.class);
        if (mPushProvider != null) {
            // The caller's push listener is passed straight to the plug-in; the push plug-in gets
            // no lifecycle calls from this class.
            mPushProvider.init(activity, pushModule.getParams(), pushListener);
        }
    }

    public PaymentManager getPaymentManager() {
        return mPaymentManager;
    }

    /**
     * The anti-fraud black box to send with sign-in or purchase; null without an anti-fraud plug-in.
     */
    public String getAntiFraudData(Activity activity) {
        if (mAntiFraudProvider == null) return null;
        String data = mAntiFraudProvider.getData(activity);
        // Prefers the plug-in's current data and falls back to the last black box from the
        // listener. If both are null, the result is null.
        return data != null ? data : mBlackBox;
    }

    // ---------------------------------------------------------------- lifecycle

    private List<BaseInterface> lifecyclePlugins() {
        // Rebuilt on each call, so lifecycle forwarding reflects the plug-ins loaded at that
        // moment. It holds only the store plug-in and then the ad plug-in, in that order.
        List<BaseInterface> plugins = new ArrayList<>();
        if (mStoreProvider != null) plugins.add(mStoreProvider);
        if (mAdProvider != null) plugins.add(mAdProvider);
        return plugins;
    }

    public void onCreate(Activity activity) {
        // The payment manager is called first and outside the try. An exception from it propagates
        // and skips the plug-ins, while an exception from a plug-in is logged and the rest still
        // run. Every lifecycle method below follows this pattern.
        mPaymentManager.onCreate(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onCreate(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onStart(Activity activity) {
        mPaymentManager.onStart(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onStart(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onRestart(Activity activity) {
        mPaymentManager.onRestart(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onRestart(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onResume(Activity activity) {
        mPaymentManager.onResume(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onResume(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onPause(Activity activity) {
        mPaymentManager.onPause(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onPause(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onStop(Activity activity) {
        mPaymentManager.onStop(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onStop(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onDestroy(Activity activity) {
        mPaymentManager.onDestroy(activity);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onDestroy(activity);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // The intent reaches the payment manager and every lifecycle plug-in alike; none of them
        // consumes it for the others.
        mPaymentManager.onNewIntent(activity, intent);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onNewIntent(activity, intent);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are passed to all receivers unfiltered, so each must ignore
        // codes that are not its own.
        mPaymentManager.onActivityResult(activity, requestCode, resultCode, data);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mPaymentManager.onConfigurationChanged(activity, newConfig);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onConfigurationChanged(activity, newConfig);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Like activity results, permission results go to all receivers, each of which must pick
        // out its own request code.
        mPaymentManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        for (BaseInterface plugin : lifecyclePlugins()) {
            try {
                plugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------- logs

    /**
     * Restricted events carry no device data and may be sent before the agreement is accepted.
     */
    public void logRestrictedEvent(LogEvent logEvent) {
        // The event's action is passed as both the first and the second argument. Without a log
        // plug-in, this and every other log call here are dropped silently.
        if (mLogProvider != null) mLogProvider.logRestrictedEvent(logEvent.getAction(), logEvent.getAction());
    }

    public void logRestrictedEvent(LogEvent logEvent, String memo) {
        if (mLogProvider != null) mLogProvider.logRestrictedEvent(logEvent.getAction(), logEvent.getAction(), memo);
    }

    public void logRestrictedEvent(LogEvent logEvent, boolean sendImmediately) {
        if (mLogProvider != null) mLogProvider.logRestrictedEvent(logEvent.getAction(), logEvent.getAction(), sendImmediately);
    }

    /**
     * Full events: the log plug-in adds the device data once the agreement is accepted or a user has
     * signed in, and sends the restricted set before.
     */
    public void logEvent(LogEvent logEvent) {
        // Whether device data is added is decided inside the log plug-in, not here.
        if (mLogProvider != null) mLogProvider.logEvent(logEvent.getAction(), logEvent.getAction());
    }

    public void logEvent(LogEvent logEvent, String memo) {
        if (mLogProvider != null) mLogProvider.logEvent(logEvent.getAction(), logEvent.getAction(), memo);
    }

    /**
     * A game event goes to the log plug-in and to the ad plug-in.
     */
    public void logGameEvent(String eventName, String payload) {
        if (mLogProvider != null) mLogProvider.logGameEvent(eventName, payload);
        // Runs even without a log plug-in, so the ad plug-in still gets game events. The payload
        // is parsed by toJSONObject first.
        trackEvent(eventName, toJSONObject(payload));
    }

    public void logPurchaseEvent(String category, String eventName, String prop) {
        if (mLogProvider != null) mLogProvider.logPurchaseEvent(category, eventName, prop);
    }

    public void logRequestEvent(String requestUri) {
        if (mLogProvider != null) mLogProvider.logRequestEvent(requestUri);
    }

    /**
     * An event for the ad plug-in ("login", "register", "purchase" or a game event).
     */
    public void trackEvent(String eventName, JSONObject data) {
        if (mAdProvider != null) {
            try {
                // Uses the activity stored by init. Exceptions are caught so that a failing ad
                // plug-in does not break the caller's sign-in, purchase or game-event path.
                mAdProvider.trackEvent(mActivity, eventName, data);
            } catch (Exception e) {
                LCXLog.e(e.getMessage(), e);
            }
        }
    }

    // ---------------------------------------------------------------- store: sign-in

    public void signIn(Activity activity, String signInType, FunctionalCallback2<LCXCommonError, String> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.signIn(activity, signInType, callback);
        } else if (callback != null) {
            // The callback gets SYSTEM_ERROR and a null result; a null callback means the call is
            // silently ignored.
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND), null);
        }
    }

    public void signOut(Activity activity, FunctionalCallback<LCXCommonError> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.signOut(activity, callback);
        } else if (callback != null) {
            // Without a store plug-in there is no store session to end.
            callback.onComplete(null);
        }
    }

    /**
     * Kept here as well, so a listener set before init reaches the store plug-in when it is made.
     */
    public void setStoreSignOutListener(FunctionalCallback<String> listener) {
        // Stored even when the store plug-in exists, so that a later init re-applies it to the new
        // plug-in.
        mStoreSignOutListener = listener;
        if (mStoreProvider != null) mStoreProvider.setSignOutListener(listener);
    }

    public String getStoreToken() {
        // Null when there is no store plug-in.
        return mStoreProvider != null ? mStoreProvider.getStoreToken() : null;
    }

    public void linkAccount(Activity activity, String linkType, FunctionalCallback<LCXCommonError> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.linkAccount(activity, linkType, callback);
        } else if (callback != null) {
            // Unlike signOut, linking with no store plug-in reports a SYSTEM_ERROR.
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND));
        }
    }

    // ---------------------------------------------------------------- store: LCXSDK calls

    public void showMenuBar(Activity activity, MenuBarPosition menuBarPosition) {
        if (mStoreProvider != null) {
            mStoreProvider.showMenuBar(activity, menuBarPosition);
        } else {
            // Void UI calls have no callback to fail through, so without a store plug-in they only
            // log a warning.
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void hideMenuBar(Activity activity) {
        if (mStoreProvider != null) {
            mStoreProvider.hideMenuBar(activity);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void showUserCenter(Activity activity) {
        if (mStoreProvider != null) {
            mStoreProvider.showUserCenter(activity);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void scanCode(Activity activity) {
        if (mStoreProvider != null) {
            mStoreProvider.scanCode(activity);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void getAccountBindInfo(FunctionalCallback2<LCXCommonError, String> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.getAccountBindInfo(callback);
        } else if (callback != null) {
            // Both branches complete through the callback, with SYSTEM_ERROR and a null result
            // when the store plug-in is missing.
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND), null);
        }
    }

    public void bindAccount(Activity activity, String socialType, FunctionalCallback<LCXCommonError> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.bindAccount(activity, socialType, callback);
        } else if (callback != null) {
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND));
        }
    }

    /**
     * Completes with false, so the SDK shows its own quit dialog, unless the store plug-in quits the
     * game itself.
     */
    public void quit(Activity activity, FunctionalCallback<Boolean> callback) {
        if (mStoreProvider != null) {
            mStoreProvider.quit(activity, callback);
        } else if (callback != null) {
            // Without a store plug-in the callback gets false.
            callback.onComplete(false);
        }
    }

    public void getShareTypes(final LCXSDK.GetShareTypeCallback callback) {
        if (mStoreProvider != null) {
            mStoreProvider.getShareTypes(new FunctionalCallback<List<String>>() {
                @Override
                public void onComplete(List<String> shareTypes) {
                    // A null list from the plug-in becomes an empty list. Together with the branch
                    // below, the game's callback is never given null by this method.
                    if (callback != null) callback.onComplete(shareTypes != null ? shareTypes : new ArrayList<String>());
                }
            });
        } else if (callback != null) {
            callback.onComplete(new ArrayList<String>());
        }
    }

    public void share(Activity activity, ShareObject shareObject, final LCXSDK.ShareResultCallback callback) {
        if (mStoreProvider != null) {
            mStoreProvider.share(activity, shareObject, new FunctionalCallback2<LCXCommonError, String>() {
                @Override
                public void onComplete(LCXCommonError error, String message) {
                    if (callback != null) {
                        // Store errors are converted to the public error type through
                        // LCXErrorFactory, while null, meaning success, stays null.
                        callback.onComplete(error == null ? null : LCXErrorFactory.fromCommonError(error), message);
                    }
                }
            });
        } else if (callback != null) {
            // The missing-store error is converted the same way as a plug-in error, with a null
            // message.
            callback.onComplete(LCXErrorFactory.fromCommonError(
                    new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND)), null);
        }
    }

    public void getFriendsList(Activity activity, boolean shouldFetchSocialData, final LCXSDK.OnGetFriendCallback callback) {
        if (mStoreProvider != null) {
            mStoreProvider.getFriendsList(activity, shouldFetchSocialData, new StoreInterface.OnGetFriendsCallback() {
                @Override
                public void onComplete(LCXCommonError error, FacebookUser currentUser, List<FacebookUser> friends) {
                    if (callback != null) {
                        // The current user and friends list are passed through as given, so either
                        // may be null even when there is no error.
                        callback.onComplete(error == null ? null : LCXErrorFactory.fromCommonError(error), currentUser, friends);
                    }
                }
            });
        } else if (callback != null) {
            // Without a store plug-in the error is set and both the user and the friends list are
            // null.
            callback.onComplete(LCXErrorFactory.fromCommonError(
                    new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, STORE_NOT_FOUND)), null, null);
        }
    }

    public void showAchievements(Activity activity, int requestCode) {
        if (mStoreProvider != null) {
            mStoreProvider.showAchievements(activity, requestCode);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void unlockAchievement(Activity activity, String achievementId) {
        if (mStoreProvider != null) {
            mStoreProvider.unlockAchievement(activity, achievementId);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void achievementIncrement(Activity activity, String achievementId, int numSteps) {
        if (mStoreProvider != null) {
            // numSteps is passed unchanged; any range check is left to the store plug-in.
            mStoreProvider.achievementIncrement(activity, achievementId, numSteps);
        } else {
            LCXLog.w(STORE_NOT_FOUND);
        }
    }

    public void requestAppReview(Activity activity) {
        if (mStoreProvider != null) {
            mStoreProvider.requestAppReview(activity);
        } else {
            // A missing store plug-in means no review prompt, only a warning.
            LCXLog.w(STORE_NOT_FOUND);
        }
    }
}
