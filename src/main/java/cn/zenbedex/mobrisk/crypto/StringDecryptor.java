/*
 * Holds string constants whose values are computed once, when the class initializes, by the two
 * decode overloads. One-argument calls take the Base64 path and two-argument calls take the hex
 * path. Other classes read these constants, for example STR_00 for Bugly's native init and STR_08
 * to STR_12 as per-country hosts. A failed decode leaves its constant null rather than stopping
 * class initialization.
 */
package cn.zenbedex.mobrisk.crypto;

import android.util.Base64;

public class StringDecryptor {
    public static final String STR_00 = decode("eH5EX2VnUA==");
    public static final String STR_01 = decode("GBUlJQ==");
    public static final String STR_02 = decode("5029682d6b647e64246231746f2e742f7d2c6c372c772766", 15);
    public static final String STR_03 = decode("JCQCASJzTmMjERchZxUjPhEVJCdPIjUC");
    public static final String STR_04 = decode("JCQCASJzTmM2BBA3OU84PxgWNTwPYj4TBQ==");
    public static final String STR_05 = decode("JCQCASJzTmM5EhchZxUjPhEVJCdPIjUC");
    public static final String STR_06 = decode("JCQCASJzTmM2Bl8lJg8rNAMffycEOA==");
    public static final String STR_07 = decode("504168452250224e2350385c2f40335c34593e5b365336", 103);
    public static final String STR_08 = decode("501068146b5d7e5d334a2141344d3210680b69026a137153315820", 54);
    public static final String STR_09 = decode("JCQCASJzTmMyAxY9MBIrfgIePy4FOT5YHzQ9");
    public static final String STR_10 = decode("JCQCASJzTmMyAxY9MAc+MRdfJSYPKzQDH38nBDg=");
    public static final String STR_11 = decode("JCQCASJzTmMyAxY9MAgoPhdfJSYPKzQDH38nBDg=");
    public static final String STR_12 = decode("JCQCASJzTmMyAxY9ME84PxgWNTwPYj4TBQ==");
    public static final String STR_13 = decode("4b6766727b7836222d232420353b757b7e6a2530236c6f6e7e6a696160", 90);
    public static final String STR_14 = decode("PyQXBTgqTzg/GBY1PA9iPhMFfi8TLX8VECE9AiQx");
    public static final String STR_15 = decode("PyQXBTgqTzg/GBY1PA9iPhMFfjoGYzMXASUqCS0=");
    public static final String STR_16 = decode("PyQXBTgqTzg/GBY1PA9iPhMFfioAPCQVGTA=");
    public static final String STR_17 = decode("4e3c643f7c3e7b282d7236733f702e6b6e2b653a", 17);
    public static final String STR_18 = decode("5e07750767047f0578132e4935483c4b2d506d106601", 41);
    public static final String STR_19 = decode("PzcFATkgDzR+Ah4/LgU5PlgfND0=");
    public static final String STR_20 = decode("4b476b466c503a0a210b2808391379537242", 126);


    /**
     * Base64-decodes the input, then XORs byte i with key byte i % 7, so the key repeats every
     * seven bytes; for example, byte 9 uses key byte 2.
     */
    public static String decode(String base64EncodedStr) {
        try {
            byte[] bytes = Base64.decode(base64EncodedStr, Base64.DEFAULT);
            byte[] keyBytes = "LPvqQIa".getBytes();
            int bytesLen = bytes.length;
            int keyLen = keyBytes.length;
            for (int i = 0; i < bytesLen; ++i)
                bytes[i] ^= keyBytes[i % keyLen];
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * In this hex variant, currentKey is key ^ 0x3a, so key 0x10 gives 0x2a. Byte 0 is XORed with
     * 0x38 only, and each later byte with currentKey and the byte before it.
     */
    public static String decode(String hexStr, int key) {
        try {
            int len = hexStr.length();
            len /= 2;
            char[] achar = hexStr.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                int pos = i * 2;
                // Each pair maps to one byte, so "a1" gives 10 << 4 | 1 = 161, stored as -95. Only
                // lowercase digits are found by indexOf, and an odd final character is ignored
                // because len was halved. An empty string makes bytes[0] below throw, which
                // returns null.
                bytes[i] = (byte) ((("0123456789abcdef".indexOf(achar[pos]) << 4) | "0123456789abcdef".indexOf(achar[pos + 1])));
            }
            byte currentKey = (byte) (key ^ 0x3a);
            bytes[0] ^= 0x38;
            byte lastLatch = bytes[0];
            for (int i = 1; i < len; ++i) {
                // The raw byte is saved before it is overwritten, so byte i+1 is combined with
                // input byte i rather than its decoded value. Only byte 1 sees byte 0 after the
                // 0x38 XOR.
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
