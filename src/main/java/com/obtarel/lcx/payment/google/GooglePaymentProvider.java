/*
 * Adapts the Play Billing library to the SDK's PaymentInterface. Every store operation first asks
 * the shared BillingManager for a connected BillingClient through billingSetup, then either hands
 * the work to a static BillingManager helper or handles the billing result itself. Results and
 * errors go back through FunctionalCallback2, almost always via BillingManager.onComplete, and a
 * failed connection becomes an LCXCommonError carrying the setup message. init must run before any
 * other method, because it creates the static billingManager that all of them dereference.
 * purchase stores each purchase as Receipt JSON, and finishPurchaseTransaction later parses that
 * same JSON array back with Gson to consume the chosen orders.
 */
package com.obtarel.lcx.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obtarel.lcx.payment.google.error.ErrorCode;
import com.obtarel.lcx.payment.google.model.Receipt;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.PaymentInterface;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePaymentProvider implements PaymentInterface {

    /**
     * Static, so one manager is shared by every instance of this provider. It is assigned only in
     * init and stays null before that, so every store method depends on init having been called.
     */
    private static BillingManager billingManager;

    /**
     * Replaces any earlier manager with a new one on every call; context and configsJson are not
     * read.
     */
    @Override
    public void init(Activity context, JSONObject configsJson) {
        billingManager = new BillingManager();
    }

    /**
     * Connects first and then lets BillingManager.getProductList run the query and answer the
     * callback. A failed connection reports PURCHASE_ERROR with the setup message and a null
     * product list.
     */
    @Override
    public void getProductList(
            final Activity activity,
            final List<String> productIdList,
            final boolean isSubscription,
            final FunctionalCallback2<LCXCommonError, List<StoreProduct>> callback) {
        LCXLog.d("getProductList");
        billingManager.billingSetup(activity, new BillingManager.StartConnectionListener() {
            @Override
            public void onBillingSetupSucceed(BillingClient billingClient) {
                LCXLog.d("onBillingSetupSucceed");
                BillingManager.getProductList(activity, productIdList, billingClient, isSubscription, callback);
            }

            @Override
            public void onBillingSetupFailure(String errorMessage, ErrorCode errorCode) {
                LCXLog.d("onBillingSetupFailure: errorCode:" + errorCode + ", errorMessage: " + errorMessage);
                BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, errorMessage), null);
            }
        });
    }

    /**
     * productJsonString must be the JSON that builds a SkuDetails. An empty or null string fails
     * at once through callback.onComplete, before any connection is tried. transactionId is passed
     * on to the billing flow, while purchasePayload and purchaseOption are not read.
     */
    @Override
    public void purchase(
            final Activity activity,
            String transactionId,
            String purchasePayload,
            final String productJsonString,
            String purchaseOption,
            final FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback) {
        if (TextUtils.isEmpty(productJsonString)) {
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "Product detail is empty"), null);
            return;
        }
        billingManager.billingSetup(activity, new BillingManager.StartConnectionListener() {
            @Override
            public void onBillingSetupSucceed(final BillingClient billingClient) {
                try {
                    // The product JSON is parsed only after the connection succeeds, so malformed
                    // JSON shows up in the catch below rather than as a setup failure.
                    SkuDetails skuDetails = new SkuDetails(productJsonString);
                    // Captured so that each returned purchase can be compared with the product
                    // that was requested.
                    final String sku = skuDetails.getSku();
                    BillingManager.purchase(activity, transactionId, skuDetails, billingClient, new BillingManager.PurchaseCallback() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            // A null ErrorCode means the billing response counts as success. Any
                            // other code is mapped to an LCXCommonErrorCode further down.
                            ErrorCode errorCode = BillingManager.getLCXErrorCode(billingResult.getResponseCode());
                            if (errorCode == null) {
                                // A successful response that carries no purchases is still
                                // reported as an error.
                                if (list != null && list.size() > 0) {
                                    // Created once outside the loop, so each successful purchase's
                                    // result contains the receipts of every successful purchase
                                    // seen so far in this list. For example, the second matching
                                    // purchase yields a two-element array.
                                    List<String> receiptList = new ArrayList<>();
                                    for (Purchase purchase : list) {
                                        String purchaseSku = BillingManager.getSku(purchase);
                                        // 別の商品の場合
                                        if (purchaseSku == null || !purchaseSku.equals(sku)) {
                                            // The callback gets an error for each such purchase
                                            // and the loop carries on, so one purchase list can
                                            // produce several callback invocations.
                                            BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "sku is null"), null);
                                            continue;
                                        }

                                        // 保留状態
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                            // A pending purchase gets no receipt and is not
                                            // consumed here; the caller only receives an error.
                                            BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "purchase pending transaction"), null);
                                            continue;
                                        }
                                        // 不明な状態
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                            // A purchase in an unspecified state is consumed
                                            // first. The error is reported from the consume
                                            // callback, whatever the consume result turned out to
                                            // be.
                                            BillingManager.consumePurchase(purchaseSku, purchase.getPurchaseToken(), billingClient, new BillingManager.FinishPurchaseCallback() {
                                                @Override
                                                public void onConsumedPurchase(BillingResult billingResult, String purchaseToken) {
                                                    BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "purchase unspecified state error"), null);
                                                }
                                            });
                                            continue;
                                        }

                                        // The token, sku, order id and state are kept so that
                                        // finishPurchaseTransaction can rebuild this Receipt from
                                        // JSON and consume it.
                                        Receipt receipt = new Receipt(purchase.getPurchaseToken(), purchaseSku, purchase.getOrderId(), purchase.getPurchaseState());
                                        receiptList.add(receipt.toJsonString());

                                        // 購入成功
                                        StorePurchaseResult purchaseResult = new StorePurchaseResult(purchase.getOrderId(), receiptList.toString(), purchase.getPurchaseToken());
                                        // The result carries the order id, the receipt list
                                        // rendered by List.toString as a bracketed,
                                        // comma-separated array of JSON objects, and the purchase
                                        // token.
                                        BillingManager.onComplete(activity, callback, null, purchaseResult);
                                    }
                                } else {
                                    BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "purchases is null"), null);

                                }
                            } else {
                                // The error message keeps the raw billing response code next to
                                // the mapped SDK code.
                                LCXCommonErrorCode lcxCommonErrorCode = BillingManager.getLCXCommonErrorCode(errorCode);
                                BillingManager.onComplete(activity, callback, new LCXCommonError(lcxCommonErrorCode, "purchase billing response error. BillingResponseCode: " + billingResult.getResponseCode()), null);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached when the SkuDetails constructor rejects productJsonString; it is
                    // reported as PURCHASE_ERROR.
                    BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "productJsonString is failed"), null);
                }


            }

            @Override
            public void onBillingSetupFailure(String errorMessage, ErrorCode errorCode) {
                BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, errorMessage), null);
            }
        });
    }

    /**
     * Consumes every receipt whose order id appears in orderIdList and collects one Transaction
     * per consume result. The callback is answered once every matching receipt has a result, or
     * at once when none matches. receiptString must be a JSON array of Receipt objects, as built by
     * purchase. isSubscription and transactionID are not read.
     */
    @Override
    public void finishPurchaseTransaction(
            final Activity activity,
            boolean isSubscription,
            String transactionID,
            final String receiptString,
            final List<String> orderIdList,
            final FunctionalCallback2<LCXCommonError, StoreFinishPurchaseResult> callback) {
        billingManager.billingSetup(activity, new BillingManager.StartConnectionListener() {
            @Override
            public void onBillingSetupSucceed(BillingClient billingClient) {
                Gson gson = new Gson();
                // JSON文字列からレシートを復元
                Receipt[] receipts = gson.fromJson(receiptString, Receipt[].class);

                // Filled from the consume callbacks and handed over only when it holds one result
                // per matching receipt.
                final List<StoreIncompletePurchases.Transaction> productResultList = new ArrayList<>();
                int matching = 0;
                for (Receipt receipt : receipts) {
                    if (orderIdList.contains(receipt.getOrderId())) {
                        matching++;
                    }
                }
                final int consumeCount = matching;
                if (consumeCount == 0) {
                    BillingManager.onComplete(activity, callback, null, new StoreFinishPurchaseResult(productResultList));
                }
                for (final Receipt receipt : receipts) {
                    // 渡されたorderIdと一致した場合
                    if (orderIdList.contains(receipt.getOrderId())) {
                        // Consumption is keyed by the product id and purchase token stored in the
                        // receipt.
                        BillingManager.consumePurchase(receipt.getProductId(), receipt.getPurchaseToken(), billingClient, new BillingManager.FinishPurchaseCallback() {
                            @Override
                            public void onConsumedPurchase(BillingResult billingResult, String purchaseToken) {
                                ErrorCode errorCode = BillingManager.getLCXErrorCode(billingResult.getResponseCode());
                                // On success the last three Transaction fields stay null. On
                                // failure they hold the mapped purchase state, the ErrorCode name
                                // and a message with the raw response code.
                                if (errorCode == null) {
                                    productResultList.add(new StoreIncompletePurchases.Transaction(
                                            receipt.getProductId(),
                                            receipt.getOrderId(),
                                            receipt.getPurchaseToken(),
                                            null,
                                            null,
                                            null
                                    ));
                                } else {
                                    productResultList.add(new StoreIncompletePurchases.Transaction(
                                            receipt.getProductId(),
                                            receipt.getOrderId(),
                                            receipt.getPurchaseToken(),
                                            BillingManager.getLCXPurchaseResult(receipt.getPurchaseState()),
                                            errorCode.name(),
                                            "finishPurchaseTransaction billing response error. BillingResponseCode: " + billingResult.getResponseCode()));
                                }
                                // Example: with two order ids that both appear in the receipts,
                                // the first callback adds one result and the second a second one.
                                // That meets the number of matching receipts, so one result
                                // holding both transactions is sent.
                                if (productResultList.size() == consumeCount) {
                                    BillingManager.onComplete(activity, callback, null, new StoreFinishPurchaseResult(productResultList));
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onBillingSetupFailure(String errorMessage, ErrorCode errorCode) {
                BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, errorMessage), null);
            }
        });
    }

    /**
     * Once connected, BillingManager.getIncompletePurchases lists the unfinished purchases and
     * answers the callback. A failed connection reports PURCHASE_ERROR.
     */
    @Override
    public void getIncompletePurchases(
            final Activity activity,
            final boolean isSubscription,
            final FunctionalCallback2<LCXCommonError, StoreIncompletePurchases> callback) {
        billingManager.billingSetup(activity, new BillingManager.StartConnectionListener() {
            @Override
            public void onBillingSetupSucceed(final BillingClient billingClient) {
                BillingManager.getIncompletePurchases(activity, billingClient, isSubscription, callback);
            }

            @Override
            public void onBillingSetupFailure(String errorMessage, ErrorCode errorCode) {
                BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, errorMessage), null);
            }
        });
    }

    /**
     * Unlike the other operations, a failed connection here is reported as SYSTEM_ERROR instead of
     * PURCHASE_ERROR.
     */
    @Override
    public void getSubscriptionInfo(
            final Activity activity,
            final FunctionalCallback2<LCXCommonError, String> callback) {
        billingManager.billingSetup(activity, new BillingManager.StartConnectionListener() {
            @Override
            public void onBillingSetupSucceed(BillingClient billingClient) {
                BillingManager.getSubscriptionInfo(activity, billingClient, callback);
            }

            @Override
            public void onBillingSetupFailure(String errorMessage, ErrorCode errorCode) {
                BillingManager.onComplete(activity, callback, new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, errorMessage), null);
            }
        });
    }


    /**
     * This and the following activity lifecycle and result hooks are empty, so this provider keeps
     * no per-Activity state.
     */
    @Override
    public void onCreate(Activity context) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
