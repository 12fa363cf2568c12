package com.obtarel.store.common.callback;

import com.obtarel.store.common.utils.DStoreError;

import java.util.Map;

/**
 * Result of binding a login method to the store account: the method, extras and the server's
 * answer (both may be null), or an error.
 */
public interface BindCallBack {
    void onSuccess(String loginMethod, Map<String, Object> extra, String result);

    void onError(DStoreError error);
}
