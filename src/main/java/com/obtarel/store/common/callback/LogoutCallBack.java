package com.obtarel.store.common.callback;

import com.obtarel.store.common.utils.DStoreError;

/**
 * Result of a login provider's logout.
 */
public interface LogoutCallBack {
    void onSuccess(String msg);

    void onError(DStoreError error);
}
