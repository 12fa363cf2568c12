/*
 * One request in flight: enqueue sends it on a worker thread (again on a transport failure when retry
 * is set), tells the client's delegate, and hands the response or an LCXCommonError NETWORK_ERROR to
 * the callback on the main thread.
 */
package com.obtarel.lcx.sdk.common.libs.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps one LCXHttpRequest together with the shared client, capabilities and delegate that
 * LCXHttpClient.newCall passes in. Each enqueue sends the request again from scratch, so one
 * instance can be sent more than once.
 */
public class LCXHttpCall {
    /** Attempts made for one request when retry is set. */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones. The threads
     * are daemons named "lcx-http", so pending requests do not hold the JVM open.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lcx-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final OkHttpClient okHttpClient;
    private final CommonCapabilities capabilities;
    private final LCXHttpResponseDelegate delegate;
    private final LCXHttpRequest request;

    /**
     * Called once per enqueue, always on the main thread. Exactly one argument is non-null: the
     * response when an attempt succeeded, otherwise the error of the last attempt.
     */
    public interface EnqueueCallback {
        void onComplete(LCXHttpResponse response, LCXCommonError error);
    }

    LCXHttpCall(OkHttpClient okHttpClient, CommonCapabilities capabilities, LCXHttpResponseDelegate delegate, LCXHttpRequest request) {
        this.okHttpClient = okHttpClient;
        this.capabilities = capabilities;
        this.delegate = delegate;
        this.request = request;
    }

    /**
     * readTimeout and requestTimeout are in milliseconds, normally LCXHttpClient's getReadTimeout
     * and getRequestTimeout. callback must not be null, because it is invoked without a check.
     */
    public void enqueue(final boolean retry, final long readTimeout, final long requestTimeout, final EnqueueCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LCXHttpResponse response = null;
                LCXCommonError error = null;
                // newBuilder derives a client that shares the shared client's connection pool and
                // dispatcher and changes only the two timeouts for this call.
                OkHttpClient client = okHttpClient.newBuilder()
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .callTimeout(requestTimeout, TimeUnit.MILLISECONDS)
                        .build();
                // With retry set, a failing request is tried up to three times back to back with
                // no pause; for example, two timeouts followed by a success give a response and no
                // error.
                int attempts = retry ? MAX_ATTEMPTS : 1;
                for (int i = 1; i <= attempts; i++) {
                    try {
                        // An HTTP status such as 404 or 500 is not an exception here, so it ends
                        // the loop as a normal response; only transport failures are retried.
                        response = execute(client);
                        // Clears the error left by an earlier failed attempt, so a late success
                        // reports no error.
                        error = null;
                        break;
                    } catch (IOException | IllegalArgumentException e) {
                        LCXLog.w("Request failed (" + i + "/" + attempts + "): " + request + " " + e);
                        error = new LCXCommonError(LCXCommonErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
                        // IllegalArgumentException comes from building the request, for example a
                        // malformed URL or header, which would fail the same way again, so
                        // retrying stops at once.
                        if (e instanceof IllegalArgumentException) {
                            break;
                        }
                    }
                }
                // The delegate hears the outcome on the worker thread, before the callback is
                // posted.
                if (delegate != null) {
                    delegate.onResponse(request, response, error);
                }
                final LCXHttpResponse finalResponse = response;
                final LCXCommonError finalError = error;
                // Posting to the main looper lets the callback touch UI. The final copies are
                // needed because the anonymous Runnable may capture only effectively final locals.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(finalResponse, finalError);
                    }
                });
            }
        });
    }

    private LCXHttpResponse execute(OkHttpClient client) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getFullUrl());
        // The device's web user agent, unless the request names its own.
        if (capabilities != null && !TextUtils.isEmpty(capabilities.getUserAgent())) {
            builder.header("User-Agent", capabilities.getUserAgent());
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                // Null keys or values are skipped because OkHttp's header() rejects nulls.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        // GET keeps the builder's default method and sends no body. Every other method gets a
        // body, with an empty byte array standing in when none is given, because OkHttp refuses
        // POST, PUT and PATCH without one.
        if (!LCXHttpRequest.GET.equals(request.getMethod())) {
            LCXHttpRequestBody body = request.getBody();
            RequestBody requestBody = body == null ? RequestBody.create(null, new byte[0])
                    : RequestBody.create(body.getContentType() == null ? null : MediaType.parse(body.getContentType()),
                    body.getBody() == null ? new byte[0] : body.getBody());
            builder.method(request.getMethod(), requestBody);
        }
        // try-with-resources closes the response after string() has read the whole body. A failure
        // while reading throws IOException and counts as a failed attempt.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            return new LCXHttpResponse(response.code(), responseBody == null ? null : responseBody.string());
        }
    }
}
