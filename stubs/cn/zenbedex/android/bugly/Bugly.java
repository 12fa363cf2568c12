/*
 * Stand-in for the vendor's crash-report library (outside the project): keeps the report host, the
 * app id and the native-side value it is started with; it reports nothing.
 */
package cn.zenbedex.android.bugly;

import android.content.Context;

public final class Bugly {
    private static volatile String customHost;
    private static volatile String appId;
    private static volatile String nativeValue;
    private static volatile Context context;

    private Bugly() {
    }

    public static void setCustomHost(String host) {
        customHost = host;
    }

    public static void initWithNative(Context ctx, String id, String value) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        nativeValue = value;
    }
}
