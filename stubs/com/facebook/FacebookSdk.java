/*
 * Stand-in for the Facebook SDK's entry point (the SDK is outside the project): keeps the
 * initialised state, the application id read from the manifest meta-data as the SDK reads it, and
 * the debug and logging settings.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    /** The manifest meta-data that names the application id. */
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile Context applicationContext;
    private static volatile String applicationId;
    private static volatile boolean autoInitEnabled;
    private static volatile boolean fullyInitialized;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> LOGGING_BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(APPLICATION_ID_PROPERTY);
            applicationId = value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    /** The application id from the manifest; null when it names none. */
    public static String getApplicationId() {
        return applicationId;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** Completes the set-up once the SDK is initialised (the real one then starts its automatic logging). */
    public static void fullyInitialize() {
        if (!isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, call sdkInitialize first.");
        }
        fullyInitialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            LOGGING_BEHAVIORS.add(behavior);
        }
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            return debugEnabled && LOGGING_BEHAVIORS.contains(behavior);
        }
    }
}
