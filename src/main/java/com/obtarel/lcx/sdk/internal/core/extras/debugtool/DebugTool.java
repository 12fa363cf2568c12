/*
 * Holds static state for a hidden debug menu bar and the two ways to reveal it. The first path
 * needs developer settings turned on and every language in KEY_LANG_LIST present in the system
 * locale list; it then registers a sensor handler whose callback shows the bar. The second path
 * shows the bar when the clipboard text equals PasscodeVerifier's passcode. Showing the bar turns
 * debug mode on and logs a popup event. Hiding it turns debug mode off, which also stops logging,
 * deletes the log files and clears both environment overrides.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.Locale;

/**
 * Manage the setting of debug tool
 */
public class DebugTool {

    /**
     * checkLocaleList requires all of these languages to be present at once, not just any one of
     * them.
     */
    private static final String[] KEY_LANG_LIST = new String[]{
            "da", // Danish
            "et", // Estonian
            "fi", // Finnish
            "pl", // Polish
    };

    /**
     * Both fields are static, so they outlive any one activity; each keeps the activity it was
     * first built with until it is cleared.
     */
    private static DebugMenuBar mDebugMenuBar;

    private static SensorHandler mSensorHandler;

    public static void checkLocalConfig(final Activity activity) {
        // Posting to the decor view moves the checks onto the UI thread's queue instead of running
        // them inside the caller.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (checkDevMode(activity)) {
                    if (checkLocaleList()) {
                        addSensorListener(activity);
                    }
                }
            }
        });
    }

    public static void stopChecking() {
        removeSensorListener();
        LCXLog.closeWriter();
    }

    private static void addSensorListener(final Activity activity) {
        // Only the first call registers a handler; later calls, even from another activity, keep
        // it until stopChecking clears it.
        if (mSensorHandler == null) {
            mSensorHandler = new SensorHandler(activity);
            mSensorHandler.registerSensorCallback(new SensorHandler.SensorCallback() {
                @Override
                public void onSensorEventValid() {
                    showDebugMenuBar(activity);
                }
            });
        }
    }

    private static void removeSensorListener() {
        if (mSensorHandler != null) {
            mSensorHandler.unregisterSensorCallback();
            mSensorHandler = null;
        }
    }

    private static boolean checkDevMode(Context context) {
        try {
            // A missing setting reads as 0, meaning off; any exception is logged and also counts
            // as off.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean contains(LocaleList list, String languageCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (int i = 0; i < list.size(); i++) {
                Locale locale = list.get(i);
                if (locale != null) {
                    String language = locale.getLanguage();
                    // The match is case-insensitive and uses only the language part, so a listed
                    // language matches in any region.
                    if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase(languageCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean checkLocaleList() {
        // Below API 24 this always returns false, so the sensor path is never set up on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList list = LocaleList.getDefault();
                for (String key : KEY_LANG_LIST) {
                    if (!contains(list, key)) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
        return false;
    }

    public static void checkClipboard(final Activity activity) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = AppUtil.getClipboardText(activity);
                    LCXLog.d("Check clipboard text");
                    // Because the passcode is on the left of equals, a null clipboard text simply
                    // fails to match; on a match the clipboard is cleared before the bar is shown.
                    if (PasscodeVerifier.getPasscode().equals(text)) {
                        AppUtil.clearClipboard(activity);
                        showDebugMenuBar(activity);
                    }
                } catch (Exception e) {
                    LCXLog.w("Check clipboard error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The in-memory and persisted flags are updated together; clear matters only when disabling,
     * and files are deleted after the writer is closed.
     */
    public static void setDebugLog(Context context, boolean enable, boolean clear) {
        if (enable) {
            CommonCapabilities.getInstance().setDebugLog(true);
            LocalDataStore.getInstance().setDebugLog(true);
            LCXLog.initWriter(context);
        } else {
            CommonCapabilities.getInstance().setDebugLog(false);
            LocalDataStore.getInstance().setDebugLog(false);
            LCXLog.closeWriter();
            if (clear) {
                LCXLog.clearFiles(context, true);
            }
        }
    }

    public static void setDebugEnv(String env) {
        CommonCapabilities.getInstance().setDebugEnv(env);
        LocalDataStore.getInstance().setDebugEnv(env);
    }

    /**
     * The value is persisted only, unlike setDebugEnv, which also updates CommonCapabilities; null
     * clears the override.
     */
    public static void setDebugStoreEnv(String env) {
        LocalDataStore.getInstance().setDebugStoreEnv(env);
    }

    public static void setDebugMode(Context context, boolean enable) {
        if (enable) {
            CommonCapabilities.getInstance().setDebugMode(true);
            LocalDataStore.getInstance().setDebugMode(true);
        } else {
            // Logging is turned off with clear set to true, so disabling debug mode deletes the
            // log files and resets both environments before the mode flag is changed.
            setDebugLog(context, false, true);
            setDebugEnv(null);
            setDebugStoreEnv(null);
            CommonCapabilities.getInstance().setDebugMode(false);
            LocalDataStore.getInstance().setDebugMode(false);
        }
    }

    public static void showDebugMenuBar(Activity activity) {
        // Debug mode is set on every call, even when the bar is already showing.
        setDebugMode(activity, true);
        if (mDebugMenuBar == null) {
            mDebugMenuBar = new DebugMenuBar(activity);
        }
        if (!mDebugMenuBar.isShowing()) {
            // The popup event is logged only when the bar is not already showing, and it goes
            // through the restricted path until the agreement is accepted.
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                PluginDataStore.getInstance().logEvent(LogEvent.DEBUG_TOOL_POPUP);
            } else {
                PluginDataStore.getInstance().logRestrictedEvent(LogEvent.DEBUG_TOOL_POPUP);
            }
            mDebugMenuBar.show(activity);
        }
    }

    public static void hideDebugMenuBar(Context context) {
        setDebugMode(context, false);
        if (mDebugMenuBar != null) {
            mDebugMenuBar.dismiss();
            // Clearing the reference means the next show builds a new bar for whatever activity is
            // passed then.
            mDebugMenuBar = null;
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mDebugMenuBar != null) {
            mDebugMenuBar.onConfigurationChanged(activity, newConfig);
        }
    }

}
