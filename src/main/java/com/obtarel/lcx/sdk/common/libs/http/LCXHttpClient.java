/*
 * The SDK's HTTP client on OkHttp: one OkHttpClient with the SDK's default timeouts, the response
 * delegate told of every exchange, and newCall to turn an LCXHttpRequest into an LCXHttpCall.
 */
package com.obtarel.lcx.sdk.common.libs.http;

import com.obtarel.lcx.sdk.common.CommonCapabilities;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LCXHttpClient {
    /** Milliseconds to wait for data on an open connection. */
    private static final long DEFAULT_READ_TIMEOUT = 15000;
    /** Milliseconds the whole call (connect, send, read) may take. */
    private static final long DEFAULT_REQUEST_TIMEOUT = 30000;

    private static OkHttpClient sharedClient;

    private final CommonCapabilities capabilities;
    private final LCXHttpResponseDelegate delegate;

    public LCXHttpClient(CommonCapabilities capabilities, LCXHttpResponseDelegate delegate) {
        this.capabilities = capabilities;
        this.delegate = delegate;
    }

    public LCXHttpCall newCall(LCXHttpRequest request) {
        return new LCXHttpCall(getOkHttpClient(), capabilities, delegate, request);
    }

    public long getReadTimeout() {
        return DEFAULT_READ_TIMEOUT;
    }

    public long getRequestTimeout() {
        return DEFAULT_REQUEST_TIMEOUT;
    }

    /** One connection pool for all SDK clients; each call derives its timeouts from it. */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sharedClient;
    }
}
