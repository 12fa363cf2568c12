package com.obtarel.store.common.callback;

import com.obtarel.store.common.utils.DStoreError;

/**
 * Result of a store login: the login method and the server's answer (raw JSON), an error, or the
 * user's cancel.
 */
public interface LoginCallBack {
    void onSuccess(String loginMethod, String result);

    void onError(DStoreError error);

    void onCancel();
}
