/*
 * Shows a dialog listing the payment methods named in the launching Intent's "json" extra, builds
 * one ConcretePaymentProvider per method, and starts a purchase with the one the user submits.
 * onCreate parses the JSON, getSupportedPayment collects the "payway" entries, getPaymentInstance
 * creates the providers, and initView wires up the list and buttons. With a single method the
 * dialog is hidden and payment starts at once. doPay stores the chosen type in the static
 * selectedPayType, which routes later activity and permission results to that provider only. Every
 * outcome, including a cancel or a setup error, is reported to the OnPurchase taken from
 * DenaPayProvider, and the activity finishes.
 */
package com.sydelix.lcm.store.dena.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.permission.PermissionUtils;
import com.obtarel.store.common.callback.OnPurchase;
import com.obtarel.store.common.event.StoreEventLogger;
import com.obtarel.store.common.event.StoreLogEvent;
import com.obtarel.store.common.ui.CommonProgressDialog;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.store.dstore.pay.ConcretePaymentProvider;
import com.obtarel.store.dstore.pay.DenaPayProvider;
import com.obtarel.store.dstore.pay.PaymentProviderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择
 */
public class PaymentPickerActivity extends Activity {
    private static final String TAG = PaymentPickerActivity.class.getSimpleName();
    /**
     * Keyed by each payway entry's "name", in array order. A repeated name keeps its first
     * position but takes the later entry's config.
     */
    private final LinkedHashMap<String, JSONObject> supportedPayType = new LinkedHashMap<>();
    /**
     * payInsMap gives lookup by pay type for dispatch. payIns keeps list order for the adapter and
     * the checked row index. Both hold the same instances.
     */
    private final Map<String, ConcretePaymentProvider> payInsMap = new HashMap<>();
    private final List<ConcretePaymentProvider> payIns = new ArrayList<>();
    private Activity mActivity;
    private JSONObject json;
    private OnPurchase mOnPurchase;
    private LCXResources R;
    private View dialogView;
    private CommonProgressDialog progressDialog;
    /**
     * Static so that getPayTypeName can read it from the purchase callbacks. It is reset to "" on
     * create, on the back key and on close, so a stale type cannot route results.
     */
    private static String selectedPayType;
    /**
     * The last transactionId passed to onClickedPay, used to spot a repeated submit.
     */
    private String transactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LCXLog.i(TAG, "onCreate()");
        mActivity = this;

        // The callback is fetched first so that every later error path, including the parse
        // failure below, can report through it.
        mOnPurchase = DenaPayProvider.getOnPurchase();
        selectedPayType = "";

        Intent intent = getIntent();
        String jsonStr = intent.getExtras().getString("json");
        LCXLog.d(TAG, "jsonStr: " + jsonStr);
        try {
            json = new JSONObject(jsonStr);

        } catch (JSONException e) {
            String errorMsg = "Parse JSONObject from String failure";
            LCXLog.e(TAG, errorMsg, e);
            // Setup failures are reported with code 1001, while user cancellations elsewhere use
            // 1002.
            mOnPurchase.onError(1001, errorMsg);
            mActivity.finish();
            return;
        }


        R = LCXResources.getInstance(this);

        getSupportedPayment();
        if (isFinishing()) {
            return;
        }


        try {
            // Cleared before rebuilding so both collections reflect only this parse. A provider
            // that getInstance returns as null goes into neither, so it gets no row.
            payInsMap.clear();
            payIns.clear();
            for (Map.Entry<String, JSONObject> entry : supportedPayType.entrySet()) {
                String key = entry.getKey();
                ConcretePaymentProvider payIn = getPaymentInstance(this, key, entry.getValue());
                if (payIn != null) {
                    payInsMap.put(key, payIn);
                    payIns.add(payIn);
                }
            }
        } catch (PaymentProviderException | IllegalArgumentException e) {
            String errorMsg = "Initiate payment instance error";
            LCXLog.e(TAG, errorMsg, e);
            mOnPurchase.onError(1001, errorMsg);
            mActivity.finish();
            return;
        }

        // initView must run before setContentView because it inflates dialogView.
        initView();

        setContentView(dialogView);
    }


    @Override
    protected void onDestroy() {
        LCXLog.i(TAG, "onDestroy()");
        // Each provider's onDestroy also removes it from ConcretePaymentProvider's static cache.
        if (payInsMap != null && payInsMap.size() > 0) {
            for (Map.Entry<String, ConcretePaymentProvider> entry : payInsMap.entrySet()) {
                entry.getValue().onDestroy(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 用户Cancel掉了购买
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A back press reports a 1002 cancel before the default handling, which finishes the
            // activity.
            selectedPayType = "";
            mOnPurchase.onError(1002, "purchase canceled.");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user returns from another screen, such as a payment app, the progress dialog
        // shown by doPay is closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LCXLog.i(TAG, "selectedPayType: " + selectedPayType + ". This onActivityResult event will be handled by " + selectedPayType);
        // 深度定制Activity的onActivityResult事件,只处理selectedPayType的onActivityResult事件
        if (payInsMap != null && payInsMap.get(selectedPayType) != null) {
            payInsMap.get(selectedPayType).onActivityResult(PaymentPickerActivity.this, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 12030 is handed to PermissionUtils, and any other code goes to the selected
        // provider, as activity results do.
        if (requestCode == PermissionUtils.DEFAULT_REQUEST_CODE) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (payInsMap != null && payInsMap.get(selectedPayType) != null) {
            payInsMap.get(selectedPayType).onRequestPermissionsResult(PaymentPickerActivity.this, requestCode, permissions, grantResults);
        }
    }

    private void savePayType(String payType) {
        SharedPreferences prefs = getSharedPreferences("dena_lcm_store_pay.cfg", MODE_PRIVATE);
        String lastType = prefs.getString("last_pay_type", null);
        // Writes only when the stored value differs; apply saves asynchronously.
        if (lastType == null || !lastType.equals(payType)) {
            prefs.edit().putString("last_pay_type", payType).apply();
        }
    }

    private synchronized void onClickedPay(String payType, String transactionId, boolean onlyOnePayType) {
        // A repeat of the last transactionId cancels with 1002 and closes only for "wechat"; other
        // types simply pay again. For example, submitting "card" twice with id "t1" starts two
        // purchases, while submitting "wechat" twice gives one purchase and then a cancel.
        if (transactionId.equals(this.transactionId)) {
            if("wechat".equals(payType)){
                mOnPurchase.onError(1002, "purchase canceled.");
                LCXLog.e(TAG, "transactionId " + transactionId + " has already been used.");
                finish();
            }else {
                this.transactionId = transactionId;
                doPay(payType, transactionId, onlyOnePayType);
            }
        }else {
            this.transactionId = transactionId;
            doPay(payType, transactionId, onlyOnePayType);
        }
    }


    private void doPay(final String payType, final String transactionId, final boolean onlyOnePayType) {
        LCXLog.i(TAG, "Selected payType: " + payType);
        Map<String, Object> map = new HashMap<>();
        map.put("L_purchase_info", json);
        map.put("D_pay_type", payType);
        // The start event is logged before the dialog or any provider call, together with the
        // purchase JSON and the chosen type.
        StoreEventLogger.logEvent(StoreLogEvent.D_PURCHASE_INIT, new JSONObject(map).toString());

        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(mActivity);
        }
        progressDialog.show();
        // Set before purchase so that activity or permission results arriving during the purchase
        // reach this provider.
        selectedPayType = payType;
        DenaPayProvider.setPayType(transactionId, payType);
        savePayType(payType);
        final ConcretePaymentProvider concretePaymentProvider = payInsMap.get(payType);
        if (concretePaymentProvider != null) {
            concretePaymentProvider.purchase(mActivity, json, new OnPurchase() {
                @Override
                public void onSuccess(JSONObject msg) {
                    LCXLog.d(TAG, "purchase succeed. response=" + msg);
                    trackOnComplete(transactionId, msg, getPayTypeName());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    mActivity.finish();
                    try {
                        // The success payload gains a "payType" key holding selectedPayType. A put
                        // failure is only printed, and the payload is still delivered after the
                        // picker has finished.
                        msg.put("payType",getPayTypeName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mOnPurchase.onSuccess(msg);
                }


                @Override
                public void onError(int errorCode, String errorMsg) {
                    LCXLog.e(TAG, "purchase error. \nerrorCode: " + errorCode + "\nerrorMsg: " + errorMsg);
                    trackOnError(transactionId, errorCode, errorMsg, getPayTypeName());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LCXLog.w(TAG, "Purchase error, so close picker and return result to LCMSDK");
                    // The error path also closes the picker first, then forwards the provider's
                    // code and message unchanged.
                    mActivity.finish();
                    mOnPurchase.onError(errorCode, errorMsg);
                }
            });
        }
    }

    private void initView() {
        dialogView = R.getLayoutForView("denastore_payment_picker");
        ImageView close = (ImageView) dialogView.findViewById(R.getId("close_button"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPayType = "";
                mActivity.finish();
                mOnPurchase.onError(1002, DenaPayProvider.buildErrorMessage("purchase canceled."));
            }
        });

        final ListView listView = (ListView) dialogView.findViewById(R.getId("list_view"));
        final String transactionId = json.optString("transactionId");
        // Decided once, from the providers that were built successfully at setup.
        final boolean onlyOnePayType = payIns.size() == 1;
        final PaymentPickerAdapter paymentPickerAdapter = new PaymentPickerAdapter(this, payIns);
        listView.setAdapter(paymentPickerAdapter);
        // The click handler is empty. Submit reads the ListView's checked position, not a stored
        // selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Pre-checks the first row, so submitting without tapping pays with the first listed
        // method.
        listView.setItemChecked(0, true);

        TextView submit = (TextView) dialogView.findViewById(R.getId("submit_button"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedItemPosition = listView.getCheckedItemPosition();
                // The position indexes payIns, which is the same list, in the same order, that the
                // adapter shows; with no provider there is nothing to pay with.
                if (checkedItemPosition < 0 || checkedItemPosition >= payIns.size()) {
                    return;
                }
                ConcretePaymentProvider paymentProvider = payIns.get(checkedItemPosition);
                onClickedPay(paymentProvider.getPayType(), transactionId, onlyOnePayType);
            }
        });

        LCXSkin.apply(this, new LCXSkin.Styleable[]{new LCXSkin.Styleable(dialogView.findViewById(R.getId("content_view")), LCXSkin.Style.DIALOG_B),
                new LCXSkin.Styleable(dialogView.findViewById(R.getId("title")), LCXSkin.Style.TITLE_B1),
                new LCXSkin.Styleable(submit, LCXSkin.Style.BUTTON_LONG)});

        // 若只有一种支付方式，就不显示选择面板，直接支付
        if (onlyOnePayType) {
            // Hidden rather than removed. onClickedPay runs here, during onCreate, before
            // setContentView shows the view.
            dialogView.setVisibility(View.INVISIBLE);
            onClickedPay(payIns.get(0).getPayType(), transactionId, onlyOnePayType);
        }
    }

    private void trackOnComplete(String transactionId, JSONObject msg, String payType) {
        Map<String, Object> map = new HashMap<>();
        map.put("L_purchase_info", json);
        map.put("D_purchase_result", msg);
        map.put("D_pay_type", payType);
        StoreEventLogger.logEvent(StoreLogEvent.D_PURCHASE_SUCCESS, new JSONObject(map).toString());
    }

    private void trackOnError(String transactionId, int errorCode, String errorMsg, String payType) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapError = new HashMap<>();
        mapError.put("errorCode", errorCode);
        mapError.put("errorMsg", errorMsg);
        // The error is nested as errorCode and errorMsg under "D_purchase_result", matching the
        // success event's shape.
        JSONObject error = new JSONObject(mapError);
        map.put("L_purchase_info", json);
        map.put("D_pay_type", payType);
        map.put("D_purchase_result", error);
        StoreEventLogger.logEvent(StoreLogEvent.D_PURCHASE_ERROR, new JSONObject(map).toString());
    }


    private void getSupportedPayment() {
        supportedPayType.clear();
        // Without a "payway" array no types are collected, so no providers are built and the list
        // is empty.
        JSONArray paymentArr = json.optJSONArray("payway");

        LCXLog.d(TAG, "paymentArr:" + paymentArr);
        if (paymentArr != null) {
            for (int i = 0; i < paymentArr.length(); i++) {
                JSONObject payJson;
                try {
                    // Each entry must be a JSON object. A parse error reports 1001 and finishes
                    // the activity.
                    payJson = paymentArr.getJSONObject(i);
                    String name = payJson.optString("name");
                    supportedPayType.put(name, payJson);
                } catch (JSONException e) {
                    String errorMsg = "Parse supported payment array error";
                    LCXLog.e(TAG, errorMsg, e);
                    finish();
                    mOnPurchase.onError(1001, DenaPayProvider.buildErrorMessage(errorMsg));
                    return;
                }
            }
        }
    }

    private ConcretePaymentProvider getPaymentInstance(Activity activity, String payType, JSONObject paymentInfo) throws PaymentProviderException, IllegalArgumentException {
        boolean sandbox;
        // Each entry reaching getInstance carries a non-empty "name", so its config is never empty
        // and a new provider is always built instead of a cached one.
        if (payType == null || "".equals(payType) || activity == null || paymentInfo == null) {
            String msg = "activity & payType & paymentInfo can not be null";
            LCXLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
        // The sandbox flag is the SDK's server environment (sandbox unless prod) and is passed to
        // the provider constructor.
        sandbox= CommonCapabilities.getInstance().isSandbox();
        return ConcretePaymentProvider.getInstance(activity, payType, paymentInfo, sandbox);
    }


    /**
     * Static and backed by the shared selectedPayType, so the anonymous purchase callback can tag
     * tracking events and the success result with the chosen type.
     */
    public static String getPayTypeName() {
        return selectedPayType;
    }


}
