package com.obtarel.store.dstore.pay;

/**
 * A pay method of the store could not be set up (see ConcretePaymentProvider.getInstance).
 */
public class PaymentProviderException extends Exception {

    public PaymentProviderException(String message) {
        super(message);
    }

    public PaymentProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
