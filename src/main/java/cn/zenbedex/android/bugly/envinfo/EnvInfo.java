/*
 * Keeps static facts about the host app: its package name, version name, channel and the package
 * the caller expects. init fills them from a Context, the getters read them back, and
 * isPackageMatched compares actual against expected. Until init runs every field holds the empty
 * string.
 */
package cn.zenbedex.android.bugly.envinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * android设备环境信息，包括安装包环境
 */
public class EnvInfo {
    // 客户端App的包名＋版本号
    private static String versionName = "";
    private static String packageName = "";
    private static String channel = "";
    private static String expectedPackage = "";
    /**
     * Maps the package check to a code: 1 on a match, 2 otherwise, which includes before init.
     */
    public static int getCheckResult()
    {
        if(isPackageMatched())
            return 1;
        return 2;

    }
    public static String getAbis() {
        String abis = null;
        // On API 21+ every supported ABI is listed; older devices expose only the primary and
        // secondary fields, so the text has the Arrays.toString form "[a, b]".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            abis = Arrays.toString(new String[] { Build.CPU_ABI, Build.CPU_ABI2 });
        }
        return abis;
    }
    public static boolean isPackageMatched()
    {

        // TextUtils.isEmpty also covers null, so a missing expectation never counts as a match.
        if(TextUtils.isEmpty(expectedPackage))
        {
            return false;
        }
        return expectedPackage.equals(packageName);
    }
    public static String getVersionName() {
        return versionName;
    }

    public static String getChannel() {
        return channel;
    }
    public static String getExpectedPackage() {
        return expectedPackage;
    }

    /**
     * 初始化android环境信息
     * @param ctx APP的Context
     */
    public static void init(Context ctx, String expectedPackage, String ch) {
        channel = ch;
        EnvInfo.expectedPackage = expectedPackage;
        packageName = ctx.getPackageName();
        // If the lookup throws, versionName keeps its previous value while the other fields are
        // already set.
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    public static String getPackageName() {
        return packageName;
    }

}
