/*
 * Logs every HTTP exchange that passes through the OkHttp chain: first the request URL, body and
 * headers, then, after the call proceeds, the response URL, content type, full body text and
 * status message. The body text is read from a peeked copy, so the interceptor returns a new
 * response that carries the same metadata and the original body with its bytes unread. Request
 * bodies are rendered by writing them into an in-memory okio Buffer. All output goes through
 * HttpLog at verbose level under one fixed tag.
 */
package com.sydelix.lcm.http.interceptor;

import com.obtarel.http.okhttp.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * okhttp3.拦截器Logging  日志 功能
 */
public class LogInterceptor implements Interceptor {
    /**
     * Shared by every log line so one exchange can be filtered out of the log as a block between
     * the Start and End markers.
     */
    private static final String TAG = "OkHttpInterceptor$Log$";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The rebuilt response is tied to this original request, not to response.request(), which
        // the chain may have replaced.
        Request request = chain.request();
        RequestBody requestBody = request.body();

        //请求日志拦截
        HttpLog.v(TAG, "----------------S-t-a-r-t-------------------");
        HttpLog.v(TAG, "request: url--> " + request.url());
        // Bodyless requests log an empty string; if bodyToString fails it returns null, which the
        // concatenation prints as the text "null".
        HttpLog.v(TAG, "request: body--> " + (requestBody != null ? bodyToString(requestBody) : ""));
        HttpLog.v(TAG, "request: headers--> " + request.headers());

        //执行请求，获取响应结果
        Response response = chain.proceed(request);
        //获取 response 的body的string
        String string = response.peekBody(Long.MAX_VALUE).string();

        HttpLog.v(TAG, "responseBody: url--> " + response.request().url());
        // The media type comes from the body object's headers, not from its stream.
        HttpLog.v(TAG, "responseBody: contentType--> " + response.body().contentType());
        HttpLog.v(TAG, "responseBody: string--> " + string);
        HttpLog.v(TAG, "responseBody: message--> " + response.message());
        HttpLog.v(TAG, " ----------------E-n-d----------------------");

        //日志读的是 peekBody 的副本，原 body 的字节未被读取，原样交给调用方
        return new Response.Builder()
                .request(request)
                .body(response.body())
                .networkResponse(response.networkResponse())
                .code(response.code())
                .protocol(response.protocol())
                .priorResponse(response.priorResponse())
                .cacheResponse(response.cacheResponse())
                .handshake(response.handshake())
                .message(response.message())
                .headers(response.headers())
                .receivedResponseAtMillis(response.receivedResponseAtMillis())
                .sentRequestAtMillis(response.sentRequestAtMillis())
                .build();
    }

    /**
     * Serializes the whole request body into memory and decodes it as UTF-8, so binary or very
     * large bodies are logged in full as text; any IOException yields null instead of failing the
     * call.
     */
    private String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return null;
        }
    }
}
