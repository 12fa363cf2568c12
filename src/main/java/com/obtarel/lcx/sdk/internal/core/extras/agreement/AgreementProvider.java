/*
 * Decides at startup whether the user must accept an agreement, shows it, and records acceptance;
 * the provider is one shared instance. The flow starts at check, which stores the listener, skips
 * everything if manifest meta-data disables it, and otherwise picks one of two paths. Outside the
 * CN region, or for a non-native entity, a web dialog is used after fetching version.txt from the
 * CDN. The native path compares the entity's version with the saved one. Accepting saves a
 * version, sets the SDK flag and notifies the listener; declining exits the app. The fields carry
 * state between calls: later showAgreement(Context, int) and getAgreementUrl read the entity
 * stored by the last check.
 */
package com.obtarel.lcx.sdk.internal.core.extras.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.AgreementType;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.ServerConstant;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.common.ui.browser.LCXWebBrowserActivity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.AgreementModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AgreementProvider implements StoreInterface.AgreementInterface {
    /**
     * Created eagerly, and all fields are shared, so a second check overwrites the listener and
     * entity set by the first.
     */
    private final static AgreementProvider provider = new AgreementProvider();
    private CheckAgreementListener mListener;
    private AgreementInterface mAgreementDialog;
    /**
     * Cached once resolved, but getFolderName resolves it again while it is empty or "default".
     */
    private String mFolderName;
    private AgreementModuleEntity mAgreementEntity;

    private AgreementProvider() {
    }

    public static AgreementProvider getInstance() {
        return provider;
    }

    /**
     * The listener is stored before the disabled test, so even the skip path notifies it through
     * onChecked.
     */
    public void check(Activity activity, AgreementModuleEntity agreementModuleEntity, CheckAgreementListener listener) {
        mListener = listener;

        boolean isDisabled = AppUtil.getMetaDataBoolean(activity, "lcx_agreement_disabled", false);
        if (isDisabled) {
            LCXLog.i("LCX agreement is disabled.");
            onChecked();
            return;
        }

        checkAgreement(activity, agreementModuleEntity);
    }

    private void checkAgreement(Activity activity, AgreementModuleEntity agreementModuleEntity) {
        mAgreementEntity = agreementModuleEntity;
        // The native check is made on the given entity before any default is substituted, so a
        // null entity counts as native in the CN region.
        if (!isUsedNativeUI(mAgreementEntity)) {
            // If using the web UI, it must fetch the version first.
            getAgreementVersion(activity);
        } else {
            if (mAgreementEntity != null) {
                // If an agreement module entity is given, it tries to show it
                String newVersion = mAgreementEntity.getVersion();
                // Any difference from the saved version, including none saved, shows the dialog
                // again. getVersion() must not be null here.
                if (hasNewAgreement(newVersion)) {
                    showAgreement(activity, null, newVersion);
                } else {
                    onChecked();
                }
            } else {
                // If no agreement module entity is given, it uses the default value
                mAgreementEntity = getDefaultEntity(activity);
                String defaultVersion = mAgreementEntity.getVersion();
                if (hasAcceptedAgreement()) {
                    onChecked();
                } else {
                    showAgreement(activity, null, defaultVersion);
                }
            }
        }
    }

    /**
     * Makes up to two CDN requests. The folder's own version.txt is tried first; on an error or an
     * empty body, the default folder's is tried. Only when both fail does the accepted flag
     * decide. For example, if folder "jp" fails, the request moves on to
     * ".../default/version.txt".
     */
    private void getAgreementVersion(Activity activity) {
        LCXLog.i("Fetching agreement version.");
        // Fetch the version from CDN
        WebDataStore.getInstance().getAgreementVersion(getVersionUrl(activity), new FunctionalCallback2<LCXError, String>() {
            @Override
            public void onComplete(LCXError lcxError, String value) {
                if (lcxError == null && !TextUtils.isEmpty(value)) {
                    LCXLog.i("Agreement version fetched: " + value);
                    if (hasNewAgreement(value)) {
                        // The index page gets no filename parameter, unlike the single-document
                        // URLs from getLocalAgreementUrl.
                        showAgreement(activity, getLocalAgreementIndexUrl(activity), value);
                    } else {
                        onChecked();
                    }
                } else {
                    LCXLog.e("Failed to fetch agreement version: " + (lcxError == null ? "" : lcxError.toString()));

                    // Fetch the default version from CDN
                    LCXLog.i("Fetching default agreement version.");
                    WebDataStore.getInstance().getAgreementVersion(getDefaultVersionUrl(), new FunctionalCallback2<LCXError, String>() {
                        @Override
                        public void onComplete(LCXError lcxError, String value) {
                            if (lcxError == null && !TextUtils.isEmpty(value)) {
                                LCXLog.i("Default agreement version fetched: " + value);
                                if (hasNewAgreement(value)) {
                                    showAgreement(activity, getLocalAgreementIndexUrl(activity), value);
                                } else {
                                    onChecked();
                                }
                            } else {
                                LCXLog.e("Failed to fetch default agreement version: " + (lcxError == null ? "" : lcxError.toString()));
                                logAgreementVersionError(lcxError);

                                if (hasAcceptedAgreement()) {
                                    onChecked();
                                } else {
                                    // value is null or empty here. On acceptance, showAgreement
                                    // replaces it with a generated timestamp, so later comparisons
                                    // have a non-empty saved version.
                                    showAgreement(activity, getLocalAgreementIndexUrl(activity), value);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null error means the request succeeded with an empty body; it is reported as SYSTEM_ERROR
     * with "Version is empty". Any failure while building the JSON payload is printed and
     * swallowed.
     */
    private void logAgreementVersionError(LCXError lcxError) {
        try {
            Map<String, Object> payload = new HashMap<>();
            payload.put("code", lcxError == null ? LCXErrorCode.SYSTEM_ERROR : lcxError.getErrorCode());
            payload.put("msg", lcxError == null ? "Version is empty" : lcxError.getErrorMessage());
            String payloadStr = new JSONObject(payload).toString();
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_VERSION_ERROR, payloadStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK flag is cleared first, so it stays false while the dialog is up and is set true only
     * on acceptance. The startup dialog is built non-cancelable.
     */
    private void showAgreement(Activity activity, String url, String version) {
        LCXSDK.setAgreementAccepted(false);
        mAgreementDialog = getAgreementDialog(activity, url, false);
        mAgreementDialog.setListener(new AgreementInterface.Listener() {
            @Override
            public void onChecked(boolean accepted) {
                // The reference is dropped so lifecycle forwarding and showAgreement(Context, int)
                // no longer reach the closed dialog.
                mAgreementDialog = null;
                if (accepted) {
                    LCXLog.i("User accepted the agreement.");
                    LCXSDK.setAgreementAccepted(true);
                    if (TextUtils.isEmpty(version)) {
                        // With no version known, a 14-digit yyyyMMddHHmmss timestamp is saved, so
                        // the stored value is never empty.
                        LocalDataStore.getInstance().saveAgreementVersion(generateVersion());
                    } else {
                        LocalDataStore.getInstance().saveAgreementVersion(version);
                    }
                    AgreementProvider.this.onChecked();
                } else {
                    // new Handler() binds to the calling thread's Looper. The app exits after 500
                    // ms, and the listener is never notified on decline.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LCXLog.i("User declined the agreement.");
                            AppUtil.exitApp(activity);
                        }
                    }, 500);
                }
            }
        });
        mAgreementDialog.show();
    }

    /**
     * A null listener is ignored, so a check started with no listener still runs but reports
     * nothing.
     */
    private void onChecked() {
        if (mListener != null) {
            mListener.onChecked();
        }
    }

    /**
     * A plain string inequality, not an ordering: saved "10" against fetched "2" still counts as
     * new.
     */
    private boolean hasNewAgreement(String newVersion) {
        return !newVersion.equals(LocalDataStore.getInstance().getAgreementVersion());
    }

    /**
     * Reads the shared accepted flag, not the saved version, so it is independent of any version
     * comparison.
     */
    private boolean hasAcceptedAgreement() {
        return CommonCapabilities.getInstance().isAgreementAccepted();
    }

    /**
     * Host, game id and environment are joined with no separators, so their values must carry
     * their own slashes. For folder "jp" the URL ends "/index.html?folder=jp&sdkVersion=LCX"
     * followed by the SDK version.
     */
    private String getLocalAgreementIndexUrl(Context context) {
        return getAgreementHost() + getGameId() + getEnv() + "/index.html?folder=" + getFolderName(context) + "&sdkVersion=LCX" + SDKVersion.getSDKVersion();
    }

    /**
     * filename is "policy" or "agreement" at the call sites shown.
     */
    private String getLocalAgreementUrl(Context context, String filename) {
        return getAgreementHost() + getGameId() + getEnv() + "/index.html?folder=" + getFolderName(context) + "&filename=" + filename + "&sdkVersion=LCX" + SDKVersion.getSDKVersion();
    }

    private String getVersionUrl(Context context) {
        return getAgreementHost() + getGameId() + getEnv() + "/" + getFolderName(context) + "/version.txt";
    }

    private String getDefaultVersionUrl() {
        return getAgreementHost() + getGameId() + getEnv() + "/default/version.txt";
    }

    private String getAgreementHost() {
        return ServerConstant.getWebCDNServerDomain();
    }

    /**
     * Second resolution with the default locale, so two calls in the same second return the same
     * string.
     */
    private String generateVersion() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * In the CN region the folder is the lcx_game_bundle_id meta-data, or the package name when
     * that is empty. Elsewhere it is the stored country code lowercased ("JP" becomes "jp"), or
     * "default" when there is none. Because "default" is not cached, a country code that becomes
     * known later replaces it.
     */
    private String getFolderName(Context context) {
        if (TextUtils.isEmpty(mFolderName) || "default".equals(mFolderName)) {
            // The folder name is the game bundle id (or package name) for CN region,
            // and the country code for global region.
            if (CommonCapabilities.getInstance().isRegionCN()) {
                String gameBundleId = AppUtil.getMetaDataString(context, "lcx_game_bundle_id");
                mFolderName = TextUtils.isEmpty(gameBundleId) ? context.getPackageName() : gameBundleId;
            } else {
                String countryCode = LocalDataStore.getInstance().getCountryCode();
                mFolderName = TextUtils.isEmpty(countryCode) ? "default" : countryCode.toLowerCase();
            }
        }
        return mFolderName;
    }


    private String getGameId() {
        return CommonCapabilities.getInstance().getProductId();
    }

    private String getEnv() {
        return ServerConstant.getWebCDNServerEnv();
    }

    /**
     * Builds a native entity from bundled strings with two links, privacy ("policy", type 0) and
     * user ("agreement", type 1). getAgreementUrl matches those types. The version is a fresh
     * timestamp.
     */
    private AgreementModuleEntity getDefaultEntity(Context context) {
        LCXResources resources = LCXResources.getInstance(context);
        String content = resources.getString("lcx_agreement_text_default_content");
        String title = resources.getString("lcx_agreement_text_default_title");
        String privacyAgreementText = resources.getString("lcx_agreement_text_default_privacy_agreement_text");
        String userAgreementText = resources.getString("lcx_agreement_text_default_user_agreement_text");

        List<AgreementModuleEntity.Agreement> agreements = new ArrayList<>();
        agreements.add(new AgreementModuleEntity.Agreement(privacyAgreementText, getLocalAgreementUrl(context, "policy"), AgreementType.PRIVACY.getType()));
        agreements.add(new AgreementModuleEntity.Agreement(userAgreementText, getLocalAgreementUrl(context, "agreement"), AgreementType.USER.getType()));
        return new AgreementModuleEntity(title, content, generateVersion(), true, agreements);
    }

    /**
     * Forwards to the current dialog only; does nothing when none is showing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mAgreementDialog != null) {
            mAgreementDialog.onConfigurationChanged(newConfig);
        }
    }

    public void onResume() {
        if (mAgreementDialog != null) {
            mAgreementDialog.onResume();
        }
    }

    public void onPause() {
        if (mAgreementDialog != null) {
            mAgreementDialog.onPause();
        }
    }

    public void onDestroy() {
        if (mAgreementDialog != null) {
            mAgreementDialog.onDestroy();
        }
    }

    /**
     * Native path: the URL of the first entity agreement whose type matches, or null if there is
     * no entity or no match. Web path: privacy maps to "policy" and user to "agreement"; any other
     * type returns null.
     */
    private String getAgreementUrl(Context context, int agreementType) {
        if (isUsedNativeUI(mAgreementEntity)) {
            if (mAgreementEntity != null) {
                for (AgreementModuleEntity.Agreement agreement : mAgreementEntity.getAgreement()) {
                    if (agreement.getType() == agreementType) {
                        return agreement.getUrl();
                    }
                }
            }
        } else {
            if (agreementType == AgreementType.PRIVACY.getType()) {
                return getLocalAgreementUrl(context, "policy");
            } else if (agreementType == AgreementType.USER.getType()) {
                return getLocalAgreementUrl(context, "agreement");
            }
        }
        return null;
    }

    /**
     * True only in the CN region, and there for a null entity or one marked native; every other
     * region always gets the web UI.
     */
    private boolean isUsedNativeUI(AgreementModuleEntity agreementModuleEntity) {
        return CommonCapabilities.getInstance().isRegionCN()
                && (agreementModuleEntity == null || agreementModuleEntity.isNative());
    }

    /**
     * The native dialog ignores url and isCancelable; only the web dialog receives them.
     */
    private AgreementInterface getAgreementDialog(Context context, String url, boolean isCancelable) {
        AgreementInterface agreementInterface;

        if (isUsedNativeUI(mAgreementEntity)) {
            // Use native UI for CN region.
            LCXLog.d("Show the agreement with native UI");
            agreementInterface = new AgreementDialog(context, mAgreementEntity);
        } else {
            // Use web UI for the global region or when the agreement module is not native.
            LCXLog.d("Show the agreement with web UI");
            agreementInterface = new AgreementWebDialog(context, url, isCancelable);
        }
        return agreementInterface;
    }

    @Override
    public boolean agreementAvailable() {
        return hasAcceptedAgreement();
    }

    /**
     * Shows one agreement on demand. The native path opens the in-app browser. The web path first
     * dismisses whatever dialog is current, including the startup one, and then opens a cancelable
     * web dialog. If the URL is empty, the old dialog is still dismissed and nothing replaces it.
     */
    @Override
    public void showAgreement(Context context, int agreementType) {
        String agreementUrl = getAgreementUrl(context, agreementType);
        if (isUsedNativeUI(mAgreementEntity)) {
            startLCXWebBrowser(context, agreementUrl);
        } else {
            if (mAgreementDialog != null) {
                mAgreementDialog.dismiss();
            }
            if (!TextUtils.isEmpty(agreementUrl)) {
                mAgreementDialog = getAgreementDialog(context, agreementUrl, true);
                mAgreementDialog.show();
            }
        }
    }

    private void startLCXWebBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The current orientation is passed as an extra, the same way the native dialog does
            // when a link is tapped.
            int orientation = context.getResources().getConfiguration().orientation;
            Intent intent = new Intent(context, LCXWebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            context.startActivity(intent);
        } else {
            LCXLog.d("Failed to show the agreement, the url is empty.");
        }
    }

    /**
     * Called once per check: when the flow is disabled, no agreement is needed, or the user
     * accepts. It is never called on decline, because that path exits the app.
     */
    public interface CheckAgreementListener {
        void onChecked();
    }
}
