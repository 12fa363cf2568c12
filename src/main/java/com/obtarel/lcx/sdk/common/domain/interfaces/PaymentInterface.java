/*
 * Declares the store-payment operations a store implementation must provide: setup from a JSON
 * parameter object, product lookup, purchase, finishing a purchase transaction, listing incomplete
 * purchases and reading subscription info. Every method except init returns void and delivers its
 * outcome through a FunctionalCallback2 typed with an LCXCommonError and the matching result
 * model, instead of a return value.
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.app.Activity;

import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseResult;

import java.util.List;

import org.json.JSONObject;

public interface PaymentInterface extends BaseInterface {
    /**
     * Has no callback, so the interface gives setup no way to report a result or an error to its
     * caller.
     */
    void init(Activity activity, JSONObject storeParam);

    void getProductList(Activity activity, List<String> productIdList, boolean isSubscription, FunctionalCallback2<LCXCommonError, List<StoreProduct>> callback);

    void purchase(Activity activity, String transactionId, String purchasePayload, String productDetail, String purchaseInfo, FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback);

    /**
     * The final modifiers on receipt and orderIdList are not part of the method
     * signature, so they place no requirement on implementations.
     */
    void finishPurchaseTransaction(Activity context, boolean isSubscription, String transactionId, final String receipt, final List<String> orderIdList, FunctionalCallback2<LCXCommonError, StoreFinishPurchaseResult> callback);

    void getIncompletePurchases(Activity activity, boolean isSubscription, FunctionalCallback2<LCXCommonError, StoreIncompletePurchases> callback);

    void getSubscriptionInfo(Activity activity, FunctionalCallback2<LCXCommonError, String> callback);
}
