/*
 * The store's own pay (payment type DSTORE): prices the products on the store server, and for a
 * purchase creates the store order, asks for the payways it can be paid with and opens the payment
 * picker (PaymentPickerActivity), whose result comes back through the OnPurchase kept here.
 */
package com.obtarel.store.dstore.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obtarel.http.okhttp.callback.JsonCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.PaymentInterface;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreProduct;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.store.common.callback.OnPurchase;
import com.obtarel.store.common.event.StoreEventLogger;
import com.obtarel.store.common.event.StoreLogEvent;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.StoreLog;
import com.sydelix.lcm.store.dena.pay.ui.PaymentPickerActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase runs as a chain of callbacks. First an order is created by POST. On success the
 * payways of that order are fetched by GET. On success again, showPicker stores a static
 * OnPurchase and starts PaymentPickerActivity with the order JSON. The picker's result reaches the
 * caller's callback through that OnPurchase. Both static fields are shared by every instance, and
 * only one pending OnPurchase is kept at a time. Finishing, incomplete purchases and subscription
 * info complete at once with empty results.
 */
public class DenaPayProvider implements PaymentInterface {
    /**
     * The picker's result code of a cancel (back key, close button, a payway's cancel).
     */
    private static final int CODE_CANCEL = 1002;

    /**
     * Set by showPicker. It is cleared by the first report that passes done(), and is null while
     * no picker purchase is waiting.
     */
    private static OnPurchase sOnPurchase;

    /**
     * The payway chosen in the picker, by transaction id.
     */
    private static final Map<String, String> sPayTypes = new HashMap<>();

    /**
     * The OnPurchase of the purchase the picker shows.
     */
    public static OnPurchase getOnPurchase() {
        return sOnPurchase;
    }

    /**
     * A second call for the same transaction overwrites the payway. The entry is removed when that
     * purchase's OnPurchase reports.
     */
    public static void setPayType(String transactionId, String payType) {
        StoreLog.i("transaction " + transactionId + " pays with " + payType);
        sPayTypes.put(transactionId, payType);
    }

    /**
     * For example, "timeout" becomes "[DStore] timeout".
     */
    public static String buildErrorMessage(String message) {
        return "[DStore] " + message;
    }

    @Override
    public void init(Activity activity, JSONObject storeParam) {
        StoreLog.d("DenaPayProvider init: " + storeParam);
    }

    /**
     * The store's prices of the ids it sells; the store has no subscriptions, so none is priced
     * for them.
     */
    @Override
    public void getProductList(Activity activity, List<String> productIdList, boolean isSubscription,
                               final FunctionalCallback2<LCXCommonError, List<StoreProduct>> callback) {
        // For subscriptions no request is made; the callback gets an empty list and no error.
        if (isSubscription) {
            callback.onComplete(null, new ArrayList<StoreProduct>());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The ids go as one comma-joined value, so [a, b] becomes "a,b".
        params.put("productIds", TextUtils.join(",", productIdList));
        HttpHelper.obtain().get(AuthApi.getPayProductsApi(), params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                List<StoreProduct> products = new ArrayList<>();
                JSONArray array = result.optJSONArray("products");
                // A response without a "products" array gives an empty list, not an error.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject p = array.optJSONObject(i);
                    // The last argument keeps the full product JSON, and purchase later reads
                    // productId, price and currency back from it. A product without a price gets
                    // "0".
                    products.add(new StoreProduct(p.optString("productId"), p.optString("title"),
                            new BigDecimal(p.optString("price", "0")), p.optString("currency"),
                            p.optString("displayPrice"), p.optString("description"), p.toString()));
                }
                callback.onComplete(null, products);
            }

            @Override
            public void onFailure(HttpError error) {
                // A failed request is reported as NETWORK_ERROR with the HTTP error's message and
                // a null list.
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.NETWORK_ERROR, error.getMessage()), null);
            }
        });
    }

    /**
     * productDetail is the store product JSON of getProductList.
     */
    @Override
    public void purchase(final Activity activity, final String transactionId, String purchasePayload, String productDetail,
                         String purchaseInfo, final FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback) {
        JSONObject product;
        try {
            // A null or empty detail becomes "", which JSONObject rejects. So that case and
            // malformed JSON both end in the PURCHASE_ERROR below.
            product = new JSONObject(TextUtils.isEmpty(productDetail) ? "" : productDetail);
        } catch (JSONException e) {
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, "Product detail is empty"), null);
            return;
        }
        // The order request carries the SDK transaction id along with the product fields. The
        // price is sent as the string found in the product JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("transactionId", transactionId);
        params.put("productId", product.optString("productId"));
        params.put("price", product.optString("price"));
        params.put("currency", product.optString("currency"));
        params.put("payload", purchasePayload);
        HttpHelper.obtain().post(AuthApi.getPayOrderApi(), params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject order) {
                // Each stage logs its own success or error event before going on, so a failure can
                // be placed at order creation or at the payway request.
                StoreEventLogger.logEvent(StoreLogEvent.D_CREATE_ORDER_SUCCESS, order.toString());
                // Only a created order moves on. The order JSON returned by the server is passed
                // forward and later extended.
                getPayWays(activity, transactionId, order, callback);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreEventLogger.logEvent(StoreLogEvent.D_CREATE_ORDER_ERROR, String.valueOf(error));
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, error.getMessage()), null);
            }
        });
    }

    private void getPayWays(final Activity activity, final String transactionId, final JSONObject order,
                            final FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", order.optString("orderId"));
        HttpHelper.obtain().get(AuthApi.getPayWayApi(), params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                StoreEventLogger.logEvent(StoreLogEvent.D_GET_PAY_WAY_SUCCESS, result.toString());
                try {
                    // The order object is extended in place with the transaction id and the payway
                    // array, and this combined object is what the picker gets. If the response has
                    // no "payway" array, put with null leaves no "payway" key.
                    order.put("transactionId", transactionId);
                    order.put("payway", result.optJSONArray("payway"));
                } catch (JSONException e) {
                    callback.onComplete(new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, e.getMessage()), null);
                    return;
                }
                // Reached only after both the order request and the payway request have succeeded.
                showPicker(activity, transactionId, order, callback);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreEventLogger.logEvent(StoreLogEvent.D_GET_PAY_WAY_ERROR, String.valueOf(error));
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.PURCHASE_ERROR, error.getMessage()), null);
            }
        });
    }

    /**
     * The picker reports once; a later report of the same purchase (e.g. a payway answering after
     * the back key) is dropped.
     */
    private void showPicker(Activity activity, final String transactionId, final JSONObject order,
                            final FunctionalCallback2<LCXCommonError, StorePurchaseResult> callback) {
        // Replacing sOnPurchase means an earlier purchase can no longer report, because its
        // callbacks fail done().
        sOnPurchase = new OnPurchase() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!done()) return;
                // remove both logs the chosen payway and clears its entry. It logs null if the
                // picker never set one.
                StoreLog.i("purchase " + transactionId + " paid with " + sPayTypes.remove(transactionId));
                // An orderId in the picker's result is used first; without one, the order id from
                // the server is used.
                callback.onComplete(null, new StorePurchaseResult(result.optString("orderId", order.optString("orderId")),
                        result.toString(), null));
            }

            @Override
            public void onError(int code, String message) {
                if (!done()) return;
                StoreLog.i("purchase " + transactionId + " (" + sPayTypes.remove(transactionId) + ") ended: " + code + " " + message);
                // Only CODE_CANCEL (1002) maps to USER_CANCEL. Any other code becomes
                // PURCHASE_ERROR with the picker's message.
                callback.onComplete(new LCXCommonError(code == CODE_CANCEL ? LCXCommonErrorCode.USER_CANCEL
                        : LCXCommonErrorCode.PURCHASE_ERROR, message), null);
            }

            // Returns true only for the first report of the OnPurchase that is currently stored,
            // and clears the field. So callback.onComplete runs at most once per purchase, and a
            // repeated or replaced report returns false.
            private boolean done() {
                if (sOnPurchase != this) return false;
                sOnPurchase = null;
                return true;
            }
        };
        Intent intent = new Intent(activity, PaymentPickerActivity.class);
        // The intent carries the order only as the "json" string extra. The OnPurchase is not
        // passed with it and is reachable only through getOnPurchase.
        intent.putExtra("json", order.toString());
        activity.startActivity(intent);
    }

    /**
     * The store's orders are settled on its server once paid; nothing stays on the device.
     */
    @Override
    public void finishPurchaseTransaction(Activity context, boolean isSubscription, String transactionId, String receipt,
                                          List<String> orderIdList,
                                          FunctionalCallback2<LCXCommonError, StoreFinishPurchaseResult> callback) {
        // Completes at once with no error and an empty transaction list.
        callback.onComplete(null, new StoreFinishPurchaseResult(new ArrayList<StoreIncompletePurchases.Transaction>()));
    }

    @Override
    public void getIncompletePurchases(Activity activity, boolean isSubscription,
                                       FunctionalCallback2<LCXCommonError, StoreIncompletePurchases> callback) {
        // Always reports no incomplete purchases: the raw JSON "[]" and an empty list.
        callback.onComplete(null, new StoreIncompletePurchases("[]", new ArrayList<StoreIncompletePurchases.Transaction>()));
    }

    @Override
    public void getSubscriptionInfo(Activity activity, FunctionalCallback2<LCXCommonError, String> callback) {
        // Always an empty JSON array string and no error.
        callback.onComplete(null, "[]");
    }

    /**
     * This hook and every lifecycle hook below have empty bodies; the provider keeps no
     * per-activity state.
     */
    @Override
    public void onCreate(Activity activity) {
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
