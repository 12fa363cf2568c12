package com.obtarel.store.dstore.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.Product;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.sydelix.lcm.store.dena.pay.ui.PaymentPickerActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LcxInitApi;

/** The store's own pay (payment type DSTORE) through LCXSDK.purchase: store order, payways, picker, WeChat Pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest extends SdkTestSupport {
    private static final String PRODUCT_ID = "gamecenter";

    private final List<LCXError> results = new CopyOnWriteArrayList<>();

    @Before
    public void storePay() {
        LcxInitApi.setPaymentPlugin(PRODUCT_ID, "DSTORE", "com.obtarel.store.dstore.pay.DenaPayProvider");
    }

    @After
    public void googlePay() {
        LcxInitApi.setPaymentPlugin(PRODUCT_ID, null, null);
    }

    /** Buys the product and opens the payment picker the purchase starts, with the order it carries. */
    private PaymentPickerActivity purchase(Product product, JSONObject[] order) throws Exception {
        return purchase(product, order, null);
    }

    /** The same, with the order's payways replaced by these when not null. */
    private PaymentPickerActivity purchase(Product product, JSONObject[] order, JSONArray payway) throws Exception {
        LCXSDK.purchase(activity, product, "order-" + System.nanoTime(), "zone-1", results::add);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        order[0] = new JSONObject(intent.getStringExtra("json"));
        if (payway != null) {
            intent.putExtra("json", order[0].put("payway", payway).toString());
        }
        return Robolectric.buildActivity(PaymentPickerActivity.class, intent).create().get();
    }

    /** Signs in by mobile and returns the first product of the store's list. */
    private Product signInAndFirstProduct() {
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.CN);
        signInByMobile();
        Object[] list = new Object[1];
        LCXSDK.getProductList(activity, (e, products) -> list[0] = products);
        waitFor(() -> list[0] != null);
        return (Product) ((List<?>) list[0]).get(0);
    }

    @Test
    public void thePickerPaysWithTheStorePaywayUnpaidAndBackCancels() throws Exception {
        Product coins = signInAndFirstProduct();
        assertEquals(new BigDecimal("6.00"), coins.getPrice());
        assertEquals("\u00a56.00", coins.getDisplayPrice());

        // The store's one payway is paid at once (the picker's rule); WeChat comes back unpaid.
        JSONObject[] order = new JSONObject[1];
        PaymentPickerActivity picker = purchase(coins, order);
        assertEquals("wechat", order[0].getJSONArray("payway").getJSONObject(0).getString("name"));
        assertEquals("6.00", order[0].getString("amount"));
        waitFor(() -> results.size() == 1);
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), results.get(0).getErrorCode());
        assertTrue(results.get(0).getErrorMessage(), results.get(0).getErrorMessage().contains(order[0].getString("orderId")));
        assertTrue(picker.isFinishing());

        // Back while WeChat is open cancels; WeChat's later answer is not reported again.
        picker = purchase(coins, order);
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> results.size() == 2);
        assertEquals("purchase canceled.", results.get(1).getErrorMessage());
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), results.get(1).getErrorCode());
        waitFor(() -> true);
        assertEquals(2, results.size());
        assertTrue(picker.isFinishing());
    }

    /**
     * A payway list the picker can't use ends the purchase with an error and starts no payment: an
     * entry that is no object, or one without a name after a built one; with no payway, submit pays nothing.
     */
    @Test
    public void aBadPaywayListIsReportedAndPaysNothing() throws Exception {
        Product coins = signInAndFirstProduct();
        JSONObject[] order = new JSONObject[1];
        PaymentPickerActivity picker = purchase(coins, order, new JSONArray().put("wechat"));
        waitFor(() -> results.size() == 1);
        assertTrue(picker.isFinishing());

        picker = purchase(coins, order, new JSONArray().put(new JSONObject().put("name", "wechat")).put(new JSONObject()));
        waitFor(() -> results.size() == 2);
        assertTrue(picker.isFinishing());
        // A pay method that no provider class serves fails to load.
        picker = purchase(coins, order, new JSONArray().put(new JSONObject().put("name", "wechat")).put(new JSONObject().put("name", "alipay")));
        waitFor(() -> results.size() == 3);
        assertTrue(picker.isFinishing());
        SharedPreferences prefs = picker.getSharedPreferences("dena_lcm_store_pay.cfg", 0);
        assertEquals(null, prefs.getString("last_pay_type", null));
        for (LCXError error : results) {
            assertEquals(LCXErrorCode.PURCHASE_ERROR.getErrorCode(), error.getErrorCode());
        }

        picker = purchase(coins, order, new JSONArray());
        tap(picker.getWindow().getDecorView(), "submit_button");
        assertEquals(3, results.size());
        tap(picker.getWindow().getDecorView(), "close_button");
        waitFor(() -> results.size() == 4);
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), results.get(3).getErrorCode());
    }
}
