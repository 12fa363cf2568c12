/*
 * The rows of the area-code popup: one text row per code.
 */
package com.sydelix.lcm.store.dena.auth.login.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.DeviceUtil;

import java.util.List;

/**
 * Backs the popup list with the given code strings, keeping the list by reference; item ids are
 * positions.
 */
public class MobileAreaCodeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mData;

    public MobileAreaCodeAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; layout, gravity, color and text are
        // set again on every call, so a reused row keeps nothing from its old position.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Rows are 34 dp high, converted to pixels for the device's density.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 34)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setText(mData.get(position));
        return view;
    }
}
