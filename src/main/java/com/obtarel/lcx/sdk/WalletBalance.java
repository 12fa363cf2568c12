/*
 * The LCX wallet's balance in one currency, split into the free and the paid part.
 */
package com.obtarel.lcx.sdk;

import java.math.BigDecimal;

public class WalletBalance {
    private String currencyCode;
    private BigDecimal freeAmount;
    private BigDecimal paidAmount;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public BigDecimal getFreeAmount() {
        return freeAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }
}
