/*
 * A process-wide singleton that opens web dialogs listing the user's personal data collected and
 * the data shared with third parties. init stores the base URL for the collection list, and both
 * show methods do nothing unless signed in. The personal list fetches an ID token asynchronously
 * and builds a query URL with product, bundle, store, SDK version and token, creating the dialog
 * in the callback. The third-party list builds a CDN URL synchronously. The most recent dialog is
 * kept so configuration changes can be forwarded to it.
 */
package com.obtarel.lcx.sdk.internal.core.extras.datacollection;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.ServerConstant;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.common.utils.URLUtil;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.repository.entities.init.WebUrlEntity;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

import java.util.HashMap;
import java.util.Map;

public class DataCollectionInformProvider {

    private static final DataCollectionInformProvider provider = new DataCollectionInformProvider();
    /**
     * Null until init receives a non-null entity; a null entity leaves the earlier value in place.
     */
    private String personalUserInfoCollectionUrl;

    /**
     * Cached folder segment; an empty or "default" value is recomputed on every call, so a country
     * code stored later can replace it.
     */
    private String mFolderName;

    private DataCollectionInformWebDialog mDataCollectionInfoWebDialog;

    private DataCollectionInformProvider() {

    }

    public static DataCollectionInformProvider getInstance() {
        return provider;
    }

    public void init(WebUrlEntity webUrls) {
        if (webUrls != null) {
            personalUserInfoCollectionUrl = webUrls.getUserInfoCollectionUrl();
        }
    }

    public void showUserPersonalInfoCollectionList(final Context context) {
        if (!DataContainer.getInstance().isSignedIn()) {
            LCXLog.d("Failed to show the user personal info collection inform, please sign-in first.");
            return;
        }

        // Checked after sign-in, so init must have supplied a URL or this only logs and returns.
        if (TextUtils.isEmpty(personalUserInfoCollectionUrl)) {
            LCXLog.d("Failed to show the user personal info collection inform, url is null.");
            return;
        }

        // The dialog is created and shown inside the callback, so nothing appears if getting the
        // token fails.
        getUserPersonalInfoCollectionListUrl(personalUserInfoCollectionUrl, new FunctionalCallback<String>() {
            @Override
            public void onComplete(String url) {
                // The base URL only: the full one carries the user's ID token.
                LCXLog.d("User personal info collection list url: " + personalUserInfoCollectionUrl);
                // Replaces the previous reference without dismissing that dialog; only the newest
                // one receives configuration changes.
                mDataCollectionInfoWebDialog = new DataCollectionInformWebDialog(
                        context, url,
                        DataCollectionInformWebDialog.TYPE_USER_PERSONAL_INFO
                );
                mDataCollectionInfoWebDialog.show();
            }
        });
    }

    public void showThirdPartyInfoSharingList(Context context) {
        if (!DataContainer.getInstance().isSignedIn()) {
            LCXLog.d("Failed to show the third-party sharing info list, please sign-in first.");
            return;
        }

        // Unlike the personal list there is no empty-URL check, since this URL is always built
        // here.
        String url = getThirdPartyInfoSharingListUrl(context);

        LCXLog.d("Third-party info sharing list url: " + url);
        mDataCollectionInfoWebDialog = new DataCollectionInformWebDialog(
                context, url,
                DataCollectionInformWebDialog.TYPE_THIRD_PARTY_INFO
        );

        mDataCollectionInfoWebDialog.show();
    }

    private void getUserPersonalInfoCollectionListUrl(final String url, final FunctionalCallback<String> callback) {
        LCXSDK.getIdToken(new LCXSDK.GetIdTokenCallback() {
            @Override
            public void onComplete(LCXError error, String idToken) {
                if (error == null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("productId", CommonCapabilities.getInstance().getProductId());
                    params.put("bundleId", CommonCapabilities.getInstance().getPackageName());
                    params.put("storeType", CommonCapabilities.getInstance().getStoreType());
                    // Same "LCX" plus version form as the sdkVersion parameter in the third-party
                    // URL.
                    params.put("sdkVersion", "LCX" + SDKVersion.getSDKVersion());
                    params.put("idToken", idToken);

                    // Reached only when error is null; on failure the callback is never called and
                    // the error is only logged.
                    callback.onComplete(URLUtil.buildUrl(url, params, true));
                } else {
                    LCXLog.d("Failed to show the user personal info collection list: " + error.getErrorMessage());
                }
            }
        });
    }

    private String getThirdPartyInfoSharingListUrl(Context context) {
        StringBuilder url = new StringBuilder();

        // Pieces are joined as-is with no separators added, and the folder and version values are
        // appended without URL encoding.
        url.append(ServerConstant.getWebCDNServerDomain())
                .append(CommonCapabilities.getInstance().getProductId())
                .append(ServerConstant.getWebCDNServerEnv())
                .append("/datasharing.html")
                .append("?folder=").append(getFolderName(context))
                .append("&sdkVersion=").append("LCX").append(SDKVersion.getSDKVersion());

        return url.toString();
    }

    private String getFolderName(Context context) {
        // In the CN region the folder is the lcx_game_bundle_id meta-data or else the package
        // name; elsewhere it is the country code lower-cased, e.g. "JP" becomes "jp", or "default"
        // when none is stored.
        if (TextUtils.isEmpty(mFolderName) || "default".equals(mFolderName)) {
            if (CommonCapabilities.getInstance().isRegionCN()) {
                final String bundleId = AppUtil.getMetaDataString(context, "lcx_game_bundle_id");
                mFolderName = TextUtils.isEmpty(bundleId) ? context.getPackageName() : bundleId;
            } else {
                final String countryCode = LocalDataStore.getInstance().getCountryCode();
                mFolderName = !TextUtils.isEmpty(countryCode) ? countryCode.toLowerCase() : "default";
            }
        }

        return mFolderName;
    }

    /**
     * Modify dialog sizes on config updates
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the last opened dialog is updated.
        if (mDataCollectionInfoWebDialog != null) {
            mDataCollectionInfoWebDialog.onConfigurationChanged(newConfig);
        }
    }

}
