/*
 * The SDK's saved state in SharedPreferences: sign-in session, store type and ID token, zone,
 * country, agreement acceptance and version, and the debug tool's settings.
 */
package com.obtarel.lcx.sdk.internal.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtarel.lcx.sdk.common.CommonCapabilities;

/**
 * A lazily created singleton with no instance state of its own. Every read and write fetches the
 * preferences file again through CommonCapabilities' context, so that context must be set before
 * the first call here.
 */
public final class LocalDataStore {
    /**
     * All of the SDK's saved values live in this one private preferences file; a different name
     * would start from an empty file and leave the saved values behind.
     */
    private static final String PREFERENCES_NAME = "lcx_session_info";

    /**
     * These strings are the names stored on disk, so changing one makes its value read as the
     * default (null or false) after an upgrade.
     */
    private static final String KEY_SIGN_IN_SESSION_TOKEN = "SignInSessionToken";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_STORE_TYPE = "StoreType";
    private static final String KEY_STORE_ID_TOKEN = "StoreIdToken";
    private static final String KEY_ZONE_ID = "ZoneId";
    private static final String KEY_COUNTRY_CODE = "CountryCode";
    private static final String KEY_AGREEMENT_ACCEPTED = "AgreementAccepted";
    private static final String KEY_AGREEMENT_VERSION = "AgreementVersion";
    private static final String KEY_DEBUG_MODE = "DebugMode";
    private static final String KEY_DEBUG_LOG = "DebugLog";
    private static final String KEY_DEBUG_ENV = "DebugEnv";
    private static final String KEY_DEBUG_STORE_ENV = "DebugStoreEnv";

    private static LocalDataStore instance = null;

    /**
     * Synchronized so that two threads asking at the same moment get one shared instance.
     */
    public static synchronized LocalDataStore getInstance() {
        if (instance == null) {
            instance = new LocalDataStore();
        }
        return instance;
    }

    /**
     * Opened on the application context that Capabilities.init keeps.
     */
    private SharedPreferences getPreferences() {
        Context context = CommonCapabilities.getInstance().getContext();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply() changes the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value even before it reaches disk.
        getPreferences().edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        // Same write path as putString: the value is visible at once and stored asynchronously.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    // Sign-in

    /**
     * Null values remove the saved ones, which is how sign-out clears them.
     */
    public void saveAuthInfo(String signInSessionToken, String userId, String storeType) {
        // The three values go through one editor and one apply, so they are saved together.
        // Passing null to putString removes that key, so getSignInSessionToken and getStoreType
        // then return their null default.
        getPreferences().edit()
                .putString(KEY_SIGN_IN_SESSION_TOKEN, signInSessionToken)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_STORE_TYPE, storeType)
                .apply();
    }

    public String getSignInSessionToken() {
        // Null when never saved or after sign-out cleared it.
        return getPreferences().getString(KEY_SIGN_IN_SESSION_TOKEN, null);
    }

    public String getStoreType() {
        return getPreferences().getString(KEY_STORE_TYPE, null);
    }

    public void saveStoreIdToken(String storeIdToken) {
        // Goes through putString, so a null token removes the saved one.
        putString(KEY_STORE_ID_TOKEN, storeIdToken);
    }

    // Zone and country

    public void saveZoneId(String zoneId) {
        // A null zone id removes the key, and getZoneId then returns null.
        putString(KEY_ZONE_ID, zoneId);
    }

    public String getZoneId() {
        return getPreferences().getString(KEY_ZONE_ID, null);
    }

    public void saveCountryCode(String countryCode) {
        putString(KEY_COUNTRY_CODE, countryCode);
    }

    public String getCountryCode() {
        return getPreferences().getString(KEY_COUNTRY_CODE, null);
    }

    // Agreement

    public void saveAgreementAccepted(boolean accepted) {
        putBoolean(KEY_AGREEMENT_ACCEPTED, accepted);
    }

    public boolean isAgreementAccepted() {
        // Defaults to false, so a fresh install, or one whose preferences were cleared, counts as
        // not yet accepted.
        return getPreferences().getBoolean(KEY_AGREEMENT_ACCEPTED, false);
    }

    public void saveAgreementVersion(String version) {
        putString(KEY_AGREEMENT_VERSION, version);
    }

    public String getAgreementVersion() {
        // Null when no version was ever saved, which a caller comparing versions must handle.
        return getPreferences().getString(KEY_AGREEMENT_VERSION, null);
    }

    // Debug tool

    public void setDebugMode(boolean debugMode) {
        putBoolean(KEY_DEBUG_MODE, debugMode);
    }

    public boolean isDebugMode() {
        // Debug mode and debug log each default to false, so the debug tool is off unless it was
        // explicitly turned on and saved.
        return getPreferences().getBoolean(KEY_DEBUG_MODE, false);
    }

    public void setDebugLog(boolean debugLog) {
        putBoolean(KEY_DEBUG_LOG, debugLog);
    }

    public boolean isDebugLog() {
        return getPreferences().getBoolean(KEY_DEBUG_LOG, false);
    }

    public void setDebugEnv(String env) {
        putString(KEY_DEBUG_ENV, env);
    }

    public String getDebugEnv() {
        // Null unless the debug tool has saved an environment; the same holds for the store
        // environment below.
        return getPreferences().getString(KEY_DEBUG_ENV, null);
    }

    public void setDebugStoreEnv(String env) {
        putString(KEY_DEBUG_STORE_ENV, env);
    }

    public String getDebugStoreEnv() {
        return getPreferences().getString(KEY_DEBUG_STORE_ENV, null);
    }
}
