package com.obtarel.store.common.callback;

/**
 * Told when the store account has been logged out, with the logout's message.
 */
public interface OnLogoutListener {
    void onLogout(String msg);
}
