/*
 * Declares a pay method's contract. The host Activity's lifecycle, activity-result and permission
 * events are forwarded, and the provider offers four calls: purchase, consume of a paid order,
 * recovery of unfinished orders, and currency lookup. Each call answers through its own callback
 * with either data or an int code and message.
 */
package com.obtarel.store.common.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obtarel.store.common.callback.OnConsume;
import com.obtarel.store.common.callback.OnGetCurrencyCode;
import com.obtarel.store.common.callback.OnPurchase;
import com.obtarel.store.common.callback.OnStoreRecovery;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A pay method of the store, loaded by ConcretePaymentProvider by class name; implementations
 * have a public (Activity, JSONObject payment, boolean payTestMode) constructor.
 */
public interface PayProvider {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The product arrives as raw JSON, and the payment's data or error comes back only through
     * onPurchase.
     */
    void purchase(Activity activity, JSONObject rawProduct, OnPurchase onPurchase);

    void consume(Activity activity, JSONObject product, String orderId, OnConsume onConsume);

    void storeRecovery(Activity activity, List<Map<String, Object>> listRaw, OnStoreRecovery onStoreRecovery);

    void getCurrencyCode(Activity activity, List<Map<String, Object>> listRaw, OnGetCurrencyCode onGetCurrencyCode);

    /**
     * Returned as a String rather than an int resource id.
     */
    String getPaymentIconResId();
}
