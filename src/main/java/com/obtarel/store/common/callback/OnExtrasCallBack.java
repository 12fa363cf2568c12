package com.obtarel.store.common.callback;

import android.os.Bundle;

/**
 * Result of a login provider's extra action; the bundle holds "status" (-2: plug-in not found) and
 * the action's values.
 */
public interface OnExtrasCallBack {
    void onCallBack(String loginMethod, String action, Bundle bundle);
}
