/*
 * Serves as a dynamic-proxy handler that turns interface calls into TDRiskCallback events. invoke
 * decodes fixed method names with the two XOR helpers and compares each with the called method's
 * name. Three names get answers built from the proxy itself, one forwards its argument to
 * callback.onEvent, and any other call returns null.
 */
package cn.zenbedex.mobrisk.callback;

import android.util.Base64;

import cn.zenbedex.mobrisk.TDRiskCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CallbackProxy implements InvocationHandler {

    TDRiskCallback callback;

    public CallbackProxy(TDRiskCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The names are decoded on every call; a decoder that returns null only makes equals
        // false.
        if (method.getName().equals(decodeBase64Xor("PhwLBDgaNhc="))) {
            return proxy.getClass().toString();
        } else if (method.getName().equals(decodeHexXor("03237a3851145a15",85))) {
            return proxy.getClass().hashCode();
        } else if (method.getName().equals(decodeHexXor("0e69617d6c62", 2))) {
            // Answers by reference identity between the proxy and the first argument.
            return args != null && proxy == args[0];
        } else if (method.getName().equals(decodeBase64Xor("JR0dBi8dLA=="))) {
            // Only a call with exactly one argument is forwarded, converted with String.valueOf,
            // and nothing happens without a callback.
            if (args.length == 1) {
                if (callback != null) {
                    callback.onEvent(String.valueOf(args[0]));
                }
            }
        }
        return null;
    }

    /**
     * 十六进制异或解密
     */
    public static String decodeHexXor(String content, int skey) {
        try {
            int len = content.length() / 2;
            char[] cs = content.toCharArray();
            byte[] b = new byte[len];
            // The key byte is skey XORed with 0x7f, e.g. skey 0 gives 0x7f.
            byte byteKey = (byte) (skey ^ 0x7f);
            for (int i = 0; i < len; i++) {
                // Each pair of lowercase hex digits becomes one byte, e.g. "4f" gives 4<<4|15 =
                // 0x4f.
                b[i] = (byte) ("0123456789abcdef".indexOf(cs[2 * i]) << 4 | "0123456789abcdef".indexOf(cs[2 * i + 1]));
            }
            b[0] = (byte) (0x6B ^ b[0]);
            byte tmp = b[0];
            // b[1] is XORed with the already decoded first byte, each later byte with the previous
            // still-encoded byte held in tmp, and every one also with byteKey.
            for (int i = 1; i < len; i++) {
                byte tt = b[i];
                b[i] = (byte) (tmp ^ b[i] ^ byteKey);
                tmp = tt;
            }

            return new String(b, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * base64异或解密
     */
    public static String decodeBase64Xor(String content){
        String skey = "JsXp";
        try {
            byte[] b =  Base64.decode(content, Base64.DEFAULT);
            int dataLen = b.length;
            byte[] key = skey.getBytes();
            int keyLen = key.length;
            // Cycles the key bytes over the data; any Base64 or UTF-8 failure yields null.
            for (int i = 0; i < dataLen; i++) {
                b[i] = (byte) (b[i] ^ key[i % keyLen]);
            }
            return new String(b, "utf-8");
        } catch (Exception e) {
            return null;
        }

    }

}
