/*
 * Gates debug logging behind one global flag and sends each message either to a pluggable ILogger
 * or, when none is set, to android.util.Log. All state is static, so init and setLogger affect
 * every caller in the process. Nothing is written until init(true) has been called. The
 * single-argument variants use the fixed "[ServerAPI]" tag.
 */
package com.obtarel.http.okhttp.utils;

import android.util.Log;

import com.obtarel.http.okhttp.ILogger;

public class HttpLog {
    private static final String TAG = "[ServerAPI]";

    /**
     * Defaults to false, so every logging method returns at once until init(true) switches it on.
     */
    private static boolean debug = false;

    /**
     * While null, messages go to android.util.Log; once set, it takes every level instead of the
     * platform log.
     */
    private static ILogger logger;

    public static void init(boolean debug) {
        HttpLog.debug = debug;
    }

    public static void setLogger(ILogger logger) {
        HttpLog.logger = logger;
    }

    public static void v(String tag, String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.v(tag, msg);
        } else {
            Log.v(tag, msg);
        }
    }

    /**
     * Uses the shared TAG; the two-argument overloads log under whatever tag the caller passes
     * instead.
     */
    public static void d(String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.d(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.i(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.e(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!debug) {
            return;
        }
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
