/*
 * The payment service: lists the server's products with the store's prices, buys them (server
 * transaction, store purchase through PaymentManager, server receipt check, store finish), retries
 * incomplete purchases and subscriptions, and reads wallet, balances, summaries and subscription
 * records from the LCX server.
 */
package com.obtarel.lcx.sdk.internal.core.service;

import android.app.Activity;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.Product;
import com.obtarel.lcx.sdk.PurchaseResult;
import com.obtarel.lcx.sdk.PurchaseSummary;
import com.obtarel.lcx.sdk.PurchaseTransaction;
import com.obtarel.lcx.sdk.SubscriptionRecord;
import com.obtarel.lcx.sdk.SubscriptionStoreProduct;
import com.obtarel.lcx.sdk.UserBalance;
import com.obtarel.lcx.sdk.WalletBalance;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.obtarel.lcx.sdk.internal.common.utils.LCXErrorFactory;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;
import com.obtarel.lcx.sdk.internal.core.extras.government.jp.MinorityProvider;
import com.obtarel.lcx.sdk.internal.core.extras.risk.RiskControlProvider;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.ExchangedEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryIncompletePurchasesRequestEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryIncompleteSubscriptionsRequestEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryResultEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.ServerProductEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.ServerSubscriptionProductEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.TransactionEntity;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.payment.PaymentManager;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. The purchase flag, zone id and notification filters come from
 * DataContainer, and the store side comes from PluginDataStore's PaymentManager. A failure at any
 * step ends the chain with that step's error.
 */
public class PaymentService {

    /**
     * Fetched anew at each use rather than kept in a field.
     */
    private static PaymentManager paymentManager() {
        return PluginDataStore.getInstance().getPaymentManager();
    }

    /**
     * Keeps null as null, so a successful store step passes no error on.
     */
    private static LCXError toLCXError(LCXCommonError error) {
        return error == null ? null : LCXErrorFactory.fromCommonError(error);
    }

    //// Products

    public void getProductList(final Activity activity, final LCXSDK.GetProductListCallback callback) {
        WebDataStore.getInstance().getProductList(new FunctionalCallback2<LCXError, List<ServerProductEntity>>() {
            @Override
            public void onComplete(LCXError error, List<ServerProductEntity> entities) {
                // The list is built even when the server answered with an error (over an empty
                // list then), and withStorePrices answers that error before using the list.
                List<Product> products = new ArrayList<>();
                for (ServerProductEntity entity : listOrEmpty(entities)) {
                    // Products the server marks unavailable, or that have no store product, are
                    // left out before the store is asked.
                    if (!entity.isAvailability() || entity.getStoreProduct() == null) continue;
                    // The store product's id becomes the Product id, which withStorePrices later
                    // matches against each store SKU.
                    products.add(new Product(entity.getStoreProduct().getProductId(), entity.getTitle(), null, null,
                            entity.getTierPrice(), null, exchangedInfo(entity.getExchanged()), entity.getMemo(),
                            entity.getProductPayload(), null, null, null, 0));
                }
                withStorePrices(activity, error, products, false, new FunctionalCallback2<LCXError, List<Product>>() {
                    @Override
                    public void onComplete(LCXError e, List<Product> list) {
                        if (callback != null) callback.onComplete(e, list);
                    }
                });
            }
        });
    }

    public void getSubscriptionProductList(final Activity activity, final LCXSDK.GetSubscriptionProductListCallback callback) {
        WebDataStore.getInstance().getSubscriptionProductList(new FunctionalCallback2<LCXError, List<ServerSubscriptionProductEntity>>() {
            @Override
            public void onComplete(LCXError error, List<ServerSubscriptionProductEntity> entities) {
                List<Product> products = new ArrayList<>();
                for (ServerSubscriptionProductEntity entity : listOrEmpty(entities)) {
                    // Subscription products are filtered only by having a store product, not by
                    // availability. Their period, group id and priority are carried over.
                    if (entity.getStoreProduct() == null) continue;
                    products.add(new Product(entity.getStoreProduct().getProductId(), entity.getTitle(), null, null,
                            entity.getTierPrice(), null, exchangedInfo(entity.getExchanged()), null,
                            entity.getProductPayload(), null, period(entity.getPeriod()), entity.getGroupId(),
                            entity.getPriority()));
                }
                withStorePrices(activity, error, products, true, new FunctionalCallback2<LCXError, List<Product>>() {
                    @Override
                    public void onComplete(LCXError e, List<Product> list) {
                        if (callback != null) callback.onComplete(e, list);
                    }
                });
            }
        });
    }

    private static Product.ExchangedInfo exchangedInfo(ExchangedEntity entity) {
        // A missing exchange entity gives a null ExchangedInfo rather than zero amounts.
        return entity == null ? null
                : new Product.ExchangedInfo(entity.getInGameCurrencyName(), entity.getPaidAmount(), entity.getFreeAmount());
    }

    private static Product.SubscriptionPeriod period(String period) {
        // Matches enum constant names ignoring case, so a lower-case period from the server still
        // maps. A null or unknown value gives UNKNOWN.
        for (Product.SubscriptionPeriod value : Product.SubscriptionPeriod.values()) {
            if (value.name().equalsIgnoreCase(period)) return value;
        }
        return Product.SubscriptionPeriod.UNKNOWN;
    }

    /**
     * Answers the server's error as it is; else asks the store for the server products' SKUs and
     * keeps the ones it sells, with its price, description and product JSON (which the store's
     * purchase needs).
     */
    private void withStorePrices(Activity activity, LCXError serverError, final List<Product> products, boolean isSubscription,
                                 final FunctionalCallback2<LCXError, List<Product>> callback) {
        // The server's error takes precedence, and the store is not asked at all.
        if (serverError != null) {
            callback.onComplete(serverError, null);
            return;
        }
        paymentManager().getProductList(activity, products, isSubscription, new FunctionalCallback2<LCXCommonError, List<StoreProduct>>() {
            @Override
            public void onComplete(LCXCommonError error, List<StoreProduct> storeProducts) {
                if (error != null) {
                    callback.onComplete(toLCXError(error), null);
                    return;
                }
                Map<String, StoreProduct> bySku = new HashMap<>();
                // If the store lists one SKU twice, the later entry wins.
                for (StoreProduct storeProduct : storeProducts) bySku.put(storeProduct.getSku(), storeProduct);
                List<Product> result = new ArrayList<>();
                // Walks the server's list, so the result keeps the server's order and holds only
                // products the store also sells. For example, server products A, B and C with
                // store SKUs C and A give [A, C].
                for (Product product : products) {
                    StoreProduct storeProduct = bySku.get(product.getProductId());
                    if (storeProduct == null) continue;
                    // Price, currency code and display price always come from the store, replacing
                    // whatever the product held.
                    product.setPrice(storeProduct.getTierPrice());
                    product.setPriceCode(storeProduct.getCurrencyCode());
                    product.setDisplayPrice(storeProduct.getDisplayPrice());
                    // A description already set is kept; only a missing one takes the store's.
                    if (product.getDescription() == null) product.setDescription(storeProduct.getDescription());
                    product.setProductDetail(storeProduct.getOriginalJson());
                    result.add(product);
                }
                callback.onComplete(null, result);
            }
        });
    }

    //// Purchase

    public void purchase(Activity activity, Product product, String payload, FunctionalCallback<LCXError> callback) {
        // The game's payload goes to both the server transaction and the store purchase.
        buy(activity, product, payload, false, callback);
    }

    public void subscribe(Activity activity, Product product, FunctionalCallback<LCXError> callback) {
        // Subscriptions carry no game payload, so storePurchase sends the store an empty one.
        buy(activity, product, null, true, callback);
    }

    /**
     * One purchase at a time: the flag is set here and cleared by LCXSDK when the callback runs.
     */
    private void buy(final Activity activity, final Product product, final String payload,
                     final boolean isSubscription, final FunctionalCallback<LCXError> callback) {
        // Checked before the sign-in check, so a second purchase gets PURCHASE_IN_PROGRESS even
        // when signed out. Neither early return sets the flag.
        if (DataContainer.getInstance().isPurchaseInProgress()) {
            callback.onComplete(new LCXErrorImpl(LCXErrorCode.PURCHASE_IN_PROGRESS, "Another purchase is in progress."));
            return;
        }
        if (!DataContainer.getInstance().isSignedIn()) {
            callback.onComplete(AuthService.signInRequired());
            return;
        }
        // Set only after both checks pass; from here the flag stays set until LCXSDK handles the
        // callback.
        DataContainer.getInstance().setPurchaseInProgress(true);
        openTransaction(activity, product, payload, isSubscription, callback);
    }

    /**
     * A purchase the server refuses for a minor goes through the jp minority dialogs (and is tried
     * again once a birth month is registered); one refused as unsafe or over a limit shows the risk
     * message before the error is answered.
     */
    private void openTransaction(final Activity activity, final Product product, final String payload,
                                 final boolean isSubscription, final FunctionalCallback<LCXError> callback) {
        // The request carries the product id and product payload from the server's list, the
        // game's payload, the zone id, the notification URL filters and the anti-fraud data.
        WebDataStore.getInstance().createTransaction(product.getProductId(), product.getProductPayload(), payload,
                isSubscription, DataContainer.getInstance().getZoneId(),
                DataContainer.getInstance().getGameServerNotificationUrlFilters(),
                PluginDataStore.getInstance().getAntiFraudData(activity), new FunctionalCallback2<LCXError, TransactionEntity>() {
                    @Override
                    public void onComplete(final LCXError error, TransactionEntity transaction) {
                        if (error != null) {
                            // Opens the server transaction again with the same arguments. It is
                            // handed to MinorityProvider so that a registered birth month can try
                            // the purchase once more.
                            Runnable retry = new Runnable() {
                                @Override
                                public void run() {
                                    openTransaction(activity, product, payload, isSubscription, callback);
                                }
                            };
                            // The risk dialog holds back the error until the user goes back; the
                            // Boolean it receives is ignored.
                            FunctionalCallback<Boolean> onClosed = new FunctionalCallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean closed) {
                                    callback.onComplete(error);
                                }
                            };
                            // The risk message is tried only when MinorityProvider did not take
                            // the error, so at most one of them shows. If neither takes it, the
                            // error is answered here at once.
                            if (!MinorityProvider.handlePurchaseError(activity, error, retry, callback)
                                    && !RiskControlProvider.getInstance().showRiskMessage(activity, error, onClosed)) {
                                callback.onComplete(error);
                            }
                            return;
                        }
                        // Only a transaction the server opened reaches the store. Its id follows
                        // the purchase through the receipt check and the finish.
                        storePurchase(activity, transaction.getTransactionId(), product, payload, isSubscription, callback);
                    }
                });
    }

    private void storePurchase(final Activity activity, final String transactionId, Product product, String payload,
                               final boolean isSubscription, final FunctionalCallback<LCXError> callback) {
        // A null payload is sent to the store as an empty string.
        paymentManager().purchase(activity, transactionId, payload == null ? "" : payload, product, null,
                new FunctionalCallback2<LCXCommonError, StorePurchaseResult>() {
                    @Override
                    public void onComplete(LCXCommonError error, final StorePurchaseResult result) {
                        if (error != null) {
                            LCXLog.w("Store purchase failed: " + error);
                            callback.onComplete(toLCXError(error));
                            return;
                        }
                        // The store's receipt and order id go to the server with the payment type,
                        // and the server answers with the order ids it granted.
                        WebDataStore.getInstance().checkReceipt(transactionId, paymentManager().getPaymentType(), result.getReceipt(),
                                result.getStoreOrderId(), isSubscription, new FunctionalCallback2<LCXError, RetryResultEntity>() {
                                    @Override
                                    public void onComplete(LCXError webError, RetryResultEntity checked) {
                                        if (webError != null) {
                                            callback.onComplete(webError);
                                            return;
                                        }
                                        // Only the orders the server lists as succeeded are
                                        // finished in the store.
                                        finish(activity, isSubscription, transactionId, result.getReceipt(), checked.getSucceeded(), callback);
                                    }
                                });
                    }
                });
    }

    /**
     * Finishes (consumes) the granted orders in the store and tells the server they are finished.
     */
    private void finish(Activity activity, boolean isSubscription, final String transactionId, String receipt,
                        final List<String> orderIds, final FunctionalCallback<LCXError> callback) {
        // With nothing to finish, the purchase is answered as a success without calling the store
        // or the server again.
        if (orderIds == null || orderIds.isEmpty()) {
            callback.onComplete(null);
            return;
        }
        // The store finish runs first, and the server is told only after it succeeds. A store
        // failure therefore means the server never hears that these orders were finished.
        paymentManager().finishPurchaseTransaction(activity, isSubscription, transactionId, receipt, orderIds,
                new FunctionalCallback2<LCXCommonError, StoreFinishPurchaseResult>() {
                    @Override
                    public void onComplete(LCXCommonError error, StoreFinishPurchaseResult result) {
                        if (error != null) {
                            callback.onComplete(toLCXError(error));
                            return;
                        }
                        WebDataStore.getInstance().finishTransactions(orderIds, new FunctionalCallback2<LCXError, String>() {
                            @Override
                            public void onComplete(LCXError webError, String ignored) {
                                // A null webError means both the store and the server finished the
                                // orders.
                                callback.onComplete(webError);
                            }
                        });
                    }
                });
    }

    //// Incomplete purchases

    public void getIncompleteTransaction(Activity activity, boolean isSubscription,
                                         final FunctionalCallback2<LCXError, List<PurchaseTransaction>> callback) {
        // Only reads the store; nothing is sent to the server.
        paymentManager().getIncompletePurchases(activity, isSubscription, new FunctionalCallback2<LCXCommonError, StoreIncompletePurchases>() {
            @Override
            public void onComplete(LCXCommonError error, StoreIncompletePurchases incomplete) {
                if (error != null) {
                    callback.onComplete(toLCXError(error), null);
                    return;
                }
                List<PurchaseTransaction> transactions = new ArrayList<>();
                // A null list from the store gives an empty result, not an error.
                if (incomplete.getIncompletePurchaseInfoList() != null) {
                    for (StoreIncompletePurchases.Transaction t : incomplete.getIncompletePurchaseInfoList()) {
                        transactions.add(toPurchaseTransaction(t));
                    }
                }
                callback.onComplete(null, transactions);
            }
        });
    }

    private static PurchaseTransaction toPurchaseTransaction(StoreIncompletePurchases.Transaction t) {
        return new PurchaseTransaction(t.getTransactionId(), t.getProductId(), t.getStoreOrderId(),
                t.getOriginalOrderId(), t.getState(), t.getErrorCode(), t.getErrorMessage());
    }

    public void retryIncompletePurchases(final Activity activity, final LCXSDK.RetryIncompletePurchasesCallback callback) {
        // Both public retry methods share retry and differ only in isSubscription and the callback
        // type they wrap.
        retry(activity, false, new FunctionalCallback2<LCXError, PurchaseResult>() {
            @Override
            public void onComplete(LCXError error, PurchaseResult result) {
                if (callback != null) callback.onComplete(error, result);
            }
        });
    }

    public void retryIncompleteSubscriptions(final Activity activity, final LCXSDK.RetryIncompleteSubscriptionsResultCallback callback) {
        retry(activity, true, new FunctionalCallback2<LCXError, PurchaseResult>() {
            @Override
            public void onComplete(LCXError error, PurchaseResult result) {
                if (callback != null) callback.onComplete(error, result);
            }
        });
    }

    /**
     * Sends the store's paid but unfinished purchases to the server, finishes the ones it grants
     * and reports both lists. Both are named by their store order ids, the ids the purchase's
     * receipt check and the store's finish use (so a subscription is granted under one id).
     */
    private void retry(final Activity activity, final boolean isSubscription,
                       final FunctionalCallback2<LCXError, PurchaseResult> callback) {
        paymentManager().getIncompletePurchases(activity, isSubscription, new FunctionalCallback2<LCXCommonError, StoreIncompletePurchases>() {
            @Override
            public void onComplete(LCXCommonError error, final StoreIncompletePurchases incomplete) {
                if (error != null) {
                    callback.onComplete(toLCXError(error), null);
                    return;
                }
                // With nothing to retry, the server is not called and two empty lists are
                // returned.
                if (!incomplete.isIncompletePurchaseExist()) {
                    callback.onComplete(null, new PurchaseResult(new ArrayList<>(), new ArrayList<>()));
                    return;
                }
                final Map<String, StoreIncompletePurchases.Transaction> byId = new HashMap<>();
                for (StoreIncompletePurchases.Transaction t : incomplete.getIncompletePurchaseInfoList()) {
                    // Keyed by store order id, so two entries with the same id keep only the later
                    // one.
                    byId.put(t.getStoreOrderId(), t);
                }
                FunctionalCallback2<LCXError, RetryResultEntity> onRetried = new FunctionalCallback2<LCXError, RetryResultEntity>() {
                    @Override
                    public void onComplete(LCXError webError, RetryResultEntity retried) {
                        if (webError != null) {
                            callback.onComplete(webError, null);
                            return;
                        }
                        // The receipt string the store returned with the list is passed on for the
                        // store finish.
                        finishRetried(activity, isSubscription, incomplete.getReceiptJsonString(), byId, retried, callback);
                    }
                };
                String store = paymentManager().getPaymentType();
                // The ids come from the map's keys, so duplicates are sent only once and the order
                // is not the store's.
                List<String> ids = new ArrayList<>(byId.keySet());
                String[] filters = DataContainer.getInstance().getGameServerNotificationUrlFilters();
                String zoneId = DataContainer.getInstance().getZoneId();
                // Subscriptions and purchases use different request types and calls, but send the
                // same receipt, ids, filters and zone id.
                if (isSubscription) {
                    RetryIncompleteSubscriptionsRequestEntity request = new RetryIncompleteSubscriptionsRequestEntity();
                    request.setStore(store);
                    request.setReceipt(incomplete.getReceiptJsonString());
                    // The subscription request carries the store order ids in its original-order
                    // field.
                    request.setOriginalOrderIds(ids);
                    request.setGameServerNotificationUrlFilters(filters);
                    request.setZoneId(zoneId);
                    WebDataStore.getInstance().retryIncompleteSubscriptions(request, onRetried);
                } else {
                    RetryIncompletePurchasesRequestEntity request = new RetryIncompletePurchasesRequestEntity();
                    request.setStore(store);
                    request.setReceipt(incomplete.getReceiptJsonString());
                    request.setStoreOrderIds(ids);
                    request.setGameServerNotificationUrlFilters(filters);
                    request.setZoneId(zoneId);
                    WebDataStore.getInstance().retryIncompletePurchases(request, onRetried);
                }
            }
        });
    }

    /**
     * The store finishes orders by their store order ids, whichever ids the server answered with.
     */
    private void finishRetried(Activity activity, boolean isSubscription, String receipt,
                               Map<String, StoreIncompletePurchases.Transaction> byId, RetryResultEntity retried,
                               final FunctionalCallback2<LCXError, PurchaseResult> callback) {
        final List<PurchaseTransaction> completed = new ArrayList<>();
        final List<PurchaseTransaction> failed = new ArrayList<>();
        List<String> storeOrderIds = new ArrayList<>();
        // Each id the server lists is looked up in byId; an id the store did not report is
        // skipped.
        for (String id : listOrEmpty(retried.getSucceeded())) {
            StoreIncompletePurchases.Transaction t = byId.get(id);
            if (t == null) continue;
            completed.add(toPurchaseTransaction(t));
            storeOrderIds.add(t.getStoreOrderId());
        }
        for (String id : listOrEmpty(retried.getFailed())) {
            StoreIncompletePurchases.Transaction t = byId.get(id);
            if (t != null) failed.add(toPurchaseTransaction(t));
        }
        // An empty transaction id is passed, because this retry opened no server transaction.
        finish(activity, isSubscription, "", receipt, storeOrderIds, new FunctionalCallback<LCXError>() {
            @Override
            public void onComplete(LCXError error) {
                // Both lists are reported even when finishing failed, together with that error.
                // For example, store orders A, B and C with a server answer of succeeded [A, X]
                // and failed [B] give completed [A] and failed [B]; X and C appear in neither
                // list, and only A is finished.
                callback.onComplete(error, new PurchaseResult(completed, failed));
            }
        });
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        // Lets the loops above treat a null server list like an empty one.
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * Sends the store's subscription purchases to the server, which answers with the ones it
     * recovered for the user.
     */
    public void recoverSubscriptions(Activity activity, final LCXSDK.RecoverSubscriptionsResultCallback callback) {
        // Reads the store's subscription data as one string and sends it to the server with the
        // payment type.
        paymentManager().getSubscriptionInfo(activity, new FunctionalCallback2<LCXCommonError, String>() {
            @Override
            public void onComplete(LCXCommonError error, String subscriptionInfo) {
                if (error != null) {
                    if (callback != null) callback.onComplete(toLCXError(error), null);
                    return;
                }
                WebDataStore.getInstance().recoverSubscriptions(paymentManager().getPaymentType(), subscriptionInfo,
                        new FunctionalCallback2<LCXError, List<SubscriptionStoreProduct>>() {
                            @Override
                            public void onComplete(LCXError webError, List<SubscriptionStoreProduct> products) {
                                if (callback != null) callback.onComplete(webError, products);
                            }
                        });
            }
        });
    }

    //// Balances and records

    public void getWalletBalance(final LCXSDK.GetWalletBalanceCallback callback) {
        // None of these record calls checks sign-in here; the server's error is passed on as
        // given.
        WebDataStore.getInstance().getWalletBalance(new FunctionalCallback2<LCXError, List<WalletBalance>>() {
            @Override
            public void onComplete(LCXError error, List<WalletBalance> balances) {
                if (callback != null) callback.onComplete(error, balances);
            }
        });
    }

    public void getUserBalance(long timestamp, final LCXSDK.GetUserBalanceCallback callback) {
        // The current zone id from DataContainer is sent along with the timestamp.
        WebDataStore.getInstance().getUserBalance(timestamp, DataContainer.getInstance().getZoneId(), new FunctionalCallback2<LCXError, List<UserBalance>>() {
            @Override
            public void onComplete(LCXError error, List<UserBalance> balances) {
                if (callback != null) callback.onComplete(error, balances);
            }
        });
    }

    /**
     * Both times go to the server as given; nothing here checks that tStart comes before tEnd.
     */
    public void getPurchaseSummary(long tStart, long tEnd, final LCXSDK.GetPurchaseSummaryCallback callback) {
        WebDataStore.getInstance().getPurchaseSummary(tStart, tEnd, new FunctionalCallback2<LCXError, List<PurchaseSummary>>() {
            @Override
            public void onComplete(LCXError error, List<PurchaseSummary> summaries) {
                if (callback != null) callback.onComplete(error, summaries);
            }
        });
    }

    public void getSubscriptionRecords(final LCXSDK.GetSubscriptionRecordCallback callback) {
        WebDataStore.getInstance().getSubscriptionRecords(new FunctionalCallback2<LCXError, List<SubscriptionRecord>>() {
            @Override
            public void onComplete(LCXError error, List<SubscriptionRecord> records) {
                if (callback != null) callback.onComplete(error, records);
            }
        });
    }
}
