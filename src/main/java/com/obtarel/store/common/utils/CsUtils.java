package com.obtarel.store.common.utils;

import android.content.Context;

import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;

/**
 * The SDK's customer service as the store's screens open it; the store plug-in hands it over at
 * init.
 */
public class CsUtils {
    private static StoreInterface.CustomerServiceInterface sCustomerService;

    public static void init(StoreInterface.CustomerServiceInterface customerService) {
        sCustomerService = customerService;
    }

    /**
     * Opens the account cancellation page; logs an error when the SDK gave no customer service.
     */
    public static void showAccountCancellation(Context context) {
        if (sCustomerService == null) {
            StoreLog.e("Customer service is not available.");
            return;
        }
        sCustomerService.showAccountCancellation(context);
    }
}
