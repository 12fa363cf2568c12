/*
 * Writes log lines under a tag decoded once at class load, using repeating-key XOR over Base64 as
 * in the callback proxy but with its own key.
 */
package cn.zenbedex.mobrisk.util;

import android.util.Base64;
import android.util.Log;

public class LogUtils {
    private static final String TAG = decode("DAYLOCUBIDclPjQk");
    public static boolean enabled =true;

    /**
     * Only warnings honour the enabled switch; debug always logs.
     */
    public static void warn(String msg){
        if(enabled){
            Log.w(TAG,msg);
        }
    }

    public static void debug(String msg){
        Log.d(TAG,msg);
    }

    public static String decode(String content) {
        String skey = "XBYQVjl";
        try {
            byte[] b = Base64.decode(content, Base64.DEFAULT);
            int dataLen = b.length;
            byte[] key = skey.getBytes();
            int keyLen = key.length;
            for (int i = 0; i < dataLen; i++) {
                b[i] = (byte) (b[i] ^ key[i % keyLen]);
            }
            return new String(b, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
