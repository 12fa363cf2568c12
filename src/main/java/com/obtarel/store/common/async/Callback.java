package com.obtarel.store.common.async;

/**
 * The result of an AsyncJob: its value, or the exception that stopped it.
 */
public interface Callback<T> {
    void onResult(T result);

    void onError(Exception error);
}
