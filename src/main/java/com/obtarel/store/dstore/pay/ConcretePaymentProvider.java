/*
 * Loads a payment backend by pay type through reflection, caches one wrapper per pay type in a
 * static map, and forwards purchase, consume, recovery, currency and lifecycle calls to the loaded
 * PayProvider. getInstance must succeed before the forwarding methods are used, since they all
 * dereference the loaded provider. onDestroy drops the wrapper from the cache, so a later
 * getInstance rebuilds it.
 */
package com.obtarel.store.dstore.pay;

import android.app.Activity;
import android.content.Intent;

import com.obtarel.store.common.callback.OnConsume;
import com.obtarel.store.common.callback.OnGetCurrencyCode;
import com.obtarel.store.common.callback.OnPurchase;
import com.obtarel.store.common.callback.OnStoreRecovery;
import com.obtarel.store.common.interfaces.PayProvider;
import com.obtarel.store.common.utils.StoreLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ConcretePaymentProvider {
    /**
     * Keyed by the pay type string exactly as passed, so "PLAYSTORE" and "playstore_new" are
     * separate entries even though both load the same class.
     */
    private static final Map<String, ConcretePaymentProvider> insMap = new HashMap<>();

    /**
     * type and subtype are read from the payment JSON at load time and default to 0.
     */
    private int mType;

    private int mSubtype;

    private String mPayType;

    private PayProvider mPayProvider;

    public ConcretePaymentProvider() {
    }

    /**
     * A null or empty payType throws IllegalArgumentException. A cached instance is reused only
     * when payment is null or empty; otherwise a new provider replaces the entry. onCreate(ctx)
     * runs on every successful return, cached or new. If loading fails, PaymentProviderException
     * is thrown.
     */
    public static ConcretePaymentProvider getInstance(Activity ctx, String payType, JSONObject payment, boolean payTestMode) throws PaymentProviderException, IllegalArgumentException {
        if (payType == null || "".equals(payType)) {
            String msg = "payType can not be null";
            StoreLog.e(msg);
            throw new IllegalArgumentException(msg);
        }

        // A non-empty payment always forces a reload, and the new wrapper replaces the cached
        // entry.
        if (payment == null || payment.length() == 0) {
            if (insMap.get(payType) != null) {
                return insMap.get(payType);
            }
        }

        try {
            StoreLog.d("payType : " + payType);
            String pClsName = getPaymentClassNameByType(payType);
            StoreLog.d("className: " + pClsName);
            Class<?> pClz = Class.forName(pClsName);
            // The provider class must declare a public constructor taking (Activity, JSONObject,
            // boolean); otherwise getConstructor throws and the load fails.
            Constructor<?> constructor = pClz.getConstructor(Activity.class, JSONObject.class, boolean.class);
            ConcretePaymentProvider ins = new ConcretePaymentProvider();
            ins.mPayType = payType;
            ins.mType = payment != null ? payment.optInt("type", 0) : 0;
            ins.mSubtype = payment != null ? payment.optInt("subtype", 0) : 0;
            // A null payment is replaced by an empty JSONObject, so the provider constructor never
            // receives null.
            ins.mPayProvider = (PayProvider) constructor.newInstance(ctx, payment == null ? new JSONObject() : payment, payTestMode);
            insMap.put(payType, ins);
        } catch (Exception e) {
            // Any failure, including a missing class or an exception from the constructor, is
            // wrapped here; the map keeps whatever entry it already had for this type.
            throw new PaymentProviderException("Load payment provider failed: " + payType, e);
        }
        // After a successful load, this lookup finds the instance just stored under the same key.
        ConcretePaymentProvider concretePaymentProvider = ConcretePaymentProvider.insMap.get(payType);
        if (concretePaymentProvider == null) {
            return null;
        }
        concretePaymentProvider.mPayProvider.onCreate(ctx);
        return concretePaymentProvider;
    }

    /**
     * For example, "PLAYSTORE_NEW" becomes "playstore", then
     * "com.obtarel.store.dstore.pay.playstore.PlaystoreProvider". "_new" is removed wherever it
     * appears.
     */
    public static String getPaymentClassNameByType(String payType) {
        // e.g.  com.obtarel.store.dstore.pay.playstore.PlaystoreProvider
        payType = payType.toLowerCase(Locale.ROOT).replace("_new", "");
        String clzName = Character.toUpperCase(payType.charAt(0)) + payType.substring(1) + "Provider";
        return "com.obtarel.store.dstore.pay." + payType + "." + clzName;
    }

    public void onDestroy(Activity activity) {
        StoreLog.i("onDestroy()");
        try {
            mPayProvider.onDestroy(activity);
        } catch (Exception e) {
            StoreLog.e("No method onDestroy found.\n" + e, e);
        }
        // The cache entry is dropped even if the provider's onDestroy throws, so the next
        // getInstance builds a fresh one; a newer instance stored under the same pay type stays.
        if (ConcretePaymentProvider.insMap.get(this.mPayType) == this) {
            ConcretePaymentProvider.insMap.remove(this.mPayType);
        }
    }

    /**
     * Exceptions from the provider are logged and swallowed, so the caller's activity callback
     * carries on.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StoreLog.i("onActivityResult()");
        try {
            mPayProvider.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            StoreLog.e("No method onActivityResult found.\n" + e, e);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        StoreLog.i("onRequestPermissionsResult()");
        try {
            mPayProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            StoreLog.e("No method onRequestPermissionsResult found.\n" + e, e);
        }
    }

    /**
     * Unlike consume and the methods after it, purchase catches provider exceptions and reports
     * them to onPurchase as error 1001 with the exception text.
     */
    public void purchase(Activity ctx, JSONObject rawProduct, OnPurchase onPurchase) {
        try {
            mPayProvider.purchase(ctx, rawProduct, onPurchase);
        } catch (Exception e) {
            StoreLog.e("No method purchase found.\n" + e, e);
            onPurchase.onError(1001, e.toString());
        }
    }

    public void consume(Activity ctx, JSONObject product, String orderId, OnConsume onConsume) {
        StoreLog.d("consume");
        // There is no try/catch here, so exceptions from the provider reach the caller.
        mPayProvider.consume(ctx, product, orderId, onConsume);
    }

    public void storeRecovery(Activity ctx, List<Map<String, Object>> listRaw, OnStoreRecovery onStoreRecovery) {
        mPayProvider.storeRecovery(ctx, listRaw, onStoreRecovery);
    }

    public void getCurrencyCode(Activity ctx, List<Map<String, Object>> listRaw, OnGetCurrencyCode onGetCurrencyCode) {
        mPayProvider.getCurrencyCode(ctx, listRaw, onGetCurrencyCode);
    }

    public String getPaymentIconResId() {
        return mPayProvider.getPaymentIconResId();
    }

    /**
     * @return the pay type this provider was created for
     */
    public String getPayType() {
        return mPayType;
    }

    public int getType() {
        return mType;
    }

    public int getSubType() {
        return mSubtype;
    }
}
