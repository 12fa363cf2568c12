/*
 * Stand-in for the store's WeChat Pay method (the wrapper of the WeChat SDK that
 * ConcretePaymentProvider loads for the payway "wechat"). It builds the pay request for the store
 * order it is given, as the SDK hands it to the WeChat app, and answers unpaid: the WeChat app comes
 * back later with the user's cancel (errCode -2), which the store's pay reports as 1002.
 */
package com.obtarel.store.dstore.pay.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obtarel.store.common.callback.OnConsume;
import com.obtarel.store.common.callback.OnGetCurrencyCode;
import com.obtarel.store.common.callback.OnPurchase;
import com.obtarel.store.common.callback.OnStoreRecovery;
import com.obtarel.store.common.interfaces.PayProvider;
import com.obtarel.store.common.utils.StoreLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatProvider implements PayProvider {
    private static final int ERR_USER_CANCEL = -2;

    private final JSONObject mPayment;
    private final boolean mTestMode;

    public WechatProvider(Activity activity, JSONObject payment, boolean payTestMode) {
        mPayment = payment;
        mTestMode = payTestMode;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * rawProduct is the store order the picker shows (orderId, amount, currency, transactionId).
     */
    @Override
    public void purchase(Activity activity, JSONObject rawProduct, final OnPurchase onPurchase) {
        if (rawProduct.optString("orderId").isEmpty()) {
            onPurchase.onError(1001, "WeChat Pay: the order has no orderId");
            return;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("appId", mPayment.optString("appId"));
            req.put("partnerId", mPayment.optString("partnerId"));
            req.put("prepayId", rawProduct.optString("orderId"));
            req.put("totalFee", rawProduct.optString("amount"));
            req.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sandbox", mTestMode);
        } catch (JSONException e) {
            onPurchase.onError(1001, "WeChat Pay: " + e.getMessage());
            return;
        }
        StoreLog.i("WeChat Pay request sent to the WeChat app: " + req);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPurchase.onError(1002, "WeChat Pay: order " + rawProduct.optString("orderId")
                        + " not paid, the user cancelled (errCode " + ERR_USER_CANCEL + ")");
            }
        });
    }

    @Override
    public void consume(Activity activity, JSONObject product, String orderId, OnConsume onConsume) {
        onConsume.onError(1001, "WeChat Pay: order " + orderId + " was not paid");
    }

    @Override
    public void storeRecovery(Activity activity, List<Map<String, Object>> listRaw, OnStoreRecovery onStoreRecovery) {
        onStoreRecovery.onSuccess(new ArrayList<Map<String, Object>>());
    }

    @Override
    public void getCurrencyCode(Activity activity, List<Map<String, Object>> listRaw, OnGetCurrencyCode onGetCurrencyCode) {
        // WeChat Pay charges in yuan only.
        for (Map<String, Object> product : listRaw) {
            product.put("currencyCode", "CNY");
        }
        onGetCurrencyCode.onSuccess(listRaw);
    }

    @Override
    public String getPaymentIconResId() {
        return "dena_store_payment_icon_wechat";
    }
}
