/*
 * A store purchase the game has not been granted yet (or the result of granting one): the LCX
 * transaction id, the store product id and order ids, the store state and any error.
 */
package com.obtarel.lcx.sdk;

public class PurchaseTransaction {
    private final String transactionId;
    private final String productId;
    private final String storeOrderId;
    private final String originalOrderId;
    private final String state;
    private final String errorCode;
    private final String errorMessage;

    public PurchaseTransaction(String transactionId, String productId, String storeOrderId,
                               String originalOrderId, String state, String errorCode,
                               String errorMessage) {
        this.transactionId = transactionId;
        this.productId = productId;
        this.storeOrderId = storeOrderId;
        this.originalOrderId = originalOrderId;
        this.state = state;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public String getState() {
        return state;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
