package com.obtarel.store.common.callback;

import java.util.List;
import java.util.Map;

/**
 * Result of asking the store for the products' currency: the products with their currency code.
 */
public interface OnGetCurrencyCode {
    void onSuccess(List<Map<String, Object>> products);

    void onError(int code, String message);
}
