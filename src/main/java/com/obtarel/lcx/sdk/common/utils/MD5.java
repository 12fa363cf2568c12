/*
 * MD5 checksums of files, and the Base64 text helper the store's login uses.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.util.Base64;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file cannot be read.
     */
    public static String fileCheckSum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LCXLog.e("MD5 of " + path + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Encodes a string's UTF-8 bytes as Base64 text (one line); decodeFromBase64 reverses it.
     */
    public static String encode2Base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 text into a UTF-8 string.
     */
    public static String decodeFromBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
