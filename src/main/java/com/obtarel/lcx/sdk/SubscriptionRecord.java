/*
 * One subscription purchase of the user as the server keeps it: the product, the store's original
 * order id, its period and whether it is still active.
 */
package com.obtarel.lcx.sdk;

public class SubscriptionRecord {
    private String productId;
    private String originalOrderId;
    private long startAt;
    private long expiresAt;
    private boolean active;

    public String getProductId() {
        return productId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isActive() {
        return active;
    }
}
