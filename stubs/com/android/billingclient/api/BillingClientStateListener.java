/*
 * Stand-in for Google Play Billing (library 4.x API): told when the connection to the billing service is up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
