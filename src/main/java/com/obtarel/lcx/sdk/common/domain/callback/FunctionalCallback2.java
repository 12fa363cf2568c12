/*
 * Two-value callback; StoreInterface passes an LCXCommonError first, then the result.
 */
package com.obtarel.lcx.sdk.common.domain.callback;

public interface FunctionalCallback2<T, U> {
    void onComplete(T t, U u);
}
