/*
 * The outcome of retrying (or restoring) incomplete purchases: the transactions the server granted
 * and finished, and the ones it refused.
 */
package com.obtarel.lcx.sdk;

import java.util.List;

public class PurchaseResult {
    private final List<PurchaseTransaction> completedTransactions;
    private final List<PurchaseTransaction> failedTransactions;

    public PurchaseResult(List<PurchaseTransaction> completedTransactions,
                          List<PurchaseTransaction> failedTransactions) {
        this.completedTransactions = completedTransactions;
        this.failedTransactions = failedTransactions;
    }

    public List<PurchaseTransaction> getCompletedTransactions() {
        return completedTransactions;
    }

    public List<PurchaseTransaction> getFailedTransactions() {
        return failedTransactions;
    }
}
