/*
 * A minor's monthly purchase limit as the server reports it: the amount already spent and the
 * limit, as display texts.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

public class PurchaseLimitEntity {
    private String amount;
    private String total;

    public String getAmount() {
        return amount;
    }

    public String getTotal() {
        return total;
    }
}
