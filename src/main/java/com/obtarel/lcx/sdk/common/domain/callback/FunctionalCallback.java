/*
 * Single-method callback that hands one result value to onComplete.
 */
package com.obtarel.lcx.sdk.common.domain.callback;

public interface FunctionalCallback<T> {
    void onComplete(T t);
}
