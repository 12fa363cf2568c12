package com.obtarel.store.common.callback;

/**
 * Whether a login provider's saved token is still valid.
 */
public interface CheckTokenCallBack {
    void onChecked(boolean valid);
}
