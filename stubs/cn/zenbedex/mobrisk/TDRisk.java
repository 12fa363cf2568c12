/*
 * Stand-in for the anti-fraud vendor SDK (the vendor SDK is outside the project): initWithOptions
 * computes the device black box from the options (partner, app, country, the collection switches)
 * and the device (a SHA-256 fingerprint of the Android id, model, brand and package, plus the OS
 * version), keeps it for getBlackBox and hands it to the option's callback on a background thread.
 * Nothing is collected beyond that; the collection switches are written into the box.
 */
package cn.zenbedex.mobrisk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public final class TDRisk {
    public static final String COUNTRY_CN = "cn";
    public static final String COUNTRY_US = "us";
    public static final String COUNTRY_FRA = "fra";
    public static final String COUNTRY_IDNA = "idna";
    public static final String COUNTRY_SG = "sg";

    private static volatile String blackBox;

    private TDRisk() {
    }

    public static void initWithOptions(Context context, TDRiskOption option) {
        if (context == null || option == null || option.getPartnerCode() == null) {
            throw new IllegalArgumentException("context, option and partner code are required");
        }
        final String box = makeBlackBox(context, option);
        blackBox = box;
        final TDRiskCallback callback = option.getCallback();
        if (callback != null) {
            Thread t = new Thread(() -> callback.onEvent(box), "td-risk");
            t.setDaemon(true);
            t.start();
        }
    }

    /** The black box of the last init; null before any. */
    public static String getBlackBox() {
        return blackBox;
    }

    private static String makeBlackBox(Context context, TDRiskOption option) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String device = androidId + "|" + Build.MODEL + "|" + Build.BRAND + "|" + context.getPackageName();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8));
            JSONObject box = new JSONObject();
            box.put("partner", option.getPartnerCode());
            box.put("app", option.getAppName());
            box.put("country", option.getCountry() == null ? COUNTRY_SG : option.getCountry());
            box.put("fingerprint", Base64.encodeToString(digest, Base64.NO_WRAP));
            box.put("os", "Android " + Build.VERSION.RELEASE);
            box.put("gps", option.getGPS());
            box.put("readPhone", option.getReadPhone());
            box.put("sensor", option.getSensor());
            box.put("installPackageList", option.getInstallPackageList());
            box.put("time", System.currentTimeMillis());
            return Base64.encodeToString(box.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException("black box: " + e, e);
        }
    }
}
