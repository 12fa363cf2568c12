/*
 * The user's purchases in one currency over a period of time: their number and total amount.
 */
package com.obtarel.lcx.sdk;

import java.math.BigDecimal;

public class PurchaseSummary {
    private String currencyCode;
    private BigDecimal totalAmount;
    private int purchaseCount;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }
}
