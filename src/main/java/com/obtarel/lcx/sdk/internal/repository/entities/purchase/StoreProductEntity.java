/*
 * The store side of a server product: the store it is sold in and its SKU there.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

public class StoreProductEntity {
    private String store;
    private String productId;

    public String getStore() {
        return store;
    }

    public String getProductId() {
        return productId;
    }
}
