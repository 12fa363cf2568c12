/*
 * Sends a local file to the given URL as a one-part multipart POST, on a new thread for each call.
 * It reads back the response body whatever the status and hands that text, or the exception's
 * string form, to the callback. The singleton holds no per-call state, so uploads may overlap.
 */
package com.ixnevio.audiomp3;

import com.ixnevio.gamecenter.net.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a recorded voice clip to the voice server as a multipart form (field "file") on a worker
 * thread. The callback gets the server's reply text, or the error text when the upload fails.
 */
public class HttpVedioUtil {
    private static HttpVedioUtil instance;

    public static synchronized HttpVedioUtil getInstance() {
        if (instance == null) {
            instance = new HttpVedioUtil();
        }
        return instance;
    }

    public void uploadFile(final String url, final String filePath, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = upload(url, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = String.valueOf(e);
                }
                // The callback runs on the worker thread, not the caller's, so any UI work must be
                // passed to the main thread by the callback itself.
                callBack.callBack(result);
            }
        }).start();
    }

    private String upload(String url, String filePath) throws IOException {
        File file = new File(filePath);
        // The boundary carries the current time so it is unlikely to occur inside the audio bytes;
        // the same string must appear in the Content-Type header and around the part.
        String boundary = "----vedio" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Closing the request stream here ends the body before getResponseCode sends the
            // request and waits for the reply.
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: audio/mpeg\r\n\r\n").getBytes("UTF-8"));
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so the server's message
            // still reaches the callback; when there is no stream, the result is an empty string.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = is.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
