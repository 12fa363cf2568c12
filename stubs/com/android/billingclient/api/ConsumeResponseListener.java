/*
 * Stand-in for Google Play Billing (library 4.x API): receives the result of a consume.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
