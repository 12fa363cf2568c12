/*
 * Runs the SDK startup sequence for a host Activity and then serves the announcement, update and
 * automatic sign-in checks that depend on its results. init loads local configs, fetches the
 * server environment once and hands off to initModules, which fetches the module config, stores
 * the announcement, update and age-limit parts in fields, and runs the agreement and underage
 * steps before initPlugins starts the plugins. Every error branch shown and the success path
 * report through onInitComplete, which logs an event and forwards to SDKCallbackHandler. The
 * checkPreSignInAnnouncement and checkUpdate methods read fields that stay null until the module
 * config callback has run.
 */
package com.obtarel.lcx.sdk.internal.core;

import android.app.Activity;
import android.text.TextUtils;

import com.obtarel.OAIDHelper;
import com.obtarel.lcx.sdk.Capabilities;
import com.obtarel.lcx.sdk.LCXAnnouncement;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXInitializer;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUpdater;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.ServerConstant;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.PushInterface;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.JsonUtil;
import com.obtarel.lcx.sdk.common.utils.MD5;
import com.obtarel.lcx.sdk.common.utils.UnderageHelper;
import com.obtarel.lcx.sdk.internal.common.utils.KeyStoreManager;
import com.obtarel.lcx.sdk.internal.core.extras.agreement.AgreementProvider;
import com.obtarel.lcx.sdk.internal.core.extras.customerservice.CustomerServiceProvider;
import com.obtarel.lcx.sdk.internal.core.extras.datacollection.DataCollectionInformProvider;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugTool;
import com.obtarel.lcx.sdk.internal.core.extras.government.google.CheckUnderageDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.google.DataCollectingConfirmDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.jp.MinorityHelper;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.PostAnnouncementEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.AgeLimitModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.AnnouncementModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.EnvironmentEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.OAIDConfigEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.UpdateModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.store.StoreType;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance is tied to one Activity, which is used for configs, dialogs, plugin setup and
 * sign-in. The only state shared across instances is the static age-limit entity.
 */
public class SDKInternal {

    /**
     * Static, so it holds the age-limit config from the most recent module config fetch by any
     * instance. It stays null until a fetch succeeds and is exposed through getAgeLimitEntity.
     */
    private static AgeLimitModuleEntity ageLimitEntity;
    private final Activity activity;
    /**
     * Null until the module config arrives, or when the server sent no announcement.
     * checkPreSignInAnnouncement treats null as nothing to show.
     */
    private AnnouncementModuleEntity announcementEntity;
    /**
     * Null until the module config arrives, or when no update was sent. checkUpdate then returns
     * false.
     */
    private UpdateModuleEntity updateEntity;
    /**
     * When true, initModules skips the agreement and underage steps, and the same flag is passed
     * into the LCXInitializer that gets reported.
     */
    private boolean isOnlyInitialize;

    public SDKInternal(Activity activity) {
        this.activity = activity;
    }

    public void init(boolean isOnlyInitialize) {
        // A repeat call reports hasInitializedError with a null initializer and touches no
        // configs. This flag is only read here and is never set in this class.
        if (DataContainer.getInstance().isSDKInitialized()) {
            LCXLog.e("SDK has already been initialized.");
            onInitComplete(LCXErrorImpl.hasInitializedError(), null);
            return;
        }
        this.isOnlyInitialize = isOnlyInitialize;
        // Logged before configs are loaded, so it is recorded even when the config step below
        // fails.
        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.LCX_INIT);
        // Init configs
        try {
            Capabilities.getInstance().init(activity);
            ServerConstant.initServerDomains(activity);
        } catch (Exception e) {
            LCXLog.e("SDK init failed: lcx config not found.");
            onInitComplete(new LCXErrorImpl(LCXErrorCode.INITIALIZATION_ERROR_CONFIG_NOT_EXIST,
                    e.getMessage()), null);
            return;
        }
        // Only in debug mode: earlier log files are cleared, a file writer starts when debug
        // logging is also on, and the debug menu bar is shown.
        if (CommonCapabilities.getInstance().isDebugMode()) {
            LCXLog.clearFiles(activity, false);
            if (CommonCapabilities.getInstance().isDebugLog()) {
                LCXLog.initWriter(activity);
            }
            // Show debug-tools on screen.
            DebugTool.showDebugMenuBar(activity);
        }

        // Get environment.
        if (DataContainer.getInstance().hasEnvironment()) {
            // Environment is already fetched, use directly.
            initModules(activity);
        } else {
            LCXLog.i("Fetching SDK environment.");
            // Fetch environment.
            WebDataStore.getInstance().getEnvironment(new FunctionalCallback2<LCXError, EnvironmentEntity>() {
                @Override
                public void onComplete(LCXError error, EnvironmentEntity environment) {
                    if (error != null) {
                        LCXLog.e("Fetching environment failed: " + error);
                        onInitComplete(error, null);
                        return;
                    }
                    CommonCapabilities cap = CommonCapabilities.getInstance();
                    // Sandbox is the inverse of isProd. A production environment gives
                    // setSandbox(false), and any other environment gives true.
                    cap.setSandbox(!environment.isProd());
                    cap.setServerAppId(environment.getApplicationId());
                    // Set true meaning environment is fetched.
                    DataContainer.getInstance().setHasEnvironment(true);
                    initModules(activity);
                }
            });
        }
    }

    private void initModules(final Activity activity) {
        LCXLog.i("Init SDK modules.");
        // Second guard. isNativeInitialized becomes true only at the end of initPlugins, so this
        // catches a repeat that got past the first check, for example through the
        // cached-environment path.
        if (DataContainer.getInstance().isNativeInitialized()) {
            LCXLog.e("SDK modules have already been initialized.");
            onInitComplete(LCXErrorImpl.hasInitializedError(), null);
            return;
        }
        try {
            // A key pair failure is only logged, and initialization goes on without it.
            KeyStoreManager.getInstance().createKeyPair();
        } catch (Exception e) {
            LCXLog.e("Generating key pair failed: " + e.getMessage());
        }
        // Update OAID cert if needed.
        updateOAIDCert(activity);

        WebDataStore.getInstance().getModuleConfig(activity, new FunctionalCallback2<LCXError,
                ModuleConfigEntity>() {
            public void onComplete(LCXError lcxError, final ModuleConfigEntity moduleConfig) {
                if (lcxError != null) {
                    LCXLog.e("Fetching module config failed: " + lcxError);
                    onInitComplete(lcxError, null);
                } else {
                    LCXLog.i("Module config fetched: " + JsonUtil.toJSONString(moduleConfig));
                    // Assign config values
                    announcementEntity = moduleConfig.getAnnouncement();
                    updateEntity = moduleConfig.getUpdate();
                    ageLimitEntity = moduleConfig.getAgeLimit();
                    MinorityHelper.setMinorityEntityList(moduleConfig.getMinorityText());

                    // Only initialize plugins, no sign-in process is executed.
                    if (isOnlyInitialize) {
                        initPlugins(activity, moduleConfig);
                        return;
                    }
                    // Check agreement with user.
                    AgreementProvider.getInstance().check(activity, moduleConfig.getAgreement(),
                            new AgreementProvider.CheckAgreementListener() {
                                @Override
                                public void onChecked() {
                                    if (needToCheckUnderageStatus(moduleConfig)) {
                                        checkUserUnderageStatus(activity, moduleConfig);
                                    } else {
                                        initPlugins(activity, moduleConfig);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Final init step, reached from only-initialize mode, after the agreement check, or after the
     * age dialogs. The moduleConfig null check keeps it usable without a config, although every
     * caller shown passes one.
     */
    private void initPlugins(Activity activity, ModuleConfigEntity moduleConfig) {
        LCXLog.i("Init SDK plugins.");
        // OAIDHelper is initialised before AppUtil.getOAId and device info are read.
        OAIDHelper.init(activity);
        AppUtil.getOAId(activity);
        // Init device info
        Capabilities.getInstance().initDeviceInfo();

        if (moduleConfig != null) {
            // Init module-config-fetched modules, which are extras.
            CustomerServiceProvider.getInstance().init(moduleConfig.getCs());
            DataCollectionInformProvider.getInstance().init(moduleConfig.getH5Urls());
            DataContainer.getInstance().setWalletEnabled(moduleConfig.isWalletEnabled());
            DataContainer.getInstance().setNativeGovUI(moduleConfig.isNativeGovUI());
        }

        // Init plugins with a push listener.
        PluginDataStore.getInstance().init(activity, moduleConfig, new PushInterface.PushListener() {
            @Override
            public void onDeviceTokenRefresh(String newDeviceToken) {
                LCXLog.i("Push device token refreshed.");
                DataContainer.getInstance().setDeviceToken(newDeviceToken);
            }

            @Override
            public void onMessageReceived(String from, String msg, String extras) {
                LCXLog.i("Received message from " + from + ": " + msg + " extras:" + extras);
                SDKCallbackHandler.getInstance().onRemoteMessage(msg, extras);
            }

            @Override
            public void onMessageSent(String msgId) {

            }

            @Override
            public void onSendError(String msgId, String error) {

            }

            @Override
            public void onDeletedMessages() {

            }
        });
        // Runs the plugins' onCreate right after their init, using the same Activity.
        PluginDataStore.getInstance().onCreate(activity);

        // Set before success is reported, so any init call made from the completion callback
        // already hits the guards.
        DataContainer.getInstance().setNativeInitialized(true);

        LCXInitializer initializer = new LCXInitializer(isOnlyInitialize);

        onInitComplete(null, initializer);
    }

    /**
     * On success it logs LCX_INIT_SUCCESS. On error it builds a JSON memo; for example, code 5
     * with message "boom" gives {"code":5,"msg":"boom"}, though key order follows HashMap. If
     * building the JSON throws, the memo stays an empty string. Both paths then forward the error
     * and initializer to SDKCallbackHandler.
     */
    private void onInitComplete(LCXError error, LCXInitializer initializer) {
        if (error == null) {
            PluginDataStore.getInstance().logEvent(LogEvent.LCX_INIT_SUCCESS);
        } else {
            String memo = "";
            try {
                Map<String, Object> param = new HashMap<>();
                param.put("code", error.getErrorCode());
                param.put("msg", error.getErrorMessage());
                memo = new JSONObject(param).toString();
            } catch (Exception e) {
                LCXLog.e(e.getMessage(), e);
            }
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.LCX_INIT_ERROR, memo);
        }
        SDKCallbackHandler.getInstance().onInitComplete(error, initializer);
    }

    /**
     * Asks the server for an announcement to show after sign-in. A fetch error is only logged as a
     * warning, and no callback fires.
     */
    public void checkPostSignInAnnouncement() {
        WebDataStore.getInstance().getPostAnnouncement(new FunctionalCallback2<LCXError, PostAnnouncementEntity>() {
            @Override
            public void onComplete(LCXError error, PostAnnouncementEntity entity) {
                if (error != null) {
                    LCXLog.w("Fetching post sign-in announcement failed: " + error);
                } else {
                    // No callback fires when the entity or its announcement is missing. Only a
                    // present announcement reaches SDKCallbackHandler.onAnnouncement.
                    if (entity == null || entity.getAnnouncement() == null) {
                        LCXLog.i("Post sign-in announcement not found.");
                    } else {
                        // The constructor flag is false here and true in
                        // checkPreSignInAnnouncement, which separates the two announcement kinds
                        // for the receiver.
                        LCXAnnouncement lcxAnnouncement = new LCXAnnouncement(false);
                        lcxAnnouncement.setTitle(entity.getAnnouncement().getTitle());
                        lcxAnnouncement.setContent(entity.getAnnouncement().getContent());
                        lcxAnnouncement.setCanSkip(entity.isCanSkip());
                        SDKCallbackHandler.getInstance().onAnnouncement(lcxAnnouncement);
                    }
                }
            }
        });
    }

    /**
     * Synchronous, unlike the post-sign-in check. It returns true only when an announcement was
     * handed to SDKCallbackHandler, and false before the module config has been fetched.
     */
    public boolean checkPreSignInAnnouncement() {
        if (announcementEntity == null) {
            LCXLog.i("Pre sign-in announcement not found.");
            return false;
        }
        LCXLog.i("Pre sign-in announcement exists.");
        LCXAnnouncement lcxAnnouncement = new LCXAnnouncement(true);
        lcxAnnouncement.setTitle(announcementEntity.getTitle());
        lcxAnnouncement.setContent(announcementEntity.getContent());
        lcxAnnouncement.setCanSkip(announcementEntity.getCanSkip());
        SDKCallbackHandler.getInstance().onAnnouncement(lcxAnnouncement);
        return true;
    }

    /**
     * Returns true only after passing an LCXUpdater built from the stored update entity to
     * SDKCallbackHandler.onUpdate. Otherwise it returns false and nothing is dispatched.
     */
    public boolean checkUpdate() {
        if (updateEntity == null) {
            LCXLog.i("Updates not found.");
            return false;
        }
        LCXLog.i("Update exists.");
        LCXUpdater lcxUpdater = new LCXUpdater(activity, updateEntity.getDownloadUrl(),
                updateEntity.getUrlType(), updateEntity.getMd5(), updateEntity.getDescription(),
                updateEntity.isCanSkip());
        SDKCallbackHandler.getInstance().onUpdate(lcxUpdater);
        return true;
    }

    /**
     * Signs in automatically. It uses the store type saved in LocalDataStore if there is one;
     * otherwise it signs in only when exactly one non-guest store type is offered.
     */
    public void lifecycleSignIn() {
        String lastStoreType = LocalDataStore.getInstance().getStoreType();
        // Any non-empty saved store type is passed to the auth service as is.
        if (!TextUtils.isEmpty(lastStoreType)) {
            ServiceContainer.getInstance().getAuthService().signIn(activity, lastStoreType);
        } else {
            // No stored store type; fetch the available sign-in store types.
            LCXSDK.getSignInStoreTypes(new LCXSDK.GetSignInStoreTypesCallback() {
                @Override
                public void onComplete(LCXError lcxError, List<SignInStoreType> signInStoreTypes) {
                    // Errors and a null list both end quietly, so no sign-in happens and no
                    // callback fires.
                    if (lcxError != null) {
                        LCXLog.e("Get sign in store types failed: " + lcxError);
                        return;
                    }
                    if (signInStoreTypes == null) {
                        return;
                    }
                    // Remove guest sign in before checking size.
                    signInStoreTypes.remove(SignInStoreType.GUEST);
                    // If there's only one store type, sign in with that type.
                    if (signInStoreTypes.size() == 1) {
                        String storeType = signInStoreTypes.get(0).getDetail();
                        ServiceContainer.getInstance().getAuthService().signIn(activity, storeType);
                    }
                }
            });
        }
    }

    /**
     * True only when the config exists, the Google collection flag is on, the configured store
     * type equals the GOOGLE type name ignoring case, and no underage status has been saved. Once
     * a status is saved, later launches skip the dialogs.
     */
    private boolean needToCheckUnderageStatus(ModuleConfigEntity moduleConfig) {
        if (moduleConfig == null) return false;
        if (moduleConfig.isGoogleCollection()) {
            String storeTypeName = CommonCapabilities.getInstance().getStoreType();
            if (StoreType.GOOGLE.getTypeName().equalsIgnoreCase(storeTypeName)) {
                // Google collection policy is enabled and current app is a google-play one.
                int underageStatus = UnderageHelper.getUnderageStatus(activity);
                // Age check only happens while no status has been saved yet.
                return (UnderageHelper.UNDERAGE_STATUS_UNKNOWN == underageStatus);
            }
        }
        return false;
    }

    /**
     * The age dialog decides the path. Adults are saved as not underage and go on to initPlugins;
     * underage users must also confirm data collection in a second dialog.
     */
    private void checkUserUnderageStatus(final Activity activity, final ModuleConfigEntity moduleConfig) {
        LCXLog.i("Checking if user is under-aged");
        // Check whether user age is under restriction.
        CheckUnderageDialog dialog = new CheckUnderageDialog(activity, new CheckUnderageDialog.Listener() {
            @Override
            public void onChecked(boolean isUnderage) {
                if (isUnderage) {
                    LCXLog.i("The user is under-aged.");
                    PluginDataStore.getInstance().logRestrictedEvent(LogEvent.ADULTS_NO);
                    // Let user confirm data collection.
                    DataCollectingConfirmDialog confirmDialog =
                            new DataCollectingConfirmDialog(activity, new DataCollectingConfirmDialog.Listener() {
                                @Override
                                public void onChecked(boolean isConfirmed) {
                                    // The underage status is saved only after consent, so a
                                    // decline saves nothing, and the status stays unknown for the
                                    // next launch.
                                    if (isConfirmed) {
                                        LCXLog.i("User has consented to data collection.");
                                        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_AGREE);
                                        UnderageHelper.saveUnderageStatus(activity, true);
                                        initPlugins(activity, moduleConfig);
                                    } else {
                                        LCXLog.i("User has declined data collection.");
                                        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_DISAGREE);
                                        // Declining closes the Activity and ends the process, so
                                        // onInitComplete is never called on this path.
                                        activity.finish();
                                        System.exit(0);
                                    }
                                }
                            });
                    confirmDialog.show();
                    // Logged after show() returns, not when the user answers the dialog.
                    PluginDataStore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_INIT);
                } else {
                    LCXLog.d("The user is an adult.");
                    PluginDataStore.getInstance().logRestrictedEvent(LogEvent.ADULTS_YES);
                    // Saving false here makes needToCheckUnderageStatus return false on later
                    // launches.
                    UnderageHelper.saveUnderageStatus(activity, false);
                    initPlugins(activity, moduleConfig);
                }
            }
        });
        dialog.show();
        // Like the guardian event, it is logged right after the dialog is shown.
        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.ADULTS_INIT);
    }

    private void updateOAIDCert(final Activity activity) {
        // Nothing runs unless the OAID SDK is available, and fetch errors are only logged.
        if (OAIDHelper.sdkAvailable()) {
            LCXLog.i("Fetching OA-ID config.");
            WebDataStore.getInstance().getOAIDConfig(activity, ServerConstant.getCommonServiceDomain(),
                    new FunctionalCallback2<LCXError, OAIDConfigEntity>() {
                        @Override
                        public void onComplete(LCXError lcxError, OAIDConfigEntity oaidConfigEntity) {
                            if (lcxError != null) {
                                LCXLog.e("Fetching OA-ID config failed: " + lcxError);
                                return;
                            }
                            String certFileName = oaidConfigEntity.getFileName();
                            // An empty cert file name from the server leaves the local cert as it
                            // is.
                            if (TextUtils.isEmpty(certFileName)) return;

                            File certFile = OAIDHelper.getCertLocalFile(activity);
                            String url = oaidConfigEntity.getUrl();
                            String md5 = oaidConfigEntity.getMd5();
                            // If the helper reports the cert as updatable, any existing local file
                            // is deleted and a new cert is downloaded with the server's url, file
                            // name and MD5.
                            if (OAIDHelper.isUpdatable(activity, certFileName)) {
                                LCXLog.i("Local OA-ID cert needs to be updated.");
                                if (certFile != null) {
                                    // Delete old file.
                                    certFile.delete();
                                }
                                // Download cert.
                                OAIDHelper.downloadCertFile(activity, url, certFileName, md5);
                            } else {
                                LCXLog.i("Local OA-ID cert is up to date.");
                                // Check if MD5 has updated. If so, update cert file.
                                if (certFile != null && !TextUtils.isEmpty(md5)) {
                                    String localMD5 = MD5.fileCheckSum(certFile.getAbsolutePath());
                                    if (!md5.equalsIgnoreCase(localMD5)) {
                                        certFile.delete();
                                        OAIDHelper.downloadCertFile(activity, url, certFileName, md5);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Static accessor, so it can be read without an SDKInternal instance. It returns null until
     * some instance has fetched the module config.
     */
    public static AgeLimitModuleEntity getAgeLimitEntity() {
        return ageLimitEntity;
    }
}
