/*
 * The store's subscription purchases as sent to the LCX server to recover them: the receipt JSON
 * texts, with the user and transaction they belong to when known.
 */
package com.obtarel.lcx.payment.google.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SubscriptionInfo {
    private final List<String> receipts;
    private final String userId;
    private final String transactionId;

    public SubscriptionInfo(List<String> receipts, String userId, String transactionId) {
        this.receipts = receipts;
        this.userId = userId;
        this.transactionId = transactionId;
    }

    /** {"receipts": [receipt, ...], "userId": ..., "transactionId": ...}; null values are left out. */
    public JSONObject getSubscriptionInfo() {
        JSONObject info = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (receipts != null) {
                for (String receipt : receipts) {
                    array.put(new JSONObject(receipt));
                }
            }
            info.put("receipts", array);
            info.putOpt("userId", userId);
            info.putOpt("transactionId", transactionId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }
}
