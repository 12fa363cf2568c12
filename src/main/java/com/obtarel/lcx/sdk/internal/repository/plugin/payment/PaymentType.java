/*
 * Maps each payment type name to the payment provider class PaymentManager loads for it. find
 * ignores case and returns null for an unknown name.
 */
package com.obtarel.lcx.sdk.internal.repository.plugin.payment;

public enum PaymentType {

    // - Google Play Billing
    GOOGLE("GOOGLE", "com.obtarel.lcx.payment.google.GooglePaymentProvider"),

    // - the store's own pay (payment picker)
    DSTORE("DSTORE", "com.obtarel.store.dstore.pay.DenaPayProvider");

    private final String typeName;

    private final String className;

    PaymentType(String typeName, String className) {
        this.typeName = typeName;
        this.className = className;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getClassName() {
        return className;
    }

    public static PaymentType find(String typeString) {
        for (PaymentType paymentType : PaymentType.values()) {
            if (paymentType.getTypeName().equalsIgnoreCase(typeString)) {
                return paymentType;
            }
        }
        return null;
    }
}
