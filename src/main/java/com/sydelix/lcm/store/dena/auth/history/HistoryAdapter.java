/*
 * Supplies a ListView with one row per stored login entry, showing the login-method icon, the
 * account text to display, and a "last login" hint. The hint appears only on the entry that
 * HistoryUtils.setItemHint finds equal to HistoryUtils.mLastLoginBean. Rows are built from a named
 * layout through LCXResources and reused through a ViewHolder kept in the view's tag. Taps on the
 * row and on its right-hand icon go to an OnItemClickListener along with the entry's account and
 * position. The adapter keeps the caller's list rather than a copy, so the owner edits that list
 * and then calls notifyDataSetChanged.
 */
package com.sydelix.lcm.store.dena.auth.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.LCXResources;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * 历史列表被点击后的回调
     */
    private OnItemClickListener mOnItemClickListener;

    private final Context mContext;
    /**
     * Looks up layouts, ids, drawables and strings by name for this context; the inner ViewHolder
     * also uses it to find its child views.
     */
    private final LCXResources R;
    /**
     * May be null, in which case getCount reports 0 and no rows are built.
     */
    private final List<HistoryBean> mList;

    public HistoryAdapter(Context context, List<HistoryBean> list) {
        mContext = context;
        R = LCXResources.getInstance(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is null this returns the boxed Integer 0, not a HistoryBean, so callers
        // must not cast blindly.
        return mList != null ? mList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return (mList != null ? position : 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child lookups are cached once in the tag; recycled rows skip every findViewById.
        if (convertView == null) {
            convertView = R.getLayoutForView("dena_store_auth_login_history_item");
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here because ListView asks only for positions below getCount,
        // which is 0 when the list is null.
        final HistoryBean historyBean = mList.get(position);

        viewHolder.iconLeft.setImageResource(HistoryUtils.getIconResId(R, historyBean.getLoginMethod()));

        viewHolder.account.setText(historyBean.getShowedAccount());

        // Only the row's own hint view is passed; the second TextView slot of setItemHint is meant
        // for the dialog's collapsed and expanded headers.
        HistoryUtils.setItemHint(viewHolder.hint, null, R.getString("dena_store_auth_last_login_text"), historyBean);

        // Styling is applied on every bind, not only on inflation, because a reused row keeps
        // whatever style it last received.
        if (LCXSkin.available(mContext)) {
            LCXSkin.setInputTextStyle(mContext, viewHolder.account, LCXSkin.Style.INPUT.name);
            LCXSkin.setInputHintStyle(mContext, viewHolder.hint, LCXSkin.Style.INPUT.name);
        }

        // New listeners are attached on each bind so that a recycled row reports its current bean
        // and position, not the ones it had when first created.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the raw account, not the display text, so the receiver can match it
                    // against stored entries.
                    mOnItemClickListener.onItemClick(historyBean.getAccount(), position);
                }
            }
        });

        viewHolder.iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCloseBtnClick(historyBean.getAccount(), position);
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Non-static so its constructor can use the adapter's R to resolve the item layout's ids.
     */
    private class ViewHolder {

        View rootView;
        ImageView iconLeft;
        ImageView iconRight;
        TextView account;
        TextView hint;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            account = (TextView) rootView.findViewById(R.getId("account_text"));
            hint = (TextView) rootView.findViewById(R.getId("account_hint"));
            iconLeft = (ImageView) rootView.findViewById(R.getId("account_icon_left"));
            iconRight = (ImageView) rootView.findViewById(R.getId("account_icon_right"));
        }
    }

    /**
     * 历史列表点击后的回调
     */
    public interface OnItemClickListener {
        /**
         * position is an index into the adapter's list, which the owner may have filtered or
         * reordered.
         */
        void onItemClick(String account, int position);

        /**
         * Fired from the right-hand icon of a row; the dialog handles it by deleting that entry.
         */
        void onCloseBtnClick(String account, int position);
    }

}
