/*
 * A subscription recovered from the store's own purchases: the store product and order id and when
 * it expires.
 */
package com.obtarel.lcx.sdk;

public class SubscriptionStoreProduct {
    private String productId;
    private String storeOrderId;
    private long expiresAt;

    public String getProductId() {
        return productId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
