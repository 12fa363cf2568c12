/*
 * Chooses one payment provider from a type string, creates it by reflection, and then forwards
 * store work and activity lifecycle events to it. init must run first: it resolves the type with
 * PaymentType.find, loads the named class through the activity's class loader, builds it with its
 * public no-argument constructor and keeps it in mProvider, which every other method reads. Until
 * a provider exists, store operations report a SYSTEM_ERROR through their callback and lifecycle
 * forwards do nothing.
 */
package com.obtarel.lcx.sdk.internal.repository.plugin.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtarel.lcx.sdk.Product;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.PaymentInterface;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentManager {

    /**
     * Set only after a provider was created, so it stays null, or keeps an earlier value, when
     * creation fails.
     */
    private String mType;

    /**
     * Written only by the private getProvider; null before init and after a failed class load or
     * instantiation.
     */
    private PaymentInterface mProvider;

    /**
     * The provider's own init runs outside any try block, so an exception it throws reaches the
     * caller after mType has already been set.
     */
    public void init(@NonNull Activity activity, @NonNull String type, @NonNull JSONObject params) {
        PaymentInterface provider = getProvider(activity, type);
        if (provider != null) {
            mType = type;
            provider.init(activity, params);
        }
    }

    /**
     * Returns the provider made by the last successful init, or null if none exists or the latest
     * load failed.
     */
    @Nullable
    public PaymentInterface getProvider() {
        return mProvider;
    }

    @Nullable
    public String getPaymentType() {
        return mType;
    }

    @Nullable
    private PaymentInterface getProvider(@NonNull Activity activity, @NonNull String type) {
        // An unknown type returns null without touching mProvider, so a provider from an earlier
        // init stays active and mType stays as it was.
        PaymentType paymentType = PaymentType.find(type);
        if (paymentType == null) return null;
        try {
            String className = paymentType.getClassName();
            // The class must be reachable from the activity's class loader and must expose a
            // public no-argument constructor; otherwise getConstructor throws and the catch below
            // applies.
            Constructor<?> constructor = activity.getClassLoader().loadClass(className).getConstructor();
            mProvider = (PaymentInterface) constructor.newInstance();
        } catch (Exception e) {
            LCXLog.e("Get payment provider failed: " + e.getMessage());
            mProvider = null;
        }
        return mProvider;
    }

    public void getProductList(@NonNull Activity activity,
                               @NonNull List<Product> serverProductList,
                               boolean isSubscription,
                               @Nullable FunctionalCallback2<LCXCommonError, List<StoreProduct>> callback) {
        if (mProvider != null) {
            List<String> productIdList = new ArrayList<>();
            // Only product IDs are passed on, in the same order as the server list; an empty list
            // yields an empty ID list, and the callback is handed straight to the provider.
            for (Product product : serverProductList) {
                productIdList.add(product.getProductId());
            }
            mProvider.getProductList(activity, productIdList, isSubscription, callback);
        } else {
            if (callback != null) callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
        }
    }

    public void purchase(@NonNull Activity activity,
                         @NonNull String transactionId,
                         @NonNull String purchasePayload,
                         @NonNull Product product,
                         @Nullable String purchaseInfo,
                         @Nullable FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback) {
        if (mProvider != null) {
            // The provider receives the product's detail object rather than the Product itself,
            // together with the transaction ID, payload and optional purchase info, all unchanged.
            mProvider.purchase(activity, transactionId, purchasePayload, product.getProductDetail(), purchaseInfo, callback);
        } else {
            if (callback != null) callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
        }
    }

    public void finishPurchaseTransaction(@NonNull Activity activity,
                                          boolean isSubscription,
                                          @NonNull String transactionId,
                                          @NonNull String receiptString,
                                          @NonNull List<String> orderIdList,
                                          @NonNull FunctionalCallback2<LCXCommonError, StoreFinishPurchaseResult> callback) {
        if (mProvider != null) {
            mProvider.finishPurchaseTransaction(activity, isSubscription, transactionId, receiptString, orderIdList, callback);
        } else {
            // The callback is declared non-null but is still checked, as in the other methods, so
            // a null callback just makes the missing-provider case silent.
            if (callback != null) callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
        }
    }

    /**
     * Unlike the lifecycle forwards, store operations have no try block, so an exception the
     * provider throws synchronously propagates to the caller.
     */
    public void getIncompletePurchases(@NonNull Activity activity, boolean isSubscription, @NonNull FunctionalCallback2<LCXCommonError, StoreIncompletePurchases> callback) {
        if (mProvider != null) {
            mProvider.getIncompletePurchases(activity, isSubscription, callback);
        } else {
            if (callback != null) callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
        }
    }

    public void getSubscriptionInfo(@NonNull Activity activity, @NonNull FunctionalCallback2<LCXCommonError, String> callback) {
        if (mProvider != null) {
            mProvider.getSubscriptionInfo(activity, callback);
        } else {
            if (callback != null) callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
        }
    }

    /**
     * Each lifecycle forward below wraps the provider call in a try block and only logs the
     * exception message, so a provider exception is not passed on to the host activity's lifecycle
     * method.
     */
    public void onCreate(Activity activity) {
        try {
            if (mProvider != null) mProvider.onCreate(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onStart(Activity activity) {
        try {
            if (mProvider != null) mProvider.onStart(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onRestart(Activity activity) {
        try {
            if (mProvider != null) mProvider.onRestart(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onResume(Activity activity) {
        try {
            if (mProvider != null) mProvider.onResume(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onPause(Activity activity) {
        try {
            if (mProvider != null) mProvider.onPause(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onStop(Activity activity) {
        try {
            if (mProvider != null) mProvider.onStop(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onDestroy(Activity activity) {
        try {
            if (mProvider != null) mProvider.onDestroy(activity);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        try {
            if (mProvider != null) mProvider.onNewIntent(activity, intent);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    /**
     * requestCode, resultCode and data go to the provider unchanged; this manager does no
     * filtering by request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (mProvider != null) mProvider.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            if (mProvider != null) mProvider.onConfigurationChanged(activity, newConfig);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }

    /**
     * Permission results are forwarded as given, with both arrays passed by reference.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mProvider != null) mProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LCXLog.e(e.getMessage());
        }
    }
}
