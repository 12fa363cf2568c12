/*
 * The store plug-in's HTTP client on OkHttp: JSON POSTs and GETs with query parameters to the store
 * server, with the store access token of Session as bearer auth. Every exchange is logged by the
 * LogInterceptor through HttpLog (into LCXLog); answers are delivered on the main thread.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.ILogger;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.http.okhttp.session.Session;
import com.obtarel.http.okhttp.utils.HttpLog;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.sydelix.lcm.http.interceptor.LogInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpHelper sInstance;

    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HttpHelper() {
        // HttpLog writes into LCXLog, which applies the SDK's log level.
        HttpLog.init(true);
        HttpLog.setLogger(new ILogger() {
            @Override
            public void v(String tag, String msg) {
                LCXLog.d(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                LCXLog.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LCXLog.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LCXLog.e(tag, msg);
            }
        });
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .build();
    }

    public static HttpHelper obtain() {
        if (sInstance == null) {
            synchronized (HttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * params (may be null) go into the query string.
     */
    public void get(String url, Map<String, Object> params, IHttpCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverFailure(callBack, new HttpError("Invalid url: " + url, null));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        enqueue(newRequest(builder.build().toString()).get().build(), callBack);
    }

    /**
     * params (may be null) are sent as one JSON object.
     */
    public void post(String url, Map<String, Object> params, IHttpCallBack callBack) {
        String body = params == null ? "{}" : new JSONObject(params).toString();
        Request.Builder builder;
        try {
            builder = newRequest(url);
        } catch (IllegalArgumentException e) {
            deliverFailure(callBack, new HttpError("Invalid url: " + url, e));
            return;
        }
        enqueue(builder.post(RequestBody.create(JSON, body)).build(), callBack);
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        String token = Session.getInstance().getStoreAccessToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    /**
     * A 2xx answer is a success with its body; any other status is an HttpError that keeps the
     * status and body; no answer is an HttpError without a network response.
     */
    private void enqueue(Request request, final IHttpCallBack callBack) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callBack, new HttpError(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverFailure(callBack, new HttpError(String.valueOf(e.getMessage()), e));
                    return;
                } finally {
                    response.close();
                }
                if (code >= 200 && code < 300) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } else {
                    deliverFailure(callBack, new HttpError(code, body, errorMessage(code, body)));
                }
            }
        });
    }

    /**
     * The "message" of a JSON error body, else the status line.
     */
    private static String errorMessage(int code, String body) {
        try {
            String message = new JSONObject(body).optString("message");
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        } catch (Exception ignored) {
            // not JSON
        }
        return "HTTP " + code;
    }

    private void deliverFailure(final IHttpCallBack callBack, final HttpError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error);
            }
        });
    }
}
