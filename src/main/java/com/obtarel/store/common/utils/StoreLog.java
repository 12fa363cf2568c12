/*
 * Thin wrappers over LCXLog at four levels. Each level has one form that uses the fixed DStore tag
 * and one that takes the caller's tag. Error also has forms that take a Throwable.
 */
package com.obtarel.store.common.utils;

import com.obtarel.lcx.sdk.common.LCXLog;

/**
 * The store plug-in's log: LCXLog under the "DStore" tag.
 */
public class StoreLog {
    /**
     * The default tag of the forms that take no tag, so the plug-in's messages can be filtered
     * together.
     */
    private static final String TAG = "DStore";

    public static void d(String msg) {
        LCXLog.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LCXLog.d(tag, msg);
    }

    public static void i(String msg) {
        LCXLog.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        LCXLog.i(tag, msg);
    }

    public static void w(String msg) {
        LCXLog.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        LCXLog.w(tag, msg);
    }

    public static void e(String msg) {
        LCXLog.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LCXLog.e(tag, msg);
    }

    /**
     * Overload resolution tells this apart from e(tag, msg) by the Throwable type, so a call with
     * two Strings never lands here.
     */
    public static void e(String msg, Throwable tr) {
        LCXLog.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LCXLog.e(tag, msg, tr);
    }
}
