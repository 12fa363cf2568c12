/*
 * Serves as the base dialog for login entry screens, offering shortcuts to the login methods other
 * than the current one. A subclass sets mCurrentMethod and the content view, then calls
 * setEntryLayout. That call filters mLoginTypeData and fills one or two side slots. Tapping a slot
 * either runs one-click login, gated by mAgreementChecked, or closes this dialog and asks
 * AccountMobileDialogManager to open the entry dialog for the chosen method. The current method is
 * passed along as that dialog's last method, which goBack later uses to return here. A shared,
 * lazily created progress dialog covers work in progress.
 */
package com.sydelix.lcm.store.dena.auth.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtarel.store.common.ui.CommonProgressDialog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.dstore.auth.LoginManager;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AccountMobileDialogManager;
import com.sydelix.lcm.store.dena.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

public abstract class EntryLoginDialog extends Dialog {
    protected Context mContext;
    protected String mLeftMethod;
    protected String mRightMethod;
    /**
     * Must be set before setEntryLayout runs, since it is compared with every entry in
     * mLoginTypeData.
     */
    protected String mCurrentMethod;
    protected String mLastMethod;
    protected LinearLayout mLayoutLeft, mLayoutRight;
    protected TextView mTextLeft, mTextRight;
    protected ImageView mIconLeft, mIconRight;
    protected OnBackClickListener mOnBackClickListener;
    protected List<LoginTypeBean> mLoginTypeData;
    protected CommonProgressDialog mProgressDialog;
    /**
     * Only read in this class, by the one-click handler.
     */
    protected boolean mAgreementChecked;
    /**
     * Every view id, drawable and string is looked up by name through this instance.
     */
    protected LCXResources R;

    public EntryLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        R = LCXResources.getInstance(context);
    }

    public void setLoginTypeData(List<LoginTypeBean> list) {
        this.mLoginTypeData = list;
    }

    public void setLastMethod(String lastMethod) {
        this.mLastMethod = lastMethod;
    }

    /**
     * Keeps the order of mLoginTypeData, and a method listed twice stays twice. For [oneClick,
     * phone, account] with current "phone", it returns [oneClick, account]. It needs
     * mLoginTypeData and currentMethod to be non-null.
     */
    private List<String> getOtherLoginMethods(String currentMethod) {
        List<String> others = new ArrayList<>();
        for (LoginTypeBean type : mLoginTypeData) {
            if (!currentMethod.equals(type.getLoginMethod())) {
                others.add(type.getLoginMethod());
            }
        }
        return others;
    }

    /**
     * Does nothing when there is no previous method. Otherwise it reopens the previous method's
     * dialog with the current method as that dialog's last method, so each back step swaps the
     * pair.
     */
    protected void goBack() {
        if (!TextUtils.isEmpty(mLastMethod)) {
            dismiss();
            AccountMobileDialogManager.getInstance(mContext).showEntryDialog(mLastMethod, mCurrentMethod, null);
        }
    }

    /**
     * Requires the content view to be set already, because findViewById must find both slot
     * layouts.
     */
    protected void setEntryLayout() {
        mLayoutLeft = (LinearLayout) findViewById(R.getId("login_layout_left"));
        mIconLeft = (ImageView) mLayoutLeft.findViewById(R.getId("login_icon_left"));
        mTextLeft = (TextView) mLayoutLeft.findViewById(R.getId("login_text_left"));
        mLayoutRight = (LinearLayout) findViewById(R.getId("login_layout_right"));
        mIconRight = (ImageView) mLayoutRight.findViewById(R.getId("login_icon_right"));
        mTextRight = (TextView) mLayoutRight.findViewById(R.getId("login_text_right"));

        List<String> others = getOtherLoginMethods(mCurrentMethod);
        switch (others.size()) {
            // With one alternative, it is centered in the left slot and the right slot is hidden.
            case 1:
                mLeftMethod = others.get(0);
                mRightMethod = null;
                setLoginTypeLayout(mLayoutLeft, mIconLeft, mTextLeft, mLeftMethod);
                mLayoutLeft.setGravity(Gravity.CENTER);
                mLayoutRight.setVisibility(View.GONE);
                break;
            case 2:
                // With two alternatives, "oneClick" goes to the left slot and the other method to
                // the right.
                for (String method : others) {
                    if ("oneClick".equals(method)) {
                        mLeftMethod = method;
                        setLoginTypeLayout(mLayoutLeft, mIconLeft, mTextLeft, mLeftMethod);
                    } else {
                        mRightMethod = method;
                        setLoginTypeLayout(mLayoutRight, mIconRight, mTextRight, mRightMethod);
                    }
                }
                mLayoutLeft.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mLayoutRight.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                // Zero alternatives, or three and more, hide both slots and clear both slot
                // methods.
                mLeftMethod = null;
                mRightMethod = null;
                mLayoutRight.setVisibility(View.GONE);
                mLayoutLeft.setVisibility(View.GONE);
                break;
        }
    }

    protected void setLoginTypeLayout(View layout, ImageView imageView, TextView textView, final String method) {
        layout.setVisibility(View.VISIBLE);
        // Resource names embed the lower-cased method. For example, "oneClick" needs
        // "dena_store_auth_icon_oneclick_login" and "dena_store_auth_login_type_oneclick" to
        // exist.
        imageView.setImageResource(R.getDrawableForId("dena_store_auth_icon_" + method.toLowerCase() + "_login"));
        textView.setText(R.getString("dena_store_auth_login_type_" + method.toLowerCase()));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-click login stays on this dialog and only starts when the agreement is
                // checked; otherwise a warning toast is shown. Any other method dismisses this
                // dialog first and then opens that method's entry dialog.
                if ("oneClick".equals(method)) {
                    if (mAgreementChecked) {
                        LoginManager.getInstance().login((Activity) mContext, "oneClick", AccountMobileDialogManager.getInstance(mContext).getLoginCallBack());
                    } else {
                        ToastUtils.showShortToast(mContext, R.getString("dena_store_auth_agreement_confirm_warning"));
                    }
                } else {
                    EntryLoginDialog.this.dismiss();
                    AccountMobileDialogManager.getInstance(mContext).showEntryDialog(method, mCurrentMethod, null);
                }
            }
        });
    }

    /**
     * Creates the dialog once, non-cancelable, and reuses it for later calls.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CommonProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Is safe to call when nothing was ever shown.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    public abstract void setAccountText(String account);

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }
}
