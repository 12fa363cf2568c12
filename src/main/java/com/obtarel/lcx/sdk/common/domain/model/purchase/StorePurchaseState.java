/*
 * The state of a purchase in the store: paid, waiting for payment, or anything else.
 */
package com.obtarel.lcx.sdk.common.domain.model.purchase;

public enum StorePurchaseState {
    PURCHASED,
    PENDING,
    UNKNOWN
}
