/*
 * An LCX purchase transaction created by the server before the store purchase starts.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.purchase;

public class TransactionEntity {
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
