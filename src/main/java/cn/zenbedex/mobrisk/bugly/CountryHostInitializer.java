/*
 * Picks a reporting host for a country code and starts Bugly with it. The country is compared
 * against five TDRisk constants, and the matching host comes from StringDecryptor. That host is
 * set on Bugly before initWithNative is called with the shared context, an app id built by decode,
 * and StringDecryptor.STR_00.
 */
package cn.zenbedex.mobrisk.bugly;

import cn.zenbedex.android.bugly.Bugly;
import cn.zenbedex.mobrisk.TDRisk;
import cn.zenbedex.mobrisk.crypto.StringDecryptor;
import cn.zenbedex.mobrisk.util.ContextHolder;
import cn.zenbedex.mobrisk.util.LogUtils;

public class CountryHostInitializer {
    /**
     * country must not be null, because equals is called on it and would throw
     * NullPointerException out of this method.
     */
    public static void init(String country) {
        String host = null;
        if (country.equals(TDRisk.COUNTRY_SG)) {
            host = StringDecryptor.STR_09;
        } else if (country.equals(TDRisk.COUNTRY_US)) {
            host = StringDecryptor.STR_08;
        } else if (country.equals(TDRisk.COUNTRY_IDNA)) {
            host = StringDecryptor.STR_11;
        } else if (country.equals(TDRisk.COUNTRY_FRA)) {
            host = StringDecryptor.STR_10;
        } else if (country.equals(TDRisk.COUNTRY_CN)) {
            host = StringDecryptor.STR_12;
        }

        // Reached when none of the five constants matched, such as an empty string; Bugly is then
        // left uninitialized.
        if (null == host) {
            LogUtils.warn(decode("307501330829132357605b7a4060466b0571", 12) + country);
            return;
        }

        String appId = decode("1d4a2310381131122009", 31);
        // The host is set first so that it is already in place when initWithNative runs.
        Bugly.setCustomHost(host);
        Bugly.initWithNative(ContextHolder.getContext(), appId, StringDecryptor.STR_00);
    }

    /**
     * Converts lowercase hex pairs to bytes and reverses a chained XOR. Byte 0 is XORed with 0x7e,
     * and each later byte with the byte before it and with key ^ 0x58. Any exception, such as an
     * empty input, gives null.
     */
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
            byte currentKey = (byte) (key ^ 0x58);
            bytes[0] ^= 0x7e;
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
