/*
 * Server-side description of a subscription product: store product, period, tier, tier price,
 * group, priority, payload, exchange data and title. Unlike the one-time product entity it has a
 * setter for every field, so an instance built by the constructor can be changed afterwards.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

import java.math.BigDecimal;

public class ServerSubscriptionProductEntity {
    private StoreProductEntity storeProduct;
    private String period;
    /**
     * Tier and priority are primitive ints, so they are never null; the one-time product entity
     * stores tier as a String instead.
     */
    private int tier;
    private BigDecimal tierPrice;
    private String groupId;
    private int priority;
    private String productPayload;
    private ExchangedEntity exchanged;
    private String title;

    /**
     * Parameter order differs from the one-time product entity: the store product comes first, and
     * tier is an int that comes before tier price; no argument is validated.
     */
    public ServerSubscriptionProductEntity(StoreProductEntity storeProduct,
                                           String period,
                                           int tier,
                                           BigDecimal tierPrice,
                                           String groupId,
                                           int priority,
                                           String productPayload,
                                           ExchangedEntity exchanged,
                                           String title) {
        this.storeProduct = storeProduct;
        this.period = period;
        this.tier = tier;
        this.tierPrice = tierPrice;
        this.groupId = groupId;
        this.priority = priority;
        this.productPayload = productPayload;
        this.exchanged = exchanged;
        this.title = title;
    }

    /**
     * Getters return the stored references and setters replace them without null checks or
     * copying, so every holder of this instance sees a change at once.
     */
    public StoreProductEntity getStoreProduct() {
        return storeProduct;
    }

    public void setStoreProduct(StoreProductEntity storeProduct) {
        this.storeProduct = storeProduct;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    /**
     * tierPrice is a BigDecimal, so no rounding happens when it is stored or read back.
     */
    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public void setTierPrice(BigDecimal tierPrice) {
        this.tierPrice = tierPrice;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getProductPayload() {
        return productPayload;
    }

    public void setProductPayload(String productPayload) {
        this.productPayload = productPayload;
    }

    public ExchangedEntity getExchanged() {
        return exchanged;
    }

    public void setExchanged(ExchangedEntity exchanged) {
        this.exchanged = exchanged;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
