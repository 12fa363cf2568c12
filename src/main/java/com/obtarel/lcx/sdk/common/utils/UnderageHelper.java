/*
 * Keeps the user's answer to the Google age check: unknown until saved, then underage or adult.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UnderageHelper {
    /**
     * getUnderageStatus returns this until saveUnderageStatus has run once for this app's private
     * preferences file.
     */
    public static final int UNDERAGE_STATUS_UNKNOWN = -1;
    public static final int UNDERAGE_STATUS_ADULT = 0;
    public static final int UNDERAGE_STATUS_UNDERAGE = 1;

    private static final String PREFERENCES_NAME = "lcx_underage_info";
    private static final String KEY_UNDERAGE_STATUS = "UnderageStatus";

    /**
     * Returns -1 when nothing was saved, otherwise the stored 0 (adult) or 1 (underage).
     */
    public static int getUnderageStatus(Context context) {
        return getPreferences(context).getInt(KEY_UNDERAGE_STATUS, UNDERAGE_STATUS_UNKNOWN);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new answer; a later save overwrites it.
     */
    public static void saveUnderageStatus(Context context, boolean isUnderage) {
        getPreferences(context).edit()
                .putInt(KEY_UNDERAGE_STATUS, isUnderage ? UNDERAGE_STATUS_UNDERAGE : UNDERAGE_STATUS_ADULT)
                .apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
