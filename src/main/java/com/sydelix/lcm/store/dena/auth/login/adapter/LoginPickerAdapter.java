/*
 * Adapts a list of login types to a list-style view, building each row from the icon, background,
 * name and name color named in a LoginTypeBean. Text and drawables are looked up through
 * LCXResources by resource name.
 */
package com.sydelix.lcm.store.dena.auth.login.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.sydelix.lcm.store.dena.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

public class LoginPickerAdapter extends BaseAdapter {

    private final LCXResources mRes;
    private final List<LoginTypeBean> mData;

    public LoginPickerAdapter(Context context, List<LoginTypeBean> loginTypes) {
        mRes = LCXResources.getInstance(context);
        // Copies the input, or uses an empty list when it is null, so later changes by the caller
        // do not shift positions.
        mData = loginTypes == null ? new ArrayList<LoginTypeBean>() : new ArrayList<>(loginTypes);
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
        // The position is used as the ID, so IDs are not tied to a particular login type.
        return position;
    }

    /**
     * Builds a new row on every call rather than reusing convertView, and picks the layout
     * case-insensitively by whether the method is taptap.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        String loginMethod = mData.get(position).getLoginMethod();
        if ("taptap".equalsIgnoreCase(loginMethod)) {
            view = mRes.getLayoutForView("dena_store_auth_login_picker_p_item_2");
        } else {
            view = mRes.getLayoutForView("dena_store_auth_login_picker_p_item");
        }

        ViewHolder holder = new ViewHolder();
        holder.itemView = view.findViewById(mRes.getId("login_picker_btn"));
        holder.itemIcon = (ImageView) view.findViewById(mRes.getId("login_picker_btn_icon"));
        holder.itemText = (TextView) view.findViewById(mRes.getId("login_picker_btn_text"));
        view.setTag(holder);

        LoginTypeBean bean = mData.get(position);

        // A resource that resolves to null leaves the layout's default in place, while the text
        // color is always applied.
        Drawable icon = mRes.getDrawable(bean.getIconResId());
        if (icon != null) holder.itemIcon.setImageDrawable(icon);
        String text = mRes.getString(bean.getNameResId());
        if (text != null) holder.itemText.setText(text);
        Drawable bg = mRes.getDrawable(bean.getBgResId());
        if (bg != null) holder.itemView.setBackgroundDrawable(bg);
        holder.itemText.setTextColor(bean.getNameResColor());

        return view;
    }

    static class ViewHolder {
        View itemView;
        ImageView itemIcon;
        TextView itemText;
    }

}
