/*
 * Holds process-wide SDK session state in one lazily created singleton: initialization and
 * progress flags, tokens, the signed-in user, and zone and store settings. Some values are
 * mirrored elsewhere. User and zone IDs are pushed into CommonCapabilities, and auth info and the
 * zone ID are written through LocalDataStore. The store type, sign-in session token and zone ID
 * are read back from LocalDataStore whenever the in-memory copy is empty. Only getInstance is
 * synchronized; the getters and setters take no lock.
 */
package com.obtarel.lcx.sdk.internal.core;

import android.text.TextUtils;

import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

public final class DataContainer {
    private static DataContainer instance = null;
    private String mZoneId;
    private String countryCode;
    private String deviceToken;
    private String accessToken;
    private String signInSessionToken;
    private String storeTypeDetail;
    private boolean hasEnvironment = false;
    private boolean isNativeInitialized = false;
    private boolean hasStore;
    private LCXUser lcxUser;
    private String[] gameServerNotificationUrlFilters;
    private boolean isInitializing = false;
    private boolean isPurchaseInProgress = false;
    private boolean nativeGovUI;
    private boolean walletEnabled;
    private boolean isSignInProgress = false;

    /**
     * Creates the instance on the first call, and the lock makes concurrent first calls share one
     * object.
     */
    public static synchronized DataContainer getInstance() {
        if (instance == null) {
            instance = new DataContainer();
        }
        return instance;
    }

    public void setHasEnvironment(boolean hasEnvironment) {
        this.hasEnvironment = hasEnvironment;
    }

    public boolean hasEnvironment() {
        return hasEnvironment;
    }

    public void setNativeInitialized(boolean isNativeInitialized) {
        this.isNativeInitialized = isNativeInitialized;
    }

    public boolean isNativeInitialized() {
        return isNativeInitialized;
    }

    /**
     * True only after both setHasEnvironment(true) and setNativeInitialized(true) have been
     * called, in either order.
     */
    public boolean isSDKInitialized() {
        return hasEnvironment && isNativeInitialized;
    }

    /**
     * Only the native part is reset; the fetched environment is kept, so a later init reuses it.
     */
    public void setSDKInitialized(boolean isSDKInitialized) {
        this.isNativeInitialized = isSDKInitialized;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * An empty cached value, including after clearUserCache, is refilled from LocalDataStore on
     * each call until a non-empty value comes back.
     */
    public String getStoreTypeDetail() {
        if (TextUtils.isEmpty(storeTypeDetail)) {
            storeTypeDetail = LocalDataStore.getInstance().getStoreType();
        }

        return storeTypeDetail;
    }

    public String getSignInSessionToken() {
        if (TextUtils.isEmpty(signInSessionToken)) {
            signInSessionToken = LocalDataStore.getInstance().getSignInSessionToken();
        }

        return signInSessionToken;
    }

    /**
     * Sets the in-memory copies first and then hands the same three values to LocalDataStore;
     * userId is passed on but not kept here.
     */
    public void saveAuthInfo(final String signInSessionToken, final String userId, final String storeTypeDetail) {
        this.storeTypeDetail = storeTypeDetail;
        this.signInSessionToken = signInSessionToken;

        LocalDataStore.getInstance().saveAuthInfo(signInSessionToken, userId, storeTypeDetail);
    }

    public LCXUser getLCXUser() {
        return this.lcxUser;
    }

    /**
     * A null user clears the field but leaves the IDs already set in CommonCapabilities;
     * clearUserCache is what resets those.
     */
    public void setLCXUser(LCXUser user) {
        this.lcxUser = user;

        if (user != null) {
            CommonCapabilities.getInstance().setLcxUserId(user.getLcxUserId());
            CommonCapabilities.getInstance().setSignInSessionId(user.getSignInSessionId());
        }
    }

    /**
     * Returns an empty string rather than null when no user is set.
     */
    public String getLCXUserId() {
        return this.lcxUser != null ? this.lcxUser.getLcxUserId() : "";
    }

    /**
     * Clears the session token, store type, access token and user in memory, in CommonCapabilities
     * and in LocalDataStore. The device token, zone ID, country code and all flags are kept.
     */
    public void clearUserCache() {
        this.signInSessionToken = null;
        this.storeTypeDetail = null;
        this.accessToken = null;
        this.lcxUser = null;

        CommonCapabilities.getInstance().setLcxUserId(null);
        CommonCapabilities.getInstance().setSignInSessionId(null);

        LocalDataStore.getInstance().saveStoreIdToken(null);
        LocalDataStore.getInstance().saveAuthInfo(null, null, null);
    }

    /**
     * Signed-in status depends only on a user object being set, not on any token.
     */
    public boolean isSignedIn() {
        return this.lcxUser != null;
    }

    public String getZoneId() {
        if (TextUtils.isEmpty(mZoneId)) {
            mZoneId = LocalDataStore.getInstance().getZoneId();
        }
        return mZoneId;
    }

    public void setZoneId(final String zoneId) {
        // Writes only on a real change. With current "z1", a new "" clears it and a new "z2"
        // replaces it. A new null or "" over an empty current does nothing, and neither does "z1"
        // again, so CommonCapabilities and LocalDataStore skip redundant writes.
        if ((TextUtils.isEmpty(zoneId) && !TextUtils.isEmpty(mZoneId))
                || (!TextUtils.isEmpty(zoneId) && !zoneId.equals(mZoneId))) {
            mZoneId = zoneId;
            CommonCapabilities.getInstance().setZoneId(mZoneId);
            LocalDataStore.getInstance().saveZoneId(mZoneId);
        }
    }

    public boolean isPurchaseInProgress() {
        return isPurchaseInProgress;
    }

    public void setPurchaseInProgress(boolean purchaseInProgress) {
        isPurchaseInProgress = purchaseInProgress;
    }

    public boolean isSignInProgress() {
        return isSignInProgress;
    }

    public void setSignInProgress(boolean signInProgress) {
        isSignInProgress = signInProgress;
    }

    public String[] getGameServerNotificationUrlFilters() {
        return gameServerNotificationUrlFilters;
    }

    public void setGameServerNotificationUrlFilters(String[] gameServerNotificationUrlFilters) {
        this.gameServerNotificationUrlFilters = gameServerNotificationUrlFilters;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean hasStore() {
        return hasStore;
    }

    public void setHasStore(boolean hasStore) {
        this.hasStore = hasStore;
    }

    public boolean isInitializing() {
        return isInitializing;
    }

    public void setInitializing(boolean initializing) {
        isInitializing = initializing;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }

    public void setWalletEnabled(boolean enabled) {
        this.walletEnabled = enabled;
    }

    public boolean isNativeGovUI() {
        return nativeGovUI;
    }

    public void setNativeGovUI(boolean nativeGovUI) {
        this.nativeGovUI = nativeGovUI;
    }
}
