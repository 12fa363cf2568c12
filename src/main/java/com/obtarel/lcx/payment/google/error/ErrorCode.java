/*
 * The Google payment plug-in's own error codes, one for each Play Billing response code that is
 * not OK; BillingManager maps them on to LCXCommonErrorCode.
 */
package com.obtarel.lcx.payment.google.error;

public enum ErrorCode {
    GOOGLE_PURCHASE_SERVICE_DISCONNECTED,
    USER_CANCEL,
    GOOGLE_PURCHASE_BILLING_UNAVAILABLE,
    GOOGLE_PURCHASE_SERVICE_TIMEOUT,
    GOOGLE_PURCHASE_SERVICE_UNAVAILABLE,
    GOOGLE_PURCHASE_ITEM_ALREADY_OWNED,
    GOOGLE_PURCHASE_ITEM_NOT_OWNED,
    GOOGLE_PURCHASE_ITEM_UNAVAILABLE,
    GOOGLE_PURCHASE_ERROR
}
