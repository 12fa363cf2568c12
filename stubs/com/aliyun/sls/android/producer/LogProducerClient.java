/*
 * Stand-in for the Aliyun SLS producer client (the SLS SDK is outside the project): addLog queues a
 * log and a send thread posts the queued logs as one packet to the config's endpoint
 * (<endpoint>/logstores/<logstore>, project in x-log-project, signed with the key pair), then
 * reports the outcome to the callback as a LogProducerResult. With persistence on, logs whose send
 * failed on the network or the server stay queued and go with the next packet.
 */
package com.aliyun.sls.android.producer;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender;
    /** Logs not sent yet, oldest first. */
    private final List<String> queue = new ArrayList<>();
    private int queuedBytes;
    private volatile boolean destroyed;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
        this.sender = Executors.newFixedThreadPool(Math.max(1, config.sendThreadCount), r -> {
            Thread t = new Thread(r, "sls-producer-" + config.logstore);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Queues the log for sending; flush is accepted as the real client takes it, but every log is
     * sent at once here.
     */
    public LogProducerResult addLog(Log log, int flush) {
        if (destroyed || log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("__time__", String.valueOf(System.currentTimeMillis() / 1000));
            for (Map.Entry<String, String> e : log.getContent().entrySet()) {
                if (e.getValue() != null) {
                    item.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        String text = item.toString();
        synchronized (queue) {
            if (queuedBytes + text.length() > config.maxBufferLimit) {
                return LogProducerResult.LOG_PRODUCER_DROP_ERROR;
            }
            queue.add(text);
            queuedBytes += text.length();
        }
        sender.execute(this::send);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public void destroyLogProducer() {
        destroyed = true;
        sender.shutdown();
    }

    private synchronized void send() {
        List<String> packet;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            packet = new ArrayList<>(queue);
        }
        int bytes = 0;
        LogProducerResult result;
        String requestId = null;
        String message = null;
        try {
            JSONArray logs = new JSONArray();
            for (String text : packet) {
                logs.put(new JSONObject(text));
                bytes += text.length();
            }
            JSONObject group = new JSONObject();
            group.put("__topic__", config.topic == null ? "" : config.topic);
            group.put("__source__", config.source == null ? "" : config.source);
            group.put("__logs__", logs);
            byte[] body = group.toString().getBytes(StandardCharsets.UTF_8);

            String base = config.endpoint.contains("://") ? config.endpoint
                    : (config.usingHttp == 1 ? "http://" : "https://") + config.endpoint;
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/logstores/" + config.logstore).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-project", config.project);
            conn.setRequestProperty("Authorization", "LOG " + config.accessKeyId + ":" + sign(body));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            String answer = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            JSONObject json = answer.isEmpty() ? new JSONObject() : new JSONObject(answer);
            requestId = json.optString("requestId", null);
            message = json.optString("errorMessage", null);
            if (status < 300) {
                result = LogProducerResult.LOG_PRODUCER_OK;
            } else if (status == 401 || status == 403) {
                result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
            } else if (status >= 500) {
                result = LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR;
            } else {
                result = LogProducerResult.LOG_PRODUCER_SEND_DISCARD_ERROR;
            }
        } catch (Exception e) {
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
            message = String.valueOf(e);
        }

        boolean retry = config.persistent == 1 && (result == LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR
                || result == LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR);
        synchronized (queue) {
            if (!retry) {
                queue.subList(0, packet.size()).clear();
                queuedBytes -= bytes;
            }
            while (queue.size() > config.persistentMaxLogCount) {
                queuedBytes -= queue.remove(0).length();
            }
        }
        if (callback != null) {
            // This stub sends the packet uncompressed and passes the same size as both logBytes
            // and compressedBytes, unlike the SLS producer, whose compressedBytes is the size
            // after compression.
            callback.onCall(result.getCode(), requestId, message, bytes, bytes);
        }
    }

    private String sign(byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(config.accessKeySecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(body), Base64.NO_WRAP);
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
