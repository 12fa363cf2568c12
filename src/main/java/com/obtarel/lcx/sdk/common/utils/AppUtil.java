/*
 * App, device and system helpers of the SDK: app info and meta-data, device and network values,
 * locale and time zone, request stamps, clipboard, process checks and leaving the app.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obtarel.OAIDHelper;
import com.obtarel.lcx.sdk.common.LCXLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * All members are static, and apart from the OS_NAME constant no state is kept between calls; each
 * method reads the platform again.
 */
public class AppUtil {
    private static final String OS_NAME = "Android";

    // App

    public static String getAppVersion(Context context) {
        try {
            // Returns the manifest's versionName, or null when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LCXLog.e("Getting app version failed: " + e.getMessage());
            return null;
        }
    }

    public static String getAppName(Activity activity) {
        ApplicationInfo info = activity.getApplicationInfo();
        // loadLabel resolves the label resource, so a localized label comes back in the current
        // language.
        return info.loadLabel(activity.getPackageManager()).toString();
    }

    public static String getAppRootDir(Context context) {
        // The absolute path of the app's private internal files directory.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The manifest meta-data value as text (numbers and booleans included), or null when absent.
     */
    public static String getMetaDataString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return null;
        }
        // Bundle.get returns the stored object whatever its type, so an integer meta-data value
        // 120 comes back as "120" and a boolean as "true".
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        Bundle metaData = getMetaData(context);
        // getBoolean falls back to defaultValue both when the key is missing and when it holds a
        // non-boolean value.
        return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
    }

    private static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data, and callers treat that as
            // absent.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LCXLog.e("Reading meta-data failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * True in the process named after the package, i.e. not in a ":remote" style process.
     */
    public static boolean isOriginalProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list, from a missing ActivityManager or no process info, falls through to true.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // Compares the running process name with the package name; in a process named
                    // "pkg:remote" the names differ and the result is false.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When the current pid is not found in the list, the method assumes the main process.
        return true;
    }

    public static boolean isNotificationEnable(Activity activity) {
        // areNotificationsEnabled exists only from API 24 (N), so older versions are reported as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm != null && nm.areNotificationsEnabled();
        }
        return true;
    }

    /**
     * Finishes the activity's task and ends the app's process.
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity. killProcess then ends the process even if other components are still
            // alive.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    // Device

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getOsName() {
        return OS_NAME;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID from secure settings; from API 26 its value differs per app signing
        // key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAId(Context context) {
        // The value comes from OAIDHelper's static getter.
        return OAIDHelper.getOAId();
    }

    public static long getTotalRamSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills in totalMem, which is in bytes.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static long getTotalRomSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Size of the data partition in bytes, as block count times block size; for example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    // Network

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Name of the registered mobile operator, which is empty when no mobile network is
        // registered.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * "WIFI", "MOBILE", "ETHERNET", "OTHER" for any other connection, or "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as "NONE" before the type is
        // checked.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any type other than the three listed, such as Bluetooth or VPN, falls through to
        // "OTHER".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "OTHER";
        }
    }

    /**
     * The first IPv4 address of a network interface other than loopback, or null.
     */
    public static String getIP(Context context) {
        try {
            // Interfaces are walked in the order the system lists them, and the first non-loopback
            // IPv4 address wins. That address may belong to Wi-Fi, mobile data or a VPN, and IPv6
            // addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Errors while listing interfaces, such as a SocketException, are logged and give
            // null.
            LCXLog.w("Getting IP failed: " + e.getMessage());
        }
        return null;
    }

    // Locale and time

    /**
     * Language and country of the device locale, e.g. "zh-CN".
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // With no country, only the language is returned, for example "en" rather than "en-".
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimezone() {
        // Returns a zone ID such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * The device time in milliseconds, which the server compares with its own clock.
     */
    public static String getRequestStamp() {
        // Milliseconds since the Unix epoch as decimal text, for example "1700000000000".
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A new id for each request or log record.
     */
    public static String getRequestId(Context context) {
        // A random version-4 UUID: 36 characters including hyphens.
        return UUID.randomUUID().toString();
    }

    // Clipboard

    public static String getClipboardText(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service, no clip, or an empty clip all give null.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        // coerceToText turns the first item into text even when it holds a URI or an intent rather
        // than plain text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(activity);
        return text == null ? null : text.toString();
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is only the clip's label; the second argument is what gets pasted.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void clearClipboard(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces the clip with an empty plain-text one rather than removing it, so
            // getClipboardText afterwards returns "" instead of null.
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
