package com.obtarel.http.okhttp;

/**
 * Where HttpLog writes when one is set (otherwise android.util.Log).
 */
public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}
