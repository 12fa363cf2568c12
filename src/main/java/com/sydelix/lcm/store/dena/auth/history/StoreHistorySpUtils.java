/*
 * The SharedPreferences file of the login history.
 */
package com.sydelix.lcm.store.dena.auth.history;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance per process, wrapping one private preferences file. Callers choose the keys.
 */
public class StoreHistorySpUtils {
    private static final String PREFS_NAME = "dena_store_login_history";
    private static StoreHistorySpUtils mInstance;
    private final SharedPreferences mPrefs;

    /**
     * Only the application context is used, so the singleton does not keep the activity that first
     * asked for it.
     */
    private StoreHistorySpUtils(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized StoreHistorySpUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StoreHistorySpUtils(context);
        }
        return mInstance;
    }

    /**
     * apply() writes to disk in the background, but a read right after already sees the new value.
     * A null value removes the key.
     */
    public void setCommonString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never set.
     */
    public String getCommonString(String key) {
        return mPrefs.getString(key, null);
    }
}
