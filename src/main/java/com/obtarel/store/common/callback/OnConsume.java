package com.obtarel.store.common.callback;

import org.json.JSONObject;

/**
 * Result of consuming a paid store order.
 */
public interface OnConsume {
    void onSuccess(JSONObject result);

    void onError(int code, String message);
}
