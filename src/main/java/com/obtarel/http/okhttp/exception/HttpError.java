package com.obtarel.http.okhttp.exception;

/**
 * A failed store server request: either an answer with a non-2xx status (its code and body are
 * kept), or no answer at all (network error, unreadable body).
 */
public class HttpError extends Exception {
    private final int mNetworkCode;
    private final String mNetworkResponse;
    private final boolean mHasNetworkResponse;

    public HttpError(int networkCode, String networkResponse, String message) {
        super(message);
        mNetworkCode = networkCode;
        mNetworkResponse = networkResponse;
        mHasNetworkResponse = true;
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
        mNetworkCode = 0;
        mNetworkResponse = null;
        mHasNetworkResponse = false;
    }

    public boolean hasNetworkResponse() {
        return mHasNetworkResponse;
    }

    /**
     * The HTTP status, 0 without an answer.
     */
    public int networkCode() {
        return mNetworkCode;
    }

    /**
     * The answer's body text, null without an answer.
     */
    public String networkResponse() {
        return mNetworkResponse;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + mNetworkCode + ", message=" + getMessage() + ", response=" + mNetworkResponse + "}";
    }
}
