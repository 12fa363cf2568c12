/*
 * Shows a login dialog that takes an account and password, with a forgot-password link, a submit
 * button and a back button. The entry variant also shows an agreement checkbox and links, plus the
 * other login methods from the parent. onCreate must call initView before applySkin, because
 * skinning reads the views and flags that initView sets. mAgreementChecked gates submission. The
 * non-entry variant forces it true, while the entry variant starts it true or false depending on
 * whether any agreement source exists. Most clicks go through one onClick that compares view ids.
 */
package com.sydelix.lcm.store.dena.auth.login.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.sydelix.lcm.store.dena.auth.login.EntryLoginDialog;
import com.sydelix.lcm.store.dena.auth.login.account.AccountLoginUtils;
import com.sydelix.lcm.store.dena.auth.login.account.ForgetPasswordDialog;
import com.obtarel.store.dstore.menubar.MenuBarController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for submit, forgot password and the agreement controls, and for back
 * in the non-entry variant only.
 */
public class AccountLoginDialog extends EntryLoginDialog implements View.OnClickListener{

    /**
     * Set after the chained constructor returns, but read only in onCreate, so its value is in
     * place before the layout is chosen.
     */
    private boolean isEntryDialog;

    private View dialogLayout;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView forgotPasswordButton;
    private TextView submitButton;

    private View checkboxLayout;
    private CheckBox checkbox;
    private TextView agreementText1;
    private TextView agreement1;
    private TextView agreementText2;
    private TextView agreement2;

    private ImageView backButton;
    private ImageView titleIcon;
    private TextView titleText;

    /**
     * Marks "pwd" as the current method, which getStyle maps to the account-login icon.
     */
    public AccountLoginDialog(Context context, boolean isEntryDialog) {
        this(context, LCXResources.getInstance(context).getStyleId("LCMBaseTransparentDialog"));
        this.isEntryDialog = isEntryDialog;
        mCurrentMethod = "pwd";
    }

    /**
     * Used alone, this leaves isEntryDialog false and mCurrentMethod unset, so the non-entry
     * layout is built.
     */
    public AccountLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back-key and outside-touch dismissal are both off, so the dialog closes only through its
        // own buttons or other code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        applySkin();
    }

    private void initView() {
        // Both layouts must provide the ids looked up below, and the entry layout also needs the
        // agreement ids.
        int layoutId = isEntryDialog? R.getLayoutId("dena_store_auth_account_login_entry_dialog") :
                R.getLayoutId("dena_store_auth_account_login_dialog");
        setContentView(layoutId);

        dialogLayout = findViewById(R.getId("dialog_layout"));

        backButton = (ImageView) findViewById(R.getId("back_button"));
        titleIcon = (ImageView) findViewById(R.getId("title_icon"));
        titleText = (TextView) findViewById(R.getId("title_text"));

        setAccountPasswordLayout();

        if (isEntryDialog) {

            // With no previous login method there is nothing to return to, so back is hidden;
            // otherwise it goes back via the parent's goBack rather than through onClick.
            if (TextUtils.isEmpty(mLastMethod)) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        goBack();
                    }
                });
                backButton.setVisibility(View.VISIBLE);
            }

            setAgreementLayout();
            setEntryLayout();
        } else {
            // The non-entry layout has no agreement views, so the flag is forced true and submit
            // is never blocked. The checkbox and agreement fields stay null, which is why onClick
            // null-checks them.
            mAgreementChecked = true;
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);
        }

        submitButton = (TextView) findViewById(R.getId("submit_button"));
        submitButton.setOnClickListener(this);
    }


    /**
     * 帐号 密码输入 忘记密码按钮
     */
    private void setAccountPasswordLayout() {
        accountInput = (EditText) findViewById(R.getId("account_input"));
        passwordInput = (EditText) findViewById(R.getId("password_input"));
        forgotPasswordButton = (TextView) findViewById(R.getId("forgot_password_button"));
        forgotPasswordButton.setOnClickListener(this);
    }

    @Override
    public void setAccountText(String account) {
        if (accountInput != null) {
            accountInput.setText(account);
        }
    }

    /**
     * 协议
     */
    private boolean showAgreementLayout() {
        // True when the agreement interface reports availability.
        return MenuBarController.getAgreementInterface() != null &&
                        MenuBarController.getAgreementInterface().agreementAvailable();
    }

    private void setAgreementLayout() {
        if (!showAgreementLayout()) {
            // Nothing to accept, so submission is allowed at once; INVISIBLE keeps the row's space
            // in the layout.
            mAgreementChecked = true;
            findViewById(R.getId("agreement_layout")).setVisibility(View.INVISIBLE);
        } else {
            mAgreementChecked = false;

            checkboxLayout = findViewById(R.getId("checkbox_layout"));
            checkbox = (CheckBox) findViewById(R.getId("agreement_checkbox"));
            // The box itself ignores taps; toggling happens only through checkboxLayout, so the
            // box and mAgreementChecked change together.
            checkbox.setClickable(false);
            checkbox.setChecked(mAgreementChecked);

            agreementText1 = (TextView) findViewById(R.getId("agreement_text_1"));
            agreementText2 = (TextView) findViewById(R.getId("agreement_text_2"));

            agreement1 = (TextView) findViewById(R.getId("agreement_1"));
            agreement2 = (TextView) findViewById(R.getId("agreement_2"));
            agreement1.setOnClickListener(this);
            agreement2.setOnClickListener(this);

            checkboxLayout.setOnClickListener(this);
        }
    }

    private void onCheckboxClicked() {
        // The layout is disabled around the toggle and re-enabled right after, so each click flips
        // the flag once.
        checkboxLayout.setEnabled(false);
        mAgreementChecked = !mAgreementChecked;
        checkbox.setChecked(mAgreementChecked);
        checkboxLayout.setEnabled(true);
    }

    /**
     * When the interface exists but is unavailable, nothing is shown. The privacy key maps to 0
     * and the user key to 1.
     */
    private void onAgreementClicked(String id, String key) {
        if (MenuBarController.getAgreementInterface() != null) {
            if (MenuBarController.getAgreementInterface().agreementAvailable()) {
                if ("com.obtarel.lcm.privacy_agreement".equals(key)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
                } else if ("com.obtarel.lcm.user_agreement".equals(key)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
                }
            }
        }
    }

    /**
     * 帐号登录提交
     */
    private void onSubmitClicked() {
        if (mAgreementChecked) {
            // Input text is passed as typed; startLogin decides when the progress runnable runs.
            AccountLoginUtils.getInstance(mContext).startLogin(accountInput.getText().toString(), passwordInput.getText().toString(), new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
        } else {
            // Shown when the entry variant has agreements and the box is still unchecked.
            ToastUtils.showShortToast(mContext, R.getString("dena_store_auth_agreement_confirm_warning"));
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in order, with submit, back and forgot password first, since those
        // views always exist.
        int id = view.getId();
        if (id == submitButton.getId()) {
            onSubmitClicked();
        } else if (id == backButton.getId()) {
            // With no listener set, back does nothing. Dismissing first closes this dialog before
            // the listener acts.
            if (mOnBackClickListener != null) {
                dismiss();
                mOnBackClickListener.onBackClick(AccountLoginDialog.this);
            }
        } else if (id == forgotPasswordButton.getId()) {
            ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext);
            forgetPasswordDialog.show();
        } else if (checkboxLayout != null && id == checkboxLayout.getId()) {
            onCheckboxClicked();
        } else if (agreement1 != null && id == agreement1.getId()) {
            onAgreementClicked("1", "com.obtarel.lcm.privacy_agreement");
        } else if (agreement2 != null && id == agreement2.getId()) {
            onAgreementClicked("2", "com.obtarel.lcm.user_agreement");
        }
    }

    private void applySkin() {
        if (!LCXSkin.available(mContext)) {
            return;
        }

        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and views
        // are added below.
        List<LCXSkin.Styleable> views = new ArrayList<>(Arrays.asList(
                new LCXSkin.Styleable(dialogLayout, LCXSkin.Style.DIALOG_B),

                new LCXSkin.Styleable(backButton, LCXSkin.Style.ICON_BACK),
                new LCXSkin.Styleable(titleIcon, LCXSkin.Style.ICON_ACCOUNT_LOGIN),
                new LCXSkin.Styleable(titleText, LCXSkin.Style.TITLE_B1),

                new LCXSkin.Styleable(accountInput, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(passwordInput, LCXSkin.Style.INPUT),

                new LCXSkin.Styleable(forgotPasswordButton, LCXSkin.Style.CONTENT_C2),

                new LCXSkin.Styleable(submitButton, LCXSkin.Style.BUTTON_LONG)
        ));

        if (isEntryDialog) {

            // Same test as setAgreementLayout, so the agreement views added here were already
            // found and are non-null.
            if (showAgreementLayout()) {
                views.addAll(Arrays.asList(
                        new LCXSkin.Styleable(checkbox, LCXSkin.Style.CHECKBOX),
                        new LCXSkin.Styleable(agreementText1, LCXSkin.Style.CONTENT_C1),
                        new LCXSkin.Styleable(agreementText2, LCXSkin.Style.CONTENT_C1),
                        new LCXSkin.Styleable(agreement1, LCXSkin.Style.CONTENT_C2),
                        new LCXSkin.Styleable(agreement2, LCXSkin.Style.CONTENT_C2)
                ));
            }

            // Each alternate method is skinned only when its method name is set, using its own
            // icon style and a shared title style.
            if (mLeftMethod != null) {
                views.add(new LCXSkin.Styleable(mIconLeft, getStyle(mLeftMethod)));
                views.add(new LCXSkin.Styleable(mTextLeft, LCXSkin.Style.TITLE_B2));
            }
            if (mRightMethod != null) {
                views.add(new LCXSkin.Styleable(mIconRight, getStyle(mRightMethod)));
                views.add(new LCXSkin.Styleable(mTextRight, LCXSkin.Style.TITLE_B2));
            }
        }

        LCXSkin.apply(mContext, views);
    }

    /**
     * Returns null for any method other than the three listed.
     */
    private LCXSkin.Style getStyle(String method) {
        LCXSkin.Style iconStyle = null;
        switch (method) {
            case "oneClick":
                iconStyle = LCXSkin.Style.ICON_ONE_CLICK_LOGIN;
                break;
            case "pwd":
                iconStyle = LCXSkin.Style.ICON_ACCOUNT_LOGIN;
                break;
            case "mobile":
                iconStyle = LCXSkin.Style.ICON_MOBILE_LOGIN;
                break;
        }
        return iconStyle;
    }
}
