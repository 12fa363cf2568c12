/*
 * Read-only description of a one-time product as the server supplies it: tier, tier price,
 * payload, store product, exchange data, title, memo, creation time and availability. All fields
 * are private and there are no setters, so values are fixed once the constructor runs; nested
 * objects are kept by reference.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

import java.math.BigDecimal;

public class ServerProductEntity {
    /**
     * Tier is a String here, whereas the subscription entity stores it as an int.
     */
    private String tier;
    private BigDecimal tierPrice;
    private String productPayload;
    private StoreProductEntity storeProduct;
    private ExchangedEntity exchanged;
    private String title;
    private String memo;
    /**
     * createdAt and availability are primitives, so they cannot be null, unlike the object fields
     * above.
     */
    private long createdAt;
    private boolean availability;

    /**
     * Arguments map one-to-one to fields in declaration order; no value is checked, so null
     * objects are stored as given.
     */
    public ServerProductEntity(String tier,
                               BigDecimal tierPrice,
                               String productPayload,
                               StoreProductEntity storeProduct,
                               ExchangedEntity exchanged,
                               String title,
                               String memo,
                               long createdAt,
                               boolean availability) {
        this.tier = tier;
        this.tierPrice = tierPrice;
        this.productPayload = productPayload;
        this.storeProduct = storeProduct;
        this.exchanged = exchanged;
        this.title = title;
        this.memo = memo;
        this.createdAt = createdAt;
        this.availability = availability;
    }

    public StoreProductEntity getStoreProduct() {
        return storeProduct;
    }

    public String getTier() {
        return tier;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public ExchangedEntity getExchanged() {
        return exchanged;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isAvailability() {
        return availability;
    }
}
