/*
 * Feeds the picker ListView with one row per ConcretePaymentProvider, in the order of the list it
 * was given, showing each provider's icon and name string. The list is held by reference, so row
 * positions match the indices the activity uses with getCheckedItemPosition.
 */
package com.sydelix.lcm.store.dena.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.store.dstore.pay.ConcretePaymentProvider;

import java.util.List;
import java.util.Locale;

/**
 * payment选择按钮列表之数据处理类
 */
public class PaymentPickerAdapter extends BaseAdapter {

    private final List<ConcretePaymentProvider> mData;
    private final Context mContext;
    private final LCXResources R;


    public PaymentPickerAdapter(Context context, List<ConcretePaymentProvider> payments) {
        mContext = context;
        R = LCXResources.getInstance(context);
        mData = payments;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position.
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is never reused, so check state is kept
        // by the ListView, not by the row objects.
        PaymentPickerItem item = new PaymentPickerItem(mContext);
        ConcretePaymentProvider provider = mData.get(position);
        String typename;

        String paymentIconResId = provider.getPaymentIconResId();
        if (!TextUtils.isEmpty(paymentIconResId)) {
            // The icon is looked up by resource name, and an id of 0 or less leaves the layout's
            // default image.
            int icon = R.getDrawableForId(paymentIconResId);
            if (icon > 0) {
                item.getIcon().setImageResource(icon);
            }
        }

        // 根据支付类型获取name
        String payType = provider.getPayType();
        if (!TextUtils.isEmpty(payType)) {
            // For example, "WeChat" becomes "dena_store_payment_name_wechat". A null string leaves
            // the layout's text in place.
            typename = "dena_store_payment_name_" + payType.toLowerCase(Locale.ROOT);
            String text = R.getString(typename);
            if (text != null) {
                item.getText().setText(text);
            }
        }
        return item;
    }
}
