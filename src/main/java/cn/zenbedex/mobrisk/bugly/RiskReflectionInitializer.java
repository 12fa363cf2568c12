/*
 * Loads a class by a name built at run time and calls a method on it twice through ReflectUtils,
 * passing a null target. The first call passes false, and the second passes the shared context
 * with the option's partner code and country. Any Throwable, including a missing class or a null
 * option, is caught and only logged as a warning, so the caller never sees the failure.
 */
package cn.zenbedex.mobrisk.bugly;

import android.util.Base64;

import cn.zenbedex.mobrisk.TDRiskOption;
import cn.zenbedex.mobrisk.util.ContextHolder;
import cn.zenbedex.mobrisk.util.LogUtils;
import cn.zenbedex.mobrisk.util.ReflectUtils;

public class RiskReflectionInitializer {
    public static void init(TDRiskOption option) {
        try {
            Class riskClass = Class.forName(decode("4d0323593858315b2040600b660a67471d773c513d50", 38));
            ReflectUtils.invokeMethod(riskClass, null, decode("470a532d54306626", 56), false);
            ReflectUtils.invokeMethod(riskClass, null, decode("HToqNg=="), ContextHolder.getContext(), option.getPartnerCode(), option.getCountry());
        } catch (Throwable e) {
            LogUtils.warn(decode("JCYsIAdUPS0rFk50") + decode("4b60787d", 13) + e.toString());
        }
    }

    /**
     * Base64-decodes the input and XORs each byte with the five-byte key, cycling by i % 5.
     * Invalid Base64 or any other exception gives null.
     */
    public static String decode(String base64EncodedStr) {
        try {
            byte[] bytes = Base64.decode(base64EncodedStr, Base64.DEFAULT);
            byte[] keyBytes = "tTCBb".getBytes();
            int bytesLen = bytes.length;
            int keyLen = keyBytes.length;
            for (int i = 0; i < bytesLen; ++i)
                bytes[i] ^= keyBytes[i % keyLen];
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String hexStr, int key) {
        try {
            int len = hexStr.length();
            len /= 2;
            char[] achar = hexStr.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                int pos = i * 2;
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(achar[pos]) << 4) | "0123456789abcdef".indexOf(achar[pos + 1])));
            }
            // Uses the same chained scheme as the hex decode in CountryHostInitializer, but with
            // 0x28 for the key and 0x2e for the first byte, so the same input yields different
            // output.
            byte currentKey = (byte) (key ^ 0x28);
            bytes[0] ^= 0x2e;
            byte lastLatch = bytes[0];
            for (int i = 1; i < len; ++i) {
                byte tempLatch = bytes[i];
                bytes[i] ^= lastLatch;
                bytes[i] ^= currentKey;
                lastLatch = tempLatch;
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
