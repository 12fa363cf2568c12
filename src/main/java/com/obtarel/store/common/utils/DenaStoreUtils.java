package com.obtarel.store.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Small helpers of the store plug-in: the mobile area codes it offers, the app's package and
 * version, the email check.
 */
public class DenaStoreUtils {
    /**
     * Mainland China, Taiwan, Macao, Hong Kong.
     */
    public static final String[] AREA_CODE_ARR = {"86", "886", "853", "852"};

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's versionName, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            StoreLog.e("getVersionName: " + e.getMessage());
            return "";
        }
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }
}
