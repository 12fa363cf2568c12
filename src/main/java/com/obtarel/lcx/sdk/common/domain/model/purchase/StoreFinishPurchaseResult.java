/*
 * What the store reports after finishing (consuming) purchases: one transaction per finished
 * order, with the error fields set where finishing failed.
 */
package com.obtarel.lcx.sdk.common.domain.model.purchase;

import java.io.Serializable;
import java.util.List;

public class StoreFinishPurchaseResult implements Serializable {
    private final List<StoreIncompletePurchases.Transaction> transactionList;

    public StoreFinishPurchaseResult(List<StoreIncompletePurchases.Transaction> transactionList) {
        this.transactionList = transactionList;
    }
}
