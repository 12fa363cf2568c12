package com.obtarel.store.common.callback;

import java.util.List;
import java.util.Map;

/**
 * Result of recovering a store's unfinished orders: the recovered orders.
 */
public interface OnStoreRecovery {
    void onSuccess(List<Map<String, Object>> orders);

    void onError(int code, String message);
}
