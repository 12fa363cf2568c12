/*
 * Holds what a completed store purchase hands back: the store's order identifier, the receipt and
 * the original order ID, all as plain strings. The values come in through the constructor, and
 * setters let any field be replaced afterwards. Being Serializable, the result can be passed along
 * as a single object. The field comments give each store's meaning for every value.
 */
package com.obtarel.lcx.sdk.common.domain.model.purchase;

import java.io.Serializable;

public class StorePurchaseResult implements Serializable {
    /**
     * Third party store's orderId
     * <p>
     * Google store: purchaseToken
     * <p>
     * D Store: Purchase ID
     * DMT store: token
     */
    private String storeOrderId;
    /**
     * 签名数据
     * <p>
     * Third party store's Receipt
     * <p>
     * Google,DMT store: jsonData, jsonData and signature, same response value
     */
    private String receipt;

    /**
     * Used to be consumed or confirm orders with Recovery parameters
     * <p>
     * Google store:  originalJson and Signature;       must send JSONObject format information,needn't transform Object
     * <p>
     * DMT store: no value,signature has Order ID
     */
    private String originalOrderId;

    /**
     * All three values are stored exactly as given and none is checked, so any of them may be null
     * or empty.
     */
    public StorePurchaseResult(String storeOrderId, String receipt, String originalOrderId) {
        this.storeOrderId = storeOrderId;
        this.receipt = receipt;
        this.originalOrderId = originalOrderId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public void setStoreOrderId(String storeOrderId) {
        this.storeOrderId = storeOrderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public void setOriginalOrderId(String originalOrderId) {
        this.originalOrderId = originalOrderId;
    }
}
