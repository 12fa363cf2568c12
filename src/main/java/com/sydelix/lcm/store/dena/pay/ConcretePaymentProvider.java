/*
 * Maps a pay type string to a PayProvider class by a naming rule, builds that class by reflection
 * from an Activity, its JSON config and a sandbox flag, and wraps it so callers pass lifecycle
 * events and purchase calls through one object. Instances are kept in a static map keyed by pay
 * type. getInstance fills the map, and a call with an empty config reuses what is stored there.
 * onDestroy removes the entry again. Every instance that getInstance returns has already had
 * onCreate called on its provider with the given Activity.
 */
package com.sydelix.lcm.store.dena.pay;

import android.app.Activity;
import android.content.Intent;

import com.sydelix.lcm.base.callback.OnConsume;
import com.sydelix.lcm.base.callback.OnGetCurrencyCode;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.base.callback.OnStoreRecovery;
import com.sydelix.lcm.base.store.interfaces.PayProvider;
import com.sydelix.lcm.base.utils.LCMLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * payment之特定payment处理类,通过反射的方式获取特定payment
 */
public class ConcretePaymentProvider {
    private static final String TAG = ConcretePaymentProvider.class.getSimpleName();
    /**
     * Static cache shared by all callers. An entry lives from a successful getInstance until that
     * instance's onDestroy, and a later getInstance for the same pay type with a non-empty config
     * replaces it.
     */
    private static final Map<String, ConcretePaymentProvider> insMap = new HashMap<>();
    private PayProvider mPayProvider;
    private String mPayType;

    /**
     * 获取实现PayProvider的类名
     */
    public static String getPaymentClassNameByType(String payType) {
        String lowerCase = payType.toLowerCase(Locale.ROOT);
        // Builds the class name by convention. For "WeChat", lowerCase is "wechat", label is
        // "WechatProvider", and the result is
        // com.sydelix.lcm.store.dena.pay.wechat.WechatProvider. payType must be non-null and
        // non-empty, because charAt(0) fails on an empty string.
        String label = Character.toUpperCase(lowerCase.charAt(0)) + lowerCase.substring(1) + "Provider";
        return "com.sydelix.lcm.store.dena.pay." + lowerCase + "." + label;
    }

    public static ConcretePaymentProvider getInstance(Activity activity, String payType, JSONObject paymentInfo, boolean sandbox) throws PaymentProviderException, IllegalArgumentException {
        //参数检查,payType不可以为空
        if (payType == null || "".equals(payType)) {
            String msg = "payType can not be null";
            LCMLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
        // Only a null or empty config may reuse a cached instance, and any non-empty config always
        // builds a new provider. If nothing is cached, an empty config falls through and the
        // provider is constructed with an empty JSONObject.
        if (paymentInfo == null || paymentInfo.length() == 0) {
            if (insMap != null && insMap.get(payType) != null) {
                return insMap.get(payType);
            }
        }

        try {
            LCMLog.d(TAG, "payType : " + payType);
            //payment实现类class
            String className = getPaymentClassNameByType(payType);
            LCMLog.d(TAG, "className: " + className);
            Class<?> c = Class.forName(className);
            //获取payment初始化构造方法
            Constructor<?> constructor = c.getConstructor(Activity.class, JSONObject.class, boolean.class);
            ConcretePaymentProvider holder = new ConcretePaymentProvider();
            holder.mPayType = payType;
            if (paymentInfo == null) {
                paymentInfo = new JSONObject();
            }
            holder.mPayProvider = (PayProvider) constructor.newInstance(activity, paymentInfo, sandbox);
            insMap.put(payType, holder);
        } catch (Exception e) {
            throw new PaymentProviderException("Load payment provider failed: " + payType, e);
        }

        ConcretePaymentProvider ins = insMap.get(payType);
        if (ins == null) {
            return null;
        }
        // onCreate runs on every non-null return, including cache hits, so a reused provider is
        // attached to the current Activity.
        ins.mPayProvider.onCreate(activity);

        return ins;
    }


    public void onDestroy(Activity activity) {
        LCMLog.i(TAG, "onDestroy()");
        try {
            mPayProvider.onDestroy(activity);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onDestroy found.\n" + e.toString(), e);
        }
        // Removes only this instance, so a newer one stored under the same pay type stays.
        if (insMap.get(mPayType) == this) {
            insMap.remove(mPayType);
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LCMLog.i(TAG, "onActivityResult()");
        try {
            mPayProvider.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onActivityResult found.\n" + e.toString(), e);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LCMLog.i(TAG, "onRequestPermissionsResult()");
        try {
            mPayProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onRequestPermissionsResult found.\n" + e.toString(), e);
        }
    }

    public void purchase(Activity activity, JSONObject purchaseInfo, OnPurchase onPurchase) {
        try {
            mPayProvider.purchase(activity, purchaseInfo, onPurchase);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method purchase found.\n" + e.toString(), e);
            onPurchase.onError(1001, e.toString());
        }
    }

    public void consume(Activity activity, JSONObject purchaseInfo, String transactionId, OnConsume consume) {
        LCMLog.d("consume");
        // Unlike purchase and the lifecycle calls above, consume, storeRecovery, getCurrencyCode
        // and getPaymentIconResId are not wrapped, so provider exceptions reach the caller.
        mPayProvider.consume(activity, purchaseInfo, transactionId, consume);
    }


    public void storeRecovery(Activity activity, List<Map<String, Object>> purchases, OnStoreRecovery onStoreRecovery) {
        mPayProvider.storeRecovery(activity, purchases, onStoreRecovery);

    }

    public void getCurrencyCode(Activity activity, List<Map<String, Object>> purchases, OnGetCurrencyCode onGetCurrencyCode) {
        mPayProvider.getCurrencyCode(activity, purchases, onGetCurrencyCode);
    }


    public String getPaymentIconResId() {
        return mPayProvider.getPaymentIconResId();
    }


    public String getPayType() {
        return mPayType;
    }

}
