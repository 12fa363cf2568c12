package com.android.billingclient.api;

import java.util.UUID;

/** Tests only: makes the Play Billing stand-in's user pay, or own a purchase bought earlier. */
public final class TestBilling {
    private TestBilling() {
    }

    /** true: every purchase flow ends paid; false: the user cancels (the stand-in's own answer). */
    public static void pay(boolean pays) {
        BillingClient.flowAnswer = pays ? skuDetails -> Purchase.PurchaseState.PURCHASED : null;
    }

    /** A paid purchase of sku that the app never finished (type "inapp" or "subs"). */
    public static void own(String sku, String type) {
        BillingClient.OWNED.add(new Purchase("GPA.9" + System.nanoTime() % 100000, sku, type,
                UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, null));
    }

    public static int owned() {
        return BillingClient.OWNED.size();
    }

    public static void reset() {
        BillingClient.flowAnswer = null;
        BillingClient.OWNED.clear();
    }
}
