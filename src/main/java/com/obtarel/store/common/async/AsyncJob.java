package com.obtarel.store.common.async;

/**
 * A job that hands one value to a Callback when started. wrapper() makes a job of a value that is
 * already known, so it chains like any other job.
 */
public abstract class AsyncJob<T> {

    public abstract void start(Callback<T> callback);

    public static <T> AsyncJob<T> wrapper(final T value) {
        return new AsyncJob<T>() {
            @Override
            public void start(Callback<T> callback) {
                callback.onResult(value);
            }
        };
    }
}
