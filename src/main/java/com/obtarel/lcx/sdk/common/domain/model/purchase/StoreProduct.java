/*
 * A product as the store lists it: SKU, title, price (amount, currency and display text),
 * description and the store's own JSON of the product, which the store needs to buy it.
 */
package com.obtarel.lcx.sdk.common.domain.model.purchase;

import java.io.Serializable;
import java.math.BigDecimal;

public class StoreProduct implements Serializable {
    private final String sku;
    private final String title;
    private final BigDecimal tierPrice;
    private final String currencyCode;
    private final String displayPrice;
    private final String description;
    private final String originalJson;

    public StoreProduct(String sku, String title, BigDecimal tierPrice, String currencyCode,
                        String displayPrice, String description, String originalJson) {
        this.sku = sku;
        this.title = title;
        this.tierPrice = tierPrice;
        this.currencyCode = currencyCode;
        this.displayPrice = displayPrice;
        this.description = description;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTierPrice() {
        return tierPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
