/*
 * Runs a non-cancelable dialog that shows the current login account in a collapsed row and, when
 * that row is tapped, expands into a list of the other stored accounts. mHistoryBeanList mirrors
 * the full stored history, newest first. mHistoryItemList holds every entry except the current one
 * and is the list the adapter displays. Choosing a row makes it current and rebuilds the displayed
 * list from the full one; deleting a row removes it from both lists and writes the full list back
 * to storage. The submit and switch-method buttons report the current entry to a
 * HistoryViewListener with type 0 or type 1.
 */
package com.sydelix.lcm.store.dena.auth.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Kept for the Skin, adapter, storage and dp-conversion calls that all need a Context.
     */
    private final Context mContext;
    private final LCXResources R;

    /**
     * Optional; if no listener is set, the two buttons do nothing.
     */
    private HistoryViewListener mListener;

    /**
     * Full history in storage order; it is what gets saved again after a deletion.
     */
    private final List<HistoryBean> mHistoryBeanList = new ArrayList<HistoryBean>();
    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged before the list shows it.
     */
    private final List<HistoryBean> mHistoryItemList = new ArrayList<HistoryBean>();

    /**
     * Stays null until updateHistory finds stored entries; onItemSelected and the button handlers
     * read it.
     */
    private HistoryBean mCurrentHistoryBean;
    /**
     * Row inside the expanded block that collapses it when tapped, while accountLayout is the
     * collapsed row that expands it; both show the same icon, account and hint.
     */
    private View accountLayout2;
    private View accountLayout;
    private TextView accountText2;
    private TextView accountText;
    private TextView submitButton;
    private TextView switchMethodButton;

    private HistoryAdapter mHistoryAdapter;
    private ListView mHistoryListView;
    private View accountLayoutExpanded;

    private View dialogLayout;
    private TextView titleText;
    private ImageView accountIconLeft2;
    private ImageView accountIconRight2;
    private TextView accountHint2;
    private ImageView accountIconRight;
    private ImageView accountIconLeft;
    private TextView accountHint;

    public LoginHistoryDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        R = LCXResources.getInstance(context);
    }

    public LoginHistoryDialog(Context context) {
        // Falls back to a theme resolved by style name, so callers need no resource ids.
        this(context, LCXResources.getInstance(context).getStyleId("LCMBaseTransparentDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither back nor an outside touch dismisses the dialog; the listener receives the dialog
        // so its owner can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run before applySkin, which styles the views that initView looks up.
        initView();
        applySkin();
    }

    private void applySkin() {
        LCXSkin.apply(mContext, new LCXSkin.Styleable[]{
                new LCXSkin.Styleable(dialogLayout, LCXSkin.Style.DIALOG_B),
                new LCXSkin.Styleable(titleText, LCXSkin.Style.TITLE_A),

                new LCXSkin.Styleable(accountLayout, LCXSkin.Style.INPUT_BG),
                new LCXSkin.Styleable(accountLayout2, LCXSkin.Style.INPUT_BG),

                new LCXSkin.Styleable(accountText, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(accountText2, LCXSkin.Style.INPUT),

                new LCXSkin.Styleable(accountHint, LCXSkin.Style.INPUT_HINT),
                new LCXSkin.Styleable(accountHint2, LCXSkin.Style.INPUT_HINT),

                new LCXSkin.Styleable(switchMethodButton, LCXSkin.Style.CONTENT_C2),
                new LCXSkin.Styleable(submitButton, LCXSkin.Style.BUTTON_LONG)

        });
    }

    private void initView() {
        setContentView(R.getLayoutId("dena_store_auth_login_history_dialog"));

        dialogLayout = findViewById(R.getId("dialog_layout"));
        titleText = (TextView) findViewById(R.getId("title"));

        accountIconLeft2 = (ImageView) findViewById(R.getId("account_icon_left_2"));
        accountIconRight2 = (ImageView) findViewById(R.getId("account_icon_right_2"));
        accountText2 = (TextView) findViewById(R.getId("account_text_2"));
        accountHint2 = (TextView) findViewById(R.getId("account_hint_2"));
        accountLayout2 = findViewById(R.getId("account_layout_2"));
        mHistoryListView = (ListView) findViewById(R.getId("account_list_view"));
        accountLayoutExpanded = findViewById(R.getId("account_layout_expanded"));

        // Both header rows and both buttons route to the one onClick, which tells them apart by
        // view id.
        accountLayout2.setOnClickListener(this);

        accountIconLeft = (ImageView) findViewById(R.getId("account_icon_left"));
        accountIconRight = (ImageView) findViewById(R.getId("account_icon_right"));
        accountText = (TextView) findViewById(R.getId("account_text"));
        accountHint = (TextView) findViewById(R.getId("account_hint"));
        accountLayout = findViewById(R.getId("account_layout"));
        accountLayout.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.getId("submit_button"));
        submitButton.setOnClickListener(this);

        switchMethodButton = (TextView) findViewById(R.getId("switch_method_button"));
        switchMethodButton.setOnClickListener(this);

        // Starts collapsed; this has to come after accountLayout, accountLayoutExpanded and
        // accountIconRight2 are found, because it touches all three.
        collapseHistoryList();
        mHistoryAdapter = new HistoryAdapter(mContext, mHistoryItemList);
        mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String account, int position) {
                // position indexes mHistoryItemList, the list the adapter shows, not the full
                // history.
                mCurrentHistoryBean = mHistoryItemList.get(position);
                onItemSelected();
                // With full list [A, B, C] and A current, the shown list is [B, C]; tapping C
                // makes C current and rebuilds the shown list as [A, B].
                updateHistoryItemList();
                collapseHistoryList();
            }

            @Override
            public void onCloseBtnClick(String account, int position) {
                // The entry is removed by position from the shown list and by equality from the
                // full list, and the full list is saved, which also re-sorts it; mLastLoginBean is
                // left unchanged.
                HistoryBean bean = mHistoryItemList.remove(position);
                removeHistoryBean(bean);
                HistoryUtils.saveHistories(mContext, mHistoryBeanList);
                mHistoryAdapter.notifyDataSetChanged();

                // Once no other accounts remain, the empty expanded block is hidden again.
                if(mHistoryItemList.size() == 0){
                    collapseHistoryList();
                }
            }
        });
        mHistoryListView.setAdapter(mHistoryAdapter);
        // Loads storage last, after the adapter exists, so the first fill of mHistoryItemList
        // reaches the list view.
        updateHistory();
    }

    
    private void expandHistoryList() {
        accountLayout.setVisibility(View.GONE);
        accountLayoutExpanded.setVisibility(View.VISIBLE);
        accountIconRight2.setImageResource(R.getDrawableForId("dena_store_icon_up"));
    }

    private void collapseHistoryList() {
        accountLayoutExpanded.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        accountIconRight2.setImageResource(R.getDrawableForId("dena_store_icon_down"));
    }

    /**
     * Drops index 0, the newest entry that becomes current, and keeps the rest in order; with
     * fewer than two entries the shown list ends up empty.
     */
    private void setHistoryItemList(List<HistoryBean> list) {
        mHistoryItemList.clear();
        if (list.size() < 2) {
            return;
        }
        for (int i = 1; i < list.size(); i++) {
            mHistoryItemList.add(list.get(i));
        }
    }

    /**
     * Rebuilds from the full list in its stored order, leaving out only the entry equal to the
     * current one.
     */
    private void updateHistoryItemList() {
        if (mCurrentHistoryBean == null) {
            return;
        }
        mHistoryItemList.clear();
        for (HistoryBean bean : mHistoryBeanList) {
            if (!HistoryUtils.beanEquals(mCurrentHistoryBean, bean)) {
                mHistoryItemList.add(bean);
            }
        }
    }

    private void removeHistoryBean(HistoryBean bean) {
        // Removes only the first equal entry and stops.
        for (int i = 0; i < mHistoryBeanList.size(); i++) {
            if (HistoryUtils.beanEquals(mHistoryBeanList.get(i), bean)) {
                mHistoryBeanList.remove(i);
                return;
            }
        }
    }

    /**
     * When storage is empty or missing, nothing changes, so earlier lists and the selection stay
     * as they were.
     */
    public void updateHistory() {
        List<HistoryBean> histories = HistoryUtils.getHistories(mContext);
        if (histories != null && histories.size() > 0) {
            LCXLog.d("update account history: " + histories.size());
            mHistoryBeanList.clear();
            mHistoryBeanList.addAll(histories);
            setHistoryItemList(histories);
            // Index 0 is the newest login because saveHistories sorts by descending timestamp; it
            // becomes both the selection and the static last-login marker that drives the hints.
            mCurrentHistoryBean = histories.get(0);
            HistoryUtils.mLastLoginBean = histories.get(0);
            onItemSelected();
        }
    }

    private void onItemSelected() {

        // Both header rows get the same icon and text, so expanding or collapsing never shows a
        // stale account.
        int iconDrawableId = HistoryUtils.getIconResId(R, mCurrentHistoryBean.getLoginMethod());

        String showedAccount = mCurrentHistoryBean.getShowedAccount();

        accountIconLeft.setImageResource(iconDrawableId);
        accountIconLeft2.setImageResource(iconDrawableId);
        accountText.setText(showedAccount);
        accountText2.setText(showedAccount);

        String hint = R.getString("dena_store_auth_last_login_text");
        // The hint shows only while the current entry equals the last login, so choosing another
        // account hides it in both headers.
        HistoryUtils.setItemHint(accountHint,accountHint2,hint,mCurrentHistoryBean);
    }

    public void setHistoryViewListener(HistoryViewListener l) {
        this.mListener = l;
    }

    private void showHistory() {
        int count = mHistoryItemList.size();
        // With no other accounts, tapping the collapsed row does nothing.
        if (count < 1) { // 如果没记录，就把历史那栏不显示
            return;
        }


        // 剩下的显示到历史列表里
        ViewGroup.LayoutParams lp = mHistoryListView.getLayoutParams();
        // The list height is 36dp for one row and 72dp for two or more, so at most about two rows
        // are visible and longer lists scroll.
        if (count == 1) {// 只有最后一条
            lp.height = DeviceUtil.dip2px(mContext, 36);
        } else {
            lp.height = DeviceUtil.dip2px(mContext, 72);
        }
        mHistoryListView.setLayoutParams(lp);

        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyDataSetChanged();
        }
        expandHistoryList();
    }


    @Override
    public void onClick(View v) {
        // Matching works by id, so each clickable view needs a distinct id in the layout.
        int id = v.getId();
        if (id == accountLayout.getId()) {
            showHistory();
        } else if (id == accountLayout2.getId()) {
            collapseHistoryList();
        } else if (id == submitButton.getId()) {
            if (mListener != null) {
                // Type 0 means log in with the current entry.
                mListener.onItemClick(this, 0, mCurrentHistoryBean.getLoginMethod(), mCurrentHistoryBean.getSsoToken(),
                                      mCurrentHistoryBean.getAccount());
            }
        } else if (id == switchMethodButton.getId()) {
            if (mListener != null) {
                // Type 1 asks to switch login method and passes the same fields as type 0.
                mListener.onItemClick(this, 1, mCurrentHistoryBean.getLoginMethod(), mCurrentHistoryBean.getSsoToken(),
                                      mCurrentHistoryBean.getAccount());
            }
        }
    }

    public interface HistoryViewListener {
        /**
         * type： 0 表示用户点击了登录button。 1 表示用户点击了需要切换登录方式
         */
        void onItemClick(DialogInterface dialog, int type, String loginMethod, String ssoToken, String account);

        /**
         * Declared for listeners, but no code in this dialog calls it.
         */
        void onHistoryClear(DialogInterface dialog);
    }
}
