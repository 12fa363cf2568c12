/*
 * Carries the result of an incomplete-purchases query: the raw receipt JSON string plus a list of
 * Transaction records, one per pending purchase. Both are set once in the constructor, and the
 * list is stored and returned without a copy. isIncompletePurchaseExist tells callers whether
 * there is anything to process, and toJsonString serializes the whole object, nested transactions
 * included, with Gson. Transaction has two constructors for different stores, which differ both in
 * the fields they fill and in argument order.
 */
package com.obtarel.lcx.sdk.common.domain.model.purchase;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class StoreIncompletePurchases implements Serializable {
    private final String receiptJsonString;
    private final List<Transaction> incompletePurchaseInfoList;

    public StoreIncompletePurchases(String receiptJsonString, List<Transaction> incompletePurchaseInfoList) {
        this.receiptJsonString = receiptJsonString;
        this.incompletePurchaseInfoList = incompletePurchaseInfoList;
    }

    public String getReceiptJsonString() {
        return receiptJsonString;
    }

    public List<Transaction> getIncompletePurchaseInfoList() {
        return incompletePurchaseInfoList;
    }

    /**
     * True only when the receipt string is non-empty and the list is non-null and non-empty.
     * Example: a receipt paired with an empty list gives false, and so does a list of two
     * transactions paired with a null receipt.
     */
    public boolean isIncompletePurchaseExist() {
        return !TextUtils.isEmpty(receiptJsonString) && incompletePurchaseInfoList != null && !incompletePurchaseInfoList.isEmpty();
    }

    public String toJsonString() {
        // Builds a new Gson on every call. With default settings, null fields such as the userId
        // left by the first Transaction constructor are omitted, and JSON keys follow the Java
        // field names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * Serializable so it can travel with the outer object's list. The state is held as a String,
     * not as the enum.
     */
    public static class Transaction implements Serializable{
        private String userId;

        private String transactionId;// Order id

        /**
         * In-app productId
         */
        private String productId;
        /**
         * Third party store orderId
         *
         * Google store: purchaseToken
         *
         * Mycard store: hash_key
         *
         * DMT store:  token
         */
        private String storeOrderId;
        /**
         * Google: SignatureSuccess, SignatureFailed
         * <p>
         * Other: Succeed, Failed
         *
         * @see com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseState
         */
        private String state;
        /**
         * Google store: Purchase's orderId. It is GPA.XXXX-XXXX-XXXX-XXXX format
         * <p>
         * Mycard store: product_id
         * <p>
         * DMT/DStore store: original_transaction_id
         */
        private String originalOrderId;

        /**
         * Google: String format
         * <p>
         * DMT,DStore: based on error code mapping
         */
        private String errorCode;
        /**
         * Google: String format
         * <p>
         * DMT,DStore: based on error code mapping
         */
        private String errorMessage;


        /**
         * DMT/DStore
         *
         * @param productId       In-app productId
         * @param storeOrderId    Third party store orderId
         * @param originalOrderId Third party store's order ID of the transaction.
         *                        <p>
         *                        DStore store, this method is called receiptid
         *                        DMT store, this method is called order id
         * @param state           pass pending,consumable and refunded
         * @param errorMessage    Error message
         * @param errorCode       Error code
         */
        public Transaction(String productId, String storeOrderId, String originalOrderId, StorePurchaseState state, String errorCode, String errorMessage) {
            // This constructor leaves userId and transactionId null.
            this.productId = productId;
            this.storeOrderId = storeOrderId;
            this.originalOrderId = originalOrderId;
            // Stores the enum constant's name, so a null state produces a null field instead of
            // throwing.
            this.state = state != null ? state.name() : null;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * Google store
         *
         * @param userId          User's ID
         * @param transactionId   Order id
         * @param productId       Application's productId
         * @param storeOrderId    PurchaseToken
         * @param originalOrderId Purchase.getOrderId
         * @param errorCode       In-app purchase library's state
         * @param errorMessage    In-app purchase library's error message
         * @param state           state
         */
        public Transaction(String userId, String transactionId, String productId, String storeOrderId, String originalOrderId, StorePurchaseState state, String errorMessage, String errorCode) {
            // Here errorMessage comes before errorCode, the reverse of the other constructor, so
            // callers moving between the two must swap those arguments.
            this.userId = userId;
            this.transactionId = transactionId;
            this.productId = productId;
            this.storeOrderId = storeOrderId;
            this.originalOrderId = originalOrderId;
            this.state = state != null ? state.name() : null;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String getUserId() {
            return userId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getStoreOrderId() {
            return storeOrderId;
        }

        public void setStoreOrderId(String storeOrderId) {
            this.storeOrderId = storeOrderId;
        }

        public String getOriginalOrderId() {
            return originalOrderId;
        }

        public void setOriginalOrderId(String originalOrderId) {
            this.originalOrderId = originalOrderId;
        }

        public String getState() {
            return state;
        }

        /**
         * Takes a raw String, so unlike the constructors it does not limit the value to
         * StorePurchaseState names.
         */
        public void setState(String state) {
            this.state = state;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }
    }
}
