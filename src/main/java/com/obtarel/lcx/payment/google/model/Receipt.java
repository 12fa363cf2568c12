/*
 * One Play purchase as the receipt the LCX server checks: token, product, order id and state. Its
 * JSON (Gson) is read back by GooglePaymentProvider.finishPurchaseTransaction.
 */
package com.obtarel.lcx.payment.google.model;

import com.google.gson.Gson;

public class Receipt {
    private String purchaseToken;
    private String productId;
    private String orderId;
    private int purchaseState;

    public Receipt(String purchaseToken, String productId, String orderId, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
