package cn.zenbedex.mobrisk.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.mobrisk.callback.CallbackProxy;
import cn.zenbedex.mobrisk.TDRisk;
import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.crypto.StringDecryptor;
import cn.zenbedex.mobrisk.util.ContextHolder;
import cn.zenbedex.mobrisk.util.LogUtils;
import cn.zenbedex.mobrisk.util.ReflectUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class RiskInitializer {

    public static void initialize(TDRiskOption option) {
        try {
            Class<?> tdRiskClass = Class.forName(decryptHex("3c6d233738363135202e60616f6b79767f7b35262e2b272b65436e4f484d4357", 57));
            Class<?> callbackClass = Class.forName(decryptHex("3c58230238033100201b60546f5e79437f4e35132e1e271e6559624373542f3c2432063f063105330d", 12));
            Object callbackProxy = Proxy.newProxyInstance(tdRiskClass.getClassLoader(), new Class[]{callbackClass}, new CallbackProxy(option.getCallback()));
            Map<String, Object> options = new HashMap<>();
            options.put(decryptBase64(""), option.getPartnerCode());
            options.put(decryptHex("3b43664f6e48", 17), mapCountry(option.getCountry()));
            if (!TextUtils.isEmpty(option.getAppName())) {
                options.put(decryptHex("1e07410850075c0f", 79), option.getAppName());
            }
            if (!TextUtils.isEmpty(option.getClientKey())) {
                options.put(decryptHex("3e3a6126642c66397b3f7a0e4c03", 114), option.getClientKey());
            }
            if (!TextUtils.isEmpty(option.getCustomProcessName())) {
                options.put(decryptBase64(""), option.getCustomProcessName());
            }
            if (!TextUtils.isEmpty(option.getChannel())) {
                options.put(decryptBase64(""), option.getChannel());
            }
            if (!TextUtils.isEmpty(option.getCollectLevel())) {
                options.put(decryptBase64(""), option.getCollectLevel());
            }
            if (option.getHttpTimeOut() != 0) {
                options.put(decryptHex("3739683d47165a125228623263", 124), option.getHttpTimeOut());
            }
            if (option.getBlackBoxMaxSize() != 0) {
                options.put(decryptHex("3d706f72677b6a6c4d5e41474a5d5942", 39), option.getBlackBoxMaxSize());
            }
            if (option.getWaitTime() != 0) {
                options.put(decryptHex("283f7f225409490d41", 112), option.getWaitTime());
            }
            if (option.getForceTLSVersion()) {
                options.put(decryptHex("397a7b6b7d5156494965607677776d716c40564b59485741", 42), false);
            }
            if (option.getDebugger()) {
                options.put(decryptBase64(""), false);
            }
            if (option.getRunningTasks()) {
                options.put(decryptHex("2d2069206e27671f4c0a5e126a28612762296b", 126), false);
            }
            if (option.getInstallPackageList()) {
                options.put(decryptHex("36107417611a61265024582e5e2c481a6315601b69", 78), false);
            }
            if (option.getGPS()) {
                options.put(decryptHex("2c4f71565e6e496d", 14), false);
            }
            if (option.getReadPhone()) {
                options.put(decryptHex("2d1276174d38553f54346e0e6501660f6f", 92), false);
            }
            if (option.getSensor()) {
                options.put(decryptHex("0c0458194404732f7c2c7225", 107), false);
            }
            if (option.getAlwaysDemotion()) {
                options.put(decryptBase64(""), option.getAlwaysDemotion());
            }
            String env = decryptBase64("");
            if (!TextUtils.isEmpty(option.getEnv()) && option.getEnv().equals(decryptHex("2c0f7c057a086d", 68))) {
                env = decryptBase64("");
            }
            ReflectUtils.invoke(tdRiskClass, null, decryptBase64(""), new Class[]{Context.class, String.class, Map.class, callbackClass}, new Object[]{ContextHolder.getContext(), env, options, callbackProxy});
        } catch (Throwable ex) {
            LogUtils.warn("Risk initialization failed: " + ex.toString());
        }
    }

    public static String getSdkVersion() {
        String ret;
        try {
            ret = (String) ReflectUtils.invoke(decryptBase64(""), null, decryptHex("3029441a57114d", 113), ContextHolder.getContext());
        } catch (Throwable ex) {
            LogUtils.log(decryptHex("384a767c58715a79735464167e", 17) + decryptBase64("") + ex.toString());
            ret = "";
        }
        return ret;
    }

    private static String mapCountry(String country) {
        String ret;
        if (country.equals(TDRisk.COUNTRY_SG)) {
            ret = StringDecryptor.SG_HOST;
        } else if (country.equals(TDRisk.COUNTRY_US)) {
            ret = StringDecryptor.US_HOST;
        } else if (country.equals(TDRisk.COUNTRY_FRA)) {
            ret = StringDecryptor.FRA_HOST;
        } else if (country.equals(TDRisk.COUNTRY_IDNA)) {
            ret = StringDecryptor.IDNA_HOST;
        } else if (country.equals(StringDecryptor.CN_COUNTRY)) {
            ret = StringDecryptor.CN_HOST;
        } else {
            ret = StringDecryptor.DEFAULT_HOST;
        }
        return ret;
    }

    // Decodes a hex string, then undoes a chained XOR keyed by the given value.
    public static String decryptHex(String encoded, int key) {
        String str = null;
        try {
            int nibbleCount = encoded.length() / 2;
            char[] charArray = encoded.toCharArray();
            byte[] buffer = new byte[nibbleCount];
            for (int i = 0; i < nibbleCount; ++i) {
                int n = i * 2;
                buffer[i] = (byte) ((("0123456789abcdef".indexOf(charArray[n]) << 4)
                        | ("0123456789abcdef".indexOf(charArray[(n + 1)])))
                        & 0xFF);
            }
            int seed = (byte) (0x59 ^ key);
            buffer[0] = (byte) (buffer[0] ^ 0x5F);
            byte prev = buffer[0];
            for (int i = 1; i < nibbleCount; ++i) {
                byte b = buffer[i];
                buffer[i] = (byte) (buffer[i] ^ prev ^ seed);
                prev = b;
            }
            byte[] decrypted = buffer;
            str = new String(decrypted, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    // Base64-decodes the input and XORs it with a repeating key.
    public static String decryptBase64(String encoded) {
        String result = null;
        try {
            byte[] buffer = Base64.decode(encoded, 0);
            int length = buffer.length;
            byte[] keyBytes = "oCi_SEq".getBytes();
            int keyLength = keyBytes.length;
            for (int i = 0; i < length; i++) {
                buffer[i] = (byte) (buffer[i] ^ keyBytes[i % keyLength]);
            }
            result = new String(buffer, "utf-8");
        } catch (Exception ex) {
        }
        return result;
    }
}
