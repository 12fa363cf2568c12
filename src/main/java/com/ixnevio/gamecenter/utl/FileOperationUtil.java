/*
 * Three static helpers that share no state. uploadFilePic starts a new thread that runs upload, so
 * its callback runs on that worker thread and not on the caller's. upload streams the file between
 * a multipart part header and a closing boundary and returns the reply text. deleteDirectory walks
 * the tree depth-first through delete, and getFileMD5 feeds the file to an MD5 digest in 8 KB
 * chunks and hex-encodes the result.
 */
package com.ixnevio.gamecenter.utl;

import com.ixnevio.gamecenter.net.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * File helpers of the game: the picture upload (multipart form, field "file", on a worker thread),
 * deleting a directory and a file's MD5.
 */
public class FileOperationUtil {

    /** The callback gets the server's reply text, or "" when the upload failed. */
    public static void uploadFilePic(final String url, final String localFile, final CallBack callBack) {
        // Each call starts its own thread, so several uploads can run at once and their callbacks
        // can arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(upload(url, localFile));
            }
        }).start();
    }

    private static String upload(String url, String localFile) {
        File file = new File(localFile);
        // The boundary is made from the current time in milliseconds, so two uploads started in
        // the same millisecond get the same boundary.
        String boundary = "----pic" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            // The part header names the form field "file", passes the local file name as the
            // filename, and labels the content image/jpeg whatever the file really holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The CRLF ends the file bytes, and the trailing "--" marks this as the closing
            // boundary, which ends the form.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // A status of 400 or more reads the error stream, so the callback gets the server's
            // error text rather than "". Only an exception, or a missing error stream with an
            // empty body, yields "".
            InputStream reply = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (reply != null) {
                while ((len = reply.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                reply.close();
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            System.out.println("uploadFilePic failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Deletes the directory with everything in it; false when something was left. */
    public static boolean deleteDirectory(String dir) {
        return delete(new File(dir));
    }

    /**
     * Works depth-first: the children are deleted before the directory itself, because a directory
     * that still holds entries cannot be deleted.
     */
    private static boolean delete(File file) {
        // listFiles returns null for a plain file or a missing path, so those skip the loop and go
        // straight to the final check.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is ignored. If a child stays, the parent is not empty, so its
                // own delete fails and false comes back from the top.
                delete(child);
            }
        }
        // A path that does not exist counts as deleted, so deleteDirectory on a missing directory
        // returns true.
        return !file.exists() || file.delete();
    }

    /** The lower-case hex MD5 of a file, or null when it can't be read. */
    public static String getFileMD5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x on a byte prints it unsigned with two digits, so -1 gives "ff" and 10 gives
                // "0a". The 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Covers a missing or unreadable file as well as a missing MD5 algorithm. The stream
            // is not closed on this path.
            return null;
        }
    }
}
