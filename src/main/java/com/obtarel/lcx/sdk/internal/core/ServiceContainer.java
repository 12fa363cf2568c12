/*
 * Holds the SDK's services: the auth service (sign-in, account) and the payment service
 * (products, purchases, balances, subscriptions).
 */
package com.obtarel.lcx.sdk.internal.core;

import com.obtarel.lcx.sdk.internal.core.service.AuthService;
import com.obtarel.lcx.sdk.internal.core.service.PaymentService;

public class ServiceContainer {
    private static ServiceContainer instance;

    private final AuthService authService = new AuthService();
    private final PaymentService paymentService = new PaymentService();

    public static synchronized ServiceContainer getInstance() {
        if (instance == null) {
            instance = new ServiceContainer();
        }
        return instance;
    }

    public AuthService getAuthService() {
        return authService;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }
}
