package com.obtarel.store.common.callback;

import org.json.JSONObject;

/**
 * Result of a store payment: the payment's data, or an error code and message.
 */
public interface OnPurchase {
    void onSuccess(JSONObject result);

    void onError(int code, String message);
}
