/*
 * Grid adapter of the account centre: one labelled cell per item; password, phone and email show
 * their "bound" label once set up.
 */
package com.obtarel.store.dstore.auth.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.utils.AccountUtils;

import java.util.List;

/**
 * Holds the item list it was given, not a copy.
 */
public class AccountAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<AccountResult.Item> mItems;
    private final LCXResources mResource;

    public AccountAdapter(Activity activity, List<AccountResult.Item> items) {
        mActivity = activity;
        mItems = items;
        mResource = LCXResources.getInstance(activity);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem is never called on it.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public AccountResult.Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and only inflated when the grid has none to offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(mResource.getLayoutId("dena_store_account_item"), parent, false);
        }
        TextView textTv = convertView.findViewById(mResource.getId("dena_store_account_item_text"));
        AccountResult.Item item = getItem(position);
        String code = item.getItemCode();
        String labelName = AccountUtils.getItemLabelName(code);
        // Only password, phone and email can show as bound. For example, "phone" with status 1
        // uses labelName + "_bound", while any other code with a non-zero status keeps its plain
        // label.
        boolean bound = item.getStatus() != 0
                && ("password".equals(code) || "phone".equals(code) || "email".equals(code));
        String label = mResource.getString(bound ? labelName + "_bound" : labelName);
        // When the resource string comes back empty, the raw item code is shown instead.
        textTv.setText(label.isEmpty() ? code : label);
        // The selected state marks bound cells, so the cell's styling can tell them apart.
        textTv.setSelected(bound);
        return convertView;
    }
}
