package com.ixnevio.gamecenter.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs to the game servers on a worker thread and hands the reply body to the callback there
 * (null when the server could not be reached).
 */
public class HttpConnect {
    private static final int TIMEOUT = 15000;

    /** POSTs formBody as application/x-www-form-urlencoded. */
    public void sendPost(final String url, final String formBody, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(request(url, formBody));
            }
        }).start();
    }

    /** POSTs with the parameters in the URL's query and no body. */
    public void post(final String url, final CallBack callBack) {
        sendPost(url, "", callBack);
    }

    private static String request(String url, String formBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(formBody.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            System.out.println("HttpConnect " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
