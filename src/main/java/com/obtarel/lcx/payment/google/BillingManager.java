/*
 * Wraps Google Play Billing for the purchase module: connecting, looking up products, launching a
 * purchase, finishing it, and querying incomplete or subscription purchases. A single static
 * BillingClient and a single static PurchaseCallback are shared by all calls. The instance only
 * serves as the listener that forwards purchase updates to the callback that purchase stored. The
 * expected order is billingSetup, then getProductList and purchase with the delivered client, then
 * consumePurchase. Product ids starting "noncons." or "subs." are acknowledged, all others are
 * consumed. Results reach the callers on the UI thread with billing codes mapped to SDK error
 * codes.
 */
package com.obtarel.lcx.payment.google;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obtarel.lcx.payment.google.error.ErrorCode;
import com.obtarel.lcx.payment.google.model.Receipt;
import com.obtarel.lcx.payment.google.model.SubscriptionInfo;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseState;
import com.obtarel.lcx.sdk.common.utils.AESUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Set by purchase and cleared by consumePurchase. onPurchasesUpdated forwards only while it is
     * set, so updates arriving after a consume are only logged.
     */
    private static PurchaseCallback callback;
    /**
     * Static, so every BillingManager instance shares it. billingSetup replaces it when it is
     * absent or not ready, and endConnection ends it.
     */
    private static BillingClient billingClient = null;

    /**
     * Establish a connection to Google Play Billing Service
     */
    void billingSetup(final Activity activity, final StartConnectionListener listener) {
        // A ready client is handed back at once, on the caller's thread, without reconnecting.
        if (billingClient != null && billingClient.isReady()) {
            listener.onBillingSetupSucceed(billingClient);
            return;
        }

        // Ends any existing client that is not ready before a new one replaces it. The builder
        // enables pending purchases, which getIncompletePurchases then reports as PENDING, and
        // registers this instance as the update listener.
        endConnection();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LCXLog.d("onBillingSetupFinished: ");
                // Success needs both a ready client and response OK. A ready client with another
                // code reports a failed start with the mapped code. A client that is not ready
                // reports "not ready"; if the code there is OK, the mapped code passed is null.
                if (billingClient.isReady()) {
                    if (billingResult.getResponseCode()
                            == BillingClient.BillingResponseCode.OK) {
                        listener.onBillingSetupSucceed(billingClient);
                    } else {
                        listener.onBillingSetupFailure(
                                "BillingClient start connection failed.",
                                getLCXErrorCode(billingResult.getResponseCode()));
                    }
                } else {
                    listener.onBillingSetupFailure("BillingClient is not ready.",
                            getLCXErrorCode(billingResult.getResponseCode()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LCXLog.d("onBillingServiceDisconnected: ");
                // This can also fire after an earlier success, so a listener may see a failure
                // after it has already received the client.
                listener.onBillingSetupFailure("Billing service disconnected",
                        ErrorCode.GOOGLE_PURCHASE_BILLING_UNAVAILABLE);
            }
        });
    }

    static void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Uses the client passed in rather than the static one, and asks for INAPP or SUBS details
     * depending on isSubscription. Each SkuDetails becomes a StoreProduct holding the id, title,
     * numeric price, currency code, formatted price, description and raw JSON.
     */
    static void getProductList(final Activity activity, List<String> productIdList,
                               BillingClient billingClient,
                               final boolean isSubscription,
                               final FunctionalCallback2<LCXCommonError,
                                              List<StoreProduct>> callback) {
        LCXLog.d("getProductList: ");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIdList)
                .setType(isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null code means the response was OK; any other value is an error.
                        ErrorCode errorCode = getLCXErrorCode(billingResult.getResponseCode());
                        if (errorCode == null) {
                            LCXLog.d(skuDetailsList.toString());
                            List<StoreProduct> productList = new ArrayList<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Micros become a two-decimal amount: 1990000 becomes 1.990000
                                // after scaleByPowerOfTen(-6), then 1.99; 1234567 becomes
                                // 1.234567, then 1.23 with HALF_UP.
                                BigDecimal tierPrice = BigDecimal.valueOf(
                                        skuDetails.getPriceAmountMicros())
                                        .scaleByPowerOfTen(-6)
                                        .setScale(2, RoundingMode.HALF_UP);
                                StoreProduct product = new StoreProduct(
                                        skuDetails.getSku(), skuDetails.getTitle(),
                                        tierPrice, skuDetails.getPriceCurrencyCode(),
                                        skuDetails.getPrice(), skuDetails.getDescription(),
                                        skuDetails.getOriginalJson());
                                productList.add(product);
                            }
                            onComplete(activity, callback, null, productList);
                        } else {
                            // The error goes through two mappings, for example SERVICE_TIMEOUT to
                            // GOOGLE_PURCHASE_SERVICE_TIMEOUT to NETWORK_ERROR. The product list
                            // is null on error.
                            LCXCommonErrorCode lcxErrorCode = getLCXCommonErrorCode(errorCode);
                            onComplete(activity, callback, new LCXCommonError(lcxErrorCode,
                                    "getProductList billing response error. "
                                            + "BillingResponseCode: "
                                            + billingResult.getResponseCode()), null);
                        }
                    }
                });
    }

    static void purchase(Activity activity, String transactionId, SkuDetails skuDetails,
                         BillingClient billingClient, PurchaseCallback callback) {
        // Stored before the flow starts so the result of this purchase reaches the callback
        // through onPurchasesUpdated.
        BillingManager.callback = callback;
        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
        try {
            // The LCX user id and the transaction id are AES-encrypted into the purchase's account
            // identifiers so getIncompletePurchases can decrypt them later. If encryption throws,
            // the flow still launches without them, and those ids later read back as null.
            billingFlowParams.setObfuscatedAccountId(AESUtil.encrypt(
                    CommonCapabilities.getInstance().getLcxUserId()));
            billingFlowParams.setObfuscatedProfileId(AESUtil.encrypt(transactionId));
        } catch (Exception e) {
            LCXLog.e("Failed to set google accountIdentifiers: " + e.getMessage());
        }

        BillingFlowParams flowParams = billingFlowParams.setSkuDetails(skuDetails)
                .build();
        // The outcome of the flow arrives only through onPurchasesUpdated, not from this call.
        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        LCXLog.d(billingResult.getDebugMessage());
        // Passes the result and list through unchanged, and only while a purchase callback is
        // stored.
        if (callback != null) {
            callback.onPurchasesUpdated(billingResult, purchases);
        }
    }

    public interface PurchaseCallback {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    static void consumePurchase(String productId, final String purchaseToken,
                                BillingClient billingClient, final FinishPurchaseCallback callback) {
        // Clearing the shared callback here means any later purchase update is not forwarded to
        // the earlier purchase caller. This applies even when the call comes from
        // getIncompletePurchases.
        BillingManager.callback = null;
        // The patterns are anchored at the start: "subs.monthly" is acknowledged, while
        // "gem.subs.x" is consumed.
        if (productId.matches("^noncons\\..*")
                || productId.matches("^subs\\..*")) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The acknowledge path reports the token that was passed in; the
                            // consume path reports the token returned by the library.
                            callback.onConsumedPurchase(billingResult, purchaseToken);
                        }
                    };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        } else {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            ConsumeResponseListener consumeResponseListener =
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            callback.onConsumedPurchase(billingResult, purchaseToken);
                        }
                    };
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    public interface FinishPurchaseCallback {
        void onConsumedPurchase(BillingResult billingResult, String purchaseToken);
    }

    /**
     * Queries owned purchases of one type and splits them by state into verifiable receipts and
     * transaction records.
     */
    static void getIncompletePurchases(final Activity activity, final BillingClient billingClient,
                                       boolean isSubs,
                                       final FunctionalCallback2<LCXCommonError,
                                               StoreIncompletePurchases> callback) {

        billingClient.queryPurchasesAsync(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        ErrorCode errorCode = getLCXErrorCode(billingResult.getResponseCode());
                        if (errorCode == null) {
                            List<String> unverifiedReceiptList = new ArrayList<>();
                            List<StoreIncompletePurchases.Transaction> transactionList
                                    = new ArrayList<>();

                            // Purchases without any sku are skipped. Acknowledged "noncons." and
                            // "subs." purchases are skipped as already finished.
                            for (Purchase purchase : list) {
                                String productId = BillingManager.getSku(purchase);
                                String userId = BillingManager.getObfuscatedAccountId(purchase);
                                String lcxOrderId = BillingManager.getObfuscatedProfileId(purchase);
                                // consumables always, non-consumables and subscriptions only until acknowledged
                                if (productId != null
                                        && (!(productId.matches("^noncons\\..*")
                                        || productId.matches("^subs\\..*"))
                                        || !purchase.isAcknowledged())) {
                                    // A purchased item gives both a receipt JSON for verification
                                    // and a transaction with no error fields.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        Receipt receipt = new Receipt(
                                                purchase.getPurchaseToken(), productId,
                                                purchase.getOrderId(), purchase.getPurchaseState());
                                        unverifiedReceiptList.add(receipt.toJsonString());

                                        transactionList.add(new StoreIncompletePurchases.Transaction(
                                                userId, lcxOrderId, productId, purchase.getOrderId(),
                                                purchase.getPurchaseToken(),
                                                getLCXPurchaseResult(purchase.getPurchaseState()),
                                                null, null));
                                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                        // A pending item is reported as a transaction only, with
                                        // PURCHASE_ERROR and a message, and produces no receipt.
                                        transactionList.add(new StoreIncompletePurchases.Transaction(
                                                userId, lcxOrderId, productId, purchase.getOrderId(),
                                                purchase.getPurchaseToken(),
                                                getLCXPurchaseResult(purchase.getPurchaseState()),
                                                LCXCommonErrorCode.PURCHASE_ERROR.name(),
                                                "purchase pending transaction"));
                                    } else {
                                        // Any other state is finished on the spot with an empty
                                        // callback and is left out of the result. As a side
                                        // effect, this clears the shared purchase callback.
                                        BillingManager.consumePurchase(productId, purchase.getPurchaseToken(),
                                                billingClient,
                                                new FinishPurchaseCallback() {
                                                    @Override
                                                    public void onConsumedPurchase(BillingResult billingResult,
                                                                                   String purchaseToken) {
                                                    }
                                                });
                                    }
                                }
                            }

                            // List.toString joins the receipt JSON strings in brackets, so two
                            // receipts give "[{...}, {...}]" and none gives "[]".
                            StoreIncompletePurchases incompletePurchases = new StoreIncompletePurchases(
                                    unverifiedReceiptList.toString(), transactionList);
                            onComplete(activity, callback, null, incompletePurchases);
                        } else {
                            // Every failure here is PURCHASE_ERROR whatever the response code,
                            // unlike getProductList and getSubscriptionInfo.
                            LCXCommonError lcxError = new LCXCommonError(
                                    LCXCommonErrorCode.PURCHASE_ERROR,
                                    "getIncompletePurchases billing response error. "
                                            + "BillingResponseCode: "
                                            + billingResult.getResponseCode());
                            onComplete(activity, callback, lcxError, null);
                        }
                    }
                });
    }

    /**
     * Returns every SUBS purchase as receipt JSON, with no filter on state or acknowledgement. The
     * receipts are wrapped in a SubscriptionInfo whose other two fields are null, and the caller
     * receives the string form of its getSubscriptionInfo().
     */
    static void getSubscriptionInfo(final Activity activity, BillingClient billingClient,
                                    final FunctionalCallback2<LCXCommonError,
                                            String> callback) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchases) {
                        ErrorCode errorCode = getLCXErrorCode(billingResult.getResponseCode());
                        if (errorCode == null) {
                            List<String> receipts = new ArrayList<>();

                            for (Purchase purchase : purchases) {
                                String productId = BillingManager.getSku(purchase);
                                Receipt receipt = new Receipt(purchase.getPurchaseToken(), productId,
                                        purchase.getOrderId(), purchase.getPurchaseState());
                                receipts.add(receipt.toJsonString());
                            }
                            SubscriptionInfo subscriptionInfo =
                                    new SubscriptionInfo(receipts, null, null);
                            onComplete(activity, callback, null,
                                    subscriptionInfo.getSubscriptionInfo().toString());
                        } else {
                            LCXCommonError lcxError = new LCXCommonError(
                                    getLCXCommonErrorCode(errorCode),
                                    "getSubscriptionInfo billing response error. "
                                            + "BillingResponseCode: "
                                            + billingResult.getResponseCode());
                            onComplete(activity, callback, lcxError, null);
                        }
                    }
                });
    }

    /**
     * Maps library purchase states to SDK states; UNSPECIFIED_STATE and any unlisted value map to
     * UNKNOWN.
     */
    static StorePurchaseState getLCXPurchaseResult(int purchaseState) {

        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED: {
                return StorePurchaseState.PURCHASED;
            }
            case Purchase.PurchaseState.PENDING: {
                return StorePurchaseState.PENDING;
            }
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default: {
                return StorePurchaseState.UNKNOWN;
            }
        }
    }

    /**
     * OK maps to null, which callers test as the success signal. Codes without their own case,
     * such as DEVELOPER_ERROR or FEATURE_NOT_SUPPORTED, map to GOOGLE_PURCHASE_ERROR.
     */
    static ErrorCode getLCXErrorCode(int billingResponseCode) {
        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                return null;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return ErrorCode.GOOGLE_PURCHASE_SERVICE_DISCONNECTED;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return ErrorCode.USER_CANCEL;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return ErrorCode.GOOGLE_PURCHASE_BILLING_UNAVAILABLE;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return ErrorCode.GOOGLE_PURCHASE_SERVICE_TIMEOUT;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return ErrorCode.GOOGLE_PURCHASE_SERVICE_UNAVAILABLE;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return ErrorCode.GOOGLE_PURCHASE_ITEM_ALREADY_OWNED;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return ErrorCode.GOOGLE_PURCHASE_ITEM_NOT_OWNED;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return ErrorCode.GOOGLE_PURCHASE_ITEM_UNAVAILABLE;
            default:
                return ErrorCode.GOOGLE_PURCHASE_ERROR;
        }
    }

    /**
     * Collapses the module codes into three SDK codes: cancel, network for an unavailable service
     * or a timeout, and purchase error for the rest. A switch on a null enum throws, so callers
     * pass only non-null codes.
     */
    static LCXCommonErrorCode getLCXCommonErrorCode(ErrorCode errorCode) {
        switch(errorCode) {
            case USER_CANCEL:
                return LCXCommonErrorCode.USER_CANCEL;
            case GOOGLE_PURCHASE_SERVICE_UNAVAILABLE:
            case GOOGLE_PURCHASE_SERVICE_TIMEOUT:
                return LCXCommonErrorCode.NETWORK_ERROR;
            default:
                return LCXCommonErrorCode.PURCHASE_ERROR;
        }
    }

    /**
     * Delivers to the caller on the activity's UI thread, because billing listener callbacks may
     * arrive on another thread. A null callback makes this a no-op.
     */
    static <T, U> void onComplete(Activity activity, final FunctionalCallback2<T, U> callback,
                           final T responseData, final U attachment) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(responseData, attachment);
                }
            }
        });
    }

    /**
     * Reverses the encryption done in purchase. Returns null when the identifier is absent or
     * decryption throws; the exception is only logged.
     */
    static String getObfuscatedAccountId(Purchase purchase) {
        try {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null && accountIdentifiers.getObfuscatedAccountId() != null) {
                return AESUtil.decrypt(accountIdentifiers.getObfuscatedAccountId());
            }
        } catch (Exception e) {
            LCXLog.e("Failed to get the obfuscated account id: " + e.getMessage());
        }
        return null;
    }

    /**
     * Same as the account id, but for the profile field, which holds the transaction id that was
     * passed to purchase.
     */
    static String getObfuscatedProfileId(Purchase purchase) {
        try {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null && accountIdentifiers.getObfuscatedProfileId() != null) {
                return AESUtil.decrypt(accountIdentifiers.getObfuscatedProfileId());
            }
        } catch (Exception e) {
            LCXLog.e("Failed to get the obfuscated profile id: " + e.getMessage());
        }
        return null;
    }

    /**
     * Only the first sku counts, so a purchase with several skus is reported under the first one.
     * An empty list gives null, which getIncompletePurchases skips.
     */
    static String getSku(Purchase purchase) {
        List<String> skuList = purchase.getSkus();
        return !skuList.isEmpty()? skuList.get(0) : null;
    }

    /**
     * The client handed to onBillingSetupSucceed is the one to pass to the static query, purchase
     * and consume methods. onBillingSetupFailure may be called after a success when the service
     * disconnects.
     */
    public interface StartConnectionListener {
        void onBillingSetupSucceed(BillingClient billingClient);
        void onBillingSetupFailure(String message, ErrorCode code);
    }
}
