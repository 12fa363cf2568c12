/*
 * Stand-in for Google Play Billing (library 4.x API): the client. It connects at once, answers
 * product details for the SKUs asked about from the small catalogue it keeps, and answers unpaid:
 * every purchase flow ends as the user's cancel and no purchase is owned. (Only code in this
 * package, which the tests alone add to, can install a paying answer through flowAnswer.)
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** How a purchase flow ends: the purchase state the user's payment gives, or null for a cancel. */
    interface FlowAnswer {
        Integer purchaseState(SkuDetails skuDetails);
    }

    /** null: the user cancels every flow. Package-private: only the tests set it. */
    static FlowAnswer flowAnswer;

    /** The catalogue: SKU -> {type, title, price in micros, currency}. */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();
    /** The purchases the user owns (bought and not consumed), shared by all clients as on a device. */
    static final List<Purchase> OWNED = new ArrayList<>();
    private static final AtomicLong ORDER_SEQ = new AtomicLong(12000);

    static {
        CATALOGUE.put("lcx.coin.60", new Object[]{SkuType.INAPP, "60 Diamonds", 990000L, "USD"});
        CATALOGUE.put("lcx.coin.300", new Object[]{SkuType.INAPP, "300 Diamonds", 4990000L, "USD"});
        CATALOGUE.put("lcx.coin.980", new Object[]{SkuType.INAPP, "980 Diamonds", 14990000L, "USD"});
        CATALOGUE.put("com.example.game.android.nt150_120", new Object[]{SkuType.INAPP, "150 Diamonds", 1990000L, "USD"});
        CATALOGUE.put("subs.monthly.card", new Object[]{SkuType.SUBS, "Monthly card", 4990000L, "USD"});
        CATALOGUE.put("subs.yearly.card", new Object[]{SkuType.SUBS, "Yearly card", 49990000L, "USD"});
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null));
            return;
        }
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skusList) {
            Object[] item = CATALOGUE.get(sku);
            if (item != null && item[0].equals(params.skuType)) {
                list.add(details(sku, item));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    private static SkuDetails details(String sku, Object[] item) {
        long micros = (Long) item[2];
        String currency = (String) item[3];
        BigDecimal amount = BigDecimal.valueOf(micros).movePointLeft(6).setScale(2);
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", item[0]);
            json.put("title", item[1] + " (Stand-in Game)");
            json.put("description", item[1]);
            json.put("price", Currency.getInstance(currency).getSymbol(Locale.US) + amount.toPlainString());
            json.put("price_amount_micros", micros);
            json.put("price_currency_code", currency);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the purchase flow: the user cancels (no purchase), unless the tests installed an answer;
     * a SKU the user still owns ends as ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        final SkuDetails skuDetails = params.skuDetails;
        if (skuDetails == null || !CATALOGUE.containsKey(skuDetails.getSku())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available.");
        }
        for (Purchase owned : OWNED) {
            if (owned.getSkus().contains(skuDetails.getSku())) {
                handler.post(() -> listener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                return result(BillingResponseCode.OK, "");
            }
        }
        Integer state = flowAnswer == null ? null : flowAnswer.purchaseState(skuDetails);
        if (state == null) {
            handler.post(() -> listener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return result(BillingResponseCode.OK, "");
        }
        final Purchase purchase = new Purchase("GPA." + ORDER_SEQ.incrementAndGet() + "-" + ORDER_SEQ.get() % 97,
                skuDetails.getSku(), skuDetails.getType(), UUID.randomUUID().toString(), state,
                new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
        OWNED.add(purchase);
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        final int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED
                : purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED ? BillingResponseCode.DEVELOPER_ERROR
                : BillingResponseCode.OK;
        if (code == BillingResponseCode.OK) {
            purchase.setAcknowledged();
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(code, "")));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        final int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        if (purchase != null) {
            OWNED.remove(purchase);
        }
        handler.post(() -> responseListener.onConsumeResponse(result(code, ""), params.purchaseToken));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            if (purchase.getSkuType().equals(skuType)) {
                list.add(purchase);
            }
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }
}
