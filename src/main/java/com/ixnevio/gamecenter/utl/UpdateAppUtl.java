/*
 * Performs a blocking GET and streams the reply body into destPath, creating any missing parent
 * directories first. The caller only learns true or false; the reason for a failure is printed to
 * standard output. The Activity parameter is not read by this code.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a local path, synchronously (call it off the UI thread).
 */
public class UpdateAppUtl {

    /** True when the whole file arrived; a partial file is removed. */
    public static boolean downfile(Activity activity, String url, String destPath) {
        File file = new File(destPath);
        // getParentFile is null for a bare file name, and in that case no directory is created.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than exactly 200, including other 2xx codes, returns false before
            // destPath is opened, so an older file already at that path is left as it was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("downfile " + url + ": HTTP " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            // Opening the stream truncates any existing file at destPath, so a failed download
            // destroys the earlier copy.
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            System.out.println("downfile " + url + " failed: " + e);
            // Runs for every exception after the connection opens, including a parent directory
            // that could not be created, and removes whatever part of the file was written.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
