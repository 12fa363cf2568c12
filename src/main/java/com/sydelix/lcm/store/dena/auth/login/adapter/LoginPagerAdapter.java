/*
 * Lays out login types as horizontally paged rows of at most three buttons each. The constructor
 * copies the list and, when there are more than three types, inserts a "more" item at index 2. It
 * then cuts the result into pages, which instantiateItem inflates into one LinearLayout per page.
 * Taps are forwarded to the listener together with the page row and the tapped type.
 */
package com.sydelix.lcm.store.dena.auth.login.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtarel.store.common.ui.PagerAdapter;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.store.dstore.auth.utils.ClickUtils;
import com.sydelix.lcm.store.dena.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

public class LoginPagerAdapter extends PagerAdapter {
    private static final int PAGE_MAX_ITEM_NUM = 3;
    private Context mContext;
    private LCXResources mRes;

    /**
     * Each page is a subList view over the list returned by newList; that list is never changed
     * afterwards, so the views stay valid.
     */
    private List<List<LoginTypeBean>> mData;

    public LoginPagerAdapter(Context context, List<LoginTypeBean> loginTypes) {
        mContext = context;
        mRes = LCXResources.getInstance(context);
        mData = new ArrayList<>();

        // 若ListSize > 3, 插入更多图标
        List<LoginTypeBean> loginTypeWithMoreBtn = newList(loginTypes);
        // 递归拆分列表
        splitIntoPages(loginTypeWithMoreBtn, 0);
    }

    /**
     * Copies the input so the caller's list is not changed. Four types [a,b,c,d] become
     * [a,b,more,c,d], which puts "more" in the last slot of page one, while three or fewer types
     * get no "more" item.
     */
    private List<LoginTypeBean> newList(List<LoginTypeBean> loginTypes) {
        List<LoginTypeBean> newList = new ArrayList<>(loginTypes);
        if (newList.size() > PAGE_MAX_ITEM_NUM) {
            LoginTypeBean moreItem = new LoginTypeBean();
            moreItem.setIconResId("dena_store_login_more_slt");
            moreItem.setBgResId("dena_store_login_bg_more");
            moreItem.setNameResId("dena_store_auth_login_type_more");
            moreItem.setLoginMethod("more");
            // 插入到第一页最后一个位置
            newList.add(2, moreItem);
        }
        return newList;
    }

    /**
     * Takes full pages of three while more items remain past them. With 5 items, start 0 gives
     * 3<5, so the first page is [0,3); then start 3 gives 6<5, which is false, so the last page is
     * [3,5). With exactly 3 items, or with an empty list, the whole list becomes one page, so
     * getCount is 1.
     */
    private void splitIntoPages(List<LoginTypeBean> datas, int start) {
        if ((start + PAGE_MAX_ITEM_NUM) < datas.size()) {
            mData.add(datas.subList(start, (start + PAGE_MAX_ITEM_NUM)));
            splitIntoPages(datas, (start + PAGE_MAX_ITEM_NUM));
        } else {
            if (start == 0) mData.add(datas);
            else mData.add(datas.subList(start, datas.size()));
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    private OnPagerItemClickListener mListener;

    public void setOnPagerItemClickListener(OnPagerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item;
        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final List<LoginTypeBean> pageItems = mData.get(position);
        for (int i = 0; i < pageItems.size(); i++) {
            if ((i + 1) > PAGE_MAX_ITEM_NUM) break;

            final LoginTypeBean bean = pageItems.get(i);
            // Matches taptap ignoring case and gives it its own layout.
            if ("taptap".equalsIgnoreCase(bean.getLoginMethod())) {
                item = mRes.getLayoutForView("dena_store_auth_login_picker_item_2");
            } else {
                item = mRes.getLayoutForView("dena_store_auth_login_picker_item");
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Puts 9dp between buttons and none before the first one on the page.
            layoutParams.setMarginStart(i == 0 ? 0 : dp2px(9));
            linearLayout.addView(item, layoutParams);

            item.findViewById(mRes.getId("login_picker_btn")).setBackgroundDrawable(mRes.getDrawable(bean.getBgResId()));
            ((ImageView) item.findViewById(mRes.getId("login_picker_btn_icon"))).setImageDrawable(mRes.getDrawable(bean.getIconResId()));
            TextView textView = ((TextView) item.findViewById(mRes.getId("login_picker_btn_text")));
            textView.setText(mRes.getString(bean.getNameResId()));
            textView.setTextColor(bean.getNameResColor());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.clickable(v) && mListener != null) mListener.onClick(linearLayout, v, bean);
                }
            });
        }

        // The row itself is returned as the page key, which isViewFromObject compares by identity
        // and destroyItem removes.
        container.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Converts dp to pixels for the screen density; the cast drops the fraction.
     */
    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext.getResources().getDisplayMetrics());
    }

    public interface OnPagerItemClickListener {
        void onClick(ViewGroup parent, View view, LoginTypeBean bean);
    }
}
