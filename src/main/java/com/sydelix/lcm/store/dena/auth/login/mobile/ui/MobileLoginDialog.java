/*
 * Logs a user in with a mobile number and a verification code, built in one of two layouts chosen
 * by `isEntryDialog`. `onCreate` inflates the layout, looks up the views and styles them, and a
 * single `onClick` routes every tap by view id. The code button hands the number, the chosen area
 * code and `codeTimer` to `MobileUtils`. The timer's Handler then counts the button down and
 * re-enables it. Submit goes ahead only while the inherited `mAgreementChecked` is true, and then
 * passes the raw input texts to `MobileUtils.startLogin`.
 */
package com.sydelix.lcm.store.dena.auth.login.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.store.common.utils.DenaStoreTimerManager;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.sydelix.lcm.store.dena.auth.login.EntryLoginDialog;
import com.sydelix.lcm.store.dena.auth.login.account.utils.AreaCodeUtils;
import com.sydelix.lcm.store.dena.auth.login.mobile.MobileUtils;
import com.obtarel.store.dstore.menubar.MenuBarController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileLoginDialog extends EntryLoginDialog implements View.OnClickListener {

    /**
     * Used as the tick count given to `codeTimer` and again in the Handler to compute the
     * remaining count shown on the button.
     */
    private static final int CODE_PERIOD = 60;

    /**
     * This is set after the `this(...)` call returns. `onCreate` runs later, when the dialog is
     * first shown, so `initView` reads the final value.
     */
    private boolean isEntryDialog;

    private View dialogLayout;
    private ImageView backButton;
    private ImageView titleIcon;
    private TextView titleText;
    private ViewGroup mobileInputLayout;
    private EditText mobileInput;
    private ImageView areaCodeIcon;
    private View areaCodeLayout;
    private TextView areaCodeText;
    private EditText codeInput;
    private TextView codeButton;
    private View checkboxLayout;
    private CheckBox checkbox;
    private TextView agreementText1;
    private TextView agreementText2;
    private TextView agreement1;
    private TextView agreement2;
    private TextView submitButton;

    private List<String> areaCodeData;
    /**
     * This is non-null only after the area code has been opened once. A window that dismissed
     * itself after a row tap is still held here, but it fails the `isShowing` check and is
     * replaced.
     */
    private MobileAreaCodeWindow areaCodeWindow;

    private DenaStoreTimerManager codeTimer;

    public MobileLoginDialog(Context context, boolean isEntryDialog) {
        this(context, LCXResources.getInstance(context).getStyleId("LCMBaseTransparentDialog"));
        this.isEntryDialog = isEntryDialog;
        // This value matches the "mobile" case in `getStyle`.
        mCurrentMethod = "mobile";
    }

    public MobileLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog can't be cancelled by back or an outside touch; it is left through the back
        // button's listener or by the login flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        applySkin();
    }

    private void initView() {
        int contentViewId = isEntryDialog ? R.getLayoutId("dena_store_auth_mobile_login_entry_dialog") : R
                .getLayoutId("dena_store_auth_mobile_login_dialog");
        setContentView(contentViewId);
        dialogLayout = findViewById(R.getId("dialog_layout"));
        backButton = (ImageView) findViewById(R.getId("back_button"));
        titleIcon = (ImageView) findViewById(R.getId("title_icon"));
        titleText = (TextView) findViewById(R.getId("title_text"));
        setMobileCodeLayout();
        // Only the entry layout has agreement and entry sections; the other layout has a visible
        // back button instead.
        if (isEntryDialog) {
            backButton.setVisibility(View.GONE);
            setAgreementLayout();
            setEntryLayout();
        } else {
            // Outside the entry dialog the agreement counts as accepted, so submit is never
            // blocked by it.
            mAgreementChecked = true;
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);
        }
        submitButton = (TextView) findViewById(R.getId("submit_button"));
        submitButton.setOnClickListener(this);
    }

    private void setMobileCodeLayout() {
        mobileInputLayout = (ViewGroup) findViewById(R.getId("mobile_input_layout"));
        mobileInput = (EditText) findViewById(R.getId("mobile_input"));

        areaCodeData = AreaCodeUtils.getAreaCodeList(mContext);
        areaCodeIcon = (ImageView) findViewById(R.getId("area_code_icon"));
        areaCodeText = (TextView) findViewById(R.getId("area_code_text"));
        // The first entry is the default choice. The list must not be empty, or `get(0)` throws.
        areaCodeText.setText(areaCodeData.get(0));
        areaCodeLayout = findViewById(R.getId("area_code_layout"));
        // A single short code narrows the box to 56 dp. For example, "+86" (3 characters) is
        // narrowed, while "+886" (4 characters) keeps the layout width.
        if (areaCodeData.size() == 1 && areaCodeData.get(0).length() < 4) {
            ViewGroup.LayoutParams params = areaCodeLayout.getLayoutParams();
            params.width = DeviceUtil.dip2px(mContext, 56.0F);
            areaCodeLayout.setLayoutParams(params);
        }
        // With one code the layout gets no listener, so the area-code branch of `onClick` can't
        // fire and no popup opens.
        if (areaCodeData.size() > 1) {
            areaCodeLayout.setOnClickListener(this);
        }

        codeInput = (EditText) findViewById(R.getId("code_input"));
        codeButton = (TextView) findViewById(R.getId("code_button"));

        // The no-argument Handler binds to the looper of the thread running `onCreate`, so the
        // button updates run on the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // timer tick: arg1 is the elapsed count
                    case 0:
                        int elapsed = msg.arg1;
                        LCXLog.d("Timer in processing. elapsed: " + elapsed);
                        if (codeButton != null) {
                            codeButton.setEnabled(false);
                            // For example, with `arg1` = 15 the button shows 45. It is disabled
                            // again on each tick so it stays locked while the count runs.
                            int ttl = CODE_PERIOD - elapsed;
                            String str = R.getString("dena_store_tw_auth_mobile_text_verification_resend", ttl);
                            LCXLog.d("Timer in processing. str: " + str);
                            codeButton.setText(str);
                        }
                        break;
                    // timer finished
                    case 1:
                        LCXLog.d("Timer closed.");
                        if (codeButton != null) {
                            // Re-enabling the button here is the only way to request another code
                            // after the first.
                            codeButton.setEnabled(true);
                            codeButton.setText(R.getString("dena_store_tw_auth_mobile_text_verification_obtain"));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The timer is not started here; it is passed to `getVerifyCode` on each code-button tap.
        codeTimer = new DenaStoreTimerManager(handler, 0, 1000, CODE_PERIOD);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void setAccountText(String account) {
        if (mobileInput != null) {
            mobileInput.setText(account);
        }
    }

    private boolean showAgreementLayout() {
        // Agreement controls are shown when the agreement interface reports it is available.
        return MenuBarController.getAgreementInterface() != null
                        && MenuBarController.getAgreementInterface().agreementAvailable();
    }

    private void setAgreementLayout() {
        if (!showAgreementLayout()) {
            mAgreementChecked = true;
            // INVISIBLE rather than GONE keeps the hidden area's space in the layout.
            findViewById(R.getId("agreement_layout")).setVisibility(View.INVISIBLE);
            return;
        }

        // With agreements shown, the user must tick the box before submit goes ahead.
        mAgreementChecked = false;

        checkboxLayout = findViewById(R.getId("checkbox_layout"));
        checkbox = (CheckBox) findViewById(R.getId("agreement_checkbox"));
        // The box can't be toggled directly. Taps on `checkboxLayout` flip `mAgreementChecked` and
        // mirror it into the box, so the two never disagree.
        checkbox.setClickable(false);
        checkbox.setChecked(mAgreementChecked);

        agreementText1 = (TextView) findViewById(R.getId("agreement_text_1"));
        agreementText2 = (TextView) findViewById(R.getId("agreement_text_2"));
        agreement1 = (TextView) findViewById(R.getId("agreement_1"));
        agreement1.setOnClickListener(this);
        agreement2 = (TextView) findViewById(R.getId("agreement_2"));
        agreement2.setOnClickListener(this);

        checkboxLayout.setOnClickListener(this);
    }

    private void onCheckboxClicked() {
        // The layout is disabled while the flag and the box are updated together.
        checkboxLayout.setEnabled(false);
        mAgreementChecked = !mAgreementChecked;
        checkbox.setChecked(mAgreementChecked);
        checkboxLayout.setEnabled(true);
    }

    private void onAgreementClicked(String id, String key) {
        if (MenuBarController.getAgreementInterface() != null) {
            if (MenuBarController.getAgreementInterface().agreementAvailable()) {
                // The keys map to `showAgreement` indices 0 (privacy) and 1 (user). If the
                // interface exists but is unavailable, nothing opens.
                if ("com.obtarel.lcm.privacy_agreement".equals(key)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
                } else if ("com.obtarel.lcm.user_agreement".equals(key)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
                }
            }
        }
    }

    private void onAreaCodeClicked() {
        // A second tap on the area code while the popup is open closes it and flips the icon back.
        if (areaCodeWindow != null && areaCodeWindow.isShowing()) {
            areaCodeWindow.dismiss();
            areaCodeWindow = null;
            areaCodeIcon.setImageResource(R.getDrawableForId("dena_store_icon_down"));
        } else {
            areaCodeWindow = new MobileAreaCodeWindow(mContext, areaCodeData,
                    new MobileAreaCodeWindow.OnSelectListener() {
                @Override
                public void onSelect(String areaCode) {
                    // The chosen text is what the code button later sends as the area code.
                    areaCodeText.setText(areaCode);
                    areaCodeIcon
                            .setImageResource(R.getDrawableForId("dena_store_icon_down"));
                }
            });
            areaCodeIcon.setImageResource(R.getDrawableForId("dena_store_icon_up"));
            areaCodeWindow.show(areaCodeLayout);
        }
    }

    private void onSubmitClicked() {
        if (mAgreementChecked) {
            // The raw, untrimmed texts are passed on. The Runnable lets `MobileUtils` show this
            // dialog's progress indicator when it chooses.
            MobileUtils.getInstance(mContext).startLogin(
                    mobileInput.getText().toString(),
                    codeInput.getText().toString(),
                    new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
            });
        } else {
            ToastUtils.showShortToast(mContext, R.getString("dena_store_auth_agreement_confirm_warning"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first four views are looked up in every layout. The checkbox and agreement views
        // exist only in the entry dialog with agreements shown, hence the null checks below.
        if (id == submitButton.getId()) {
            onSubmitClicked();
            return;
        }
        if (id == backButton.getId()) {
            // Without a listener the back tap does nothing. With one, the dialog is dismissed
            // before the listener is told.
            if (mOnBackClickListener != null) {
                dismiss();
                mOnBackClickListener.onBackClick(this);
            }
            return;
        }
        if (id == codeButton.getId()) {
            // The area code is read from the displayed text, so it is whatever was last chosen or
            // the list's first entry.
            MobileUtils.getInstance(mContext).getVerifyCode(mobileInput.getText().toString(), areaCodeText.getText().toString(), codeTimer);
            return;
        }
        if (id == areaCodeLayout.getId()) {
            onAreaCodeClicked();
            return;
        }
        if (checkboxLayout != null && id == checkboxLayout.getId()) {
            onCheckboxClicked();
            return;
        }
        if (agreement1 != null && id == agreement1.getId()) {
            onAgreementClicked("1",
                    "com.obtarel.lcm.privacy_agreement");
            return;
        }
        if (agreement2 != null && id == agreement2.getId()) {
            onAgreementClicked("2",
                    "com.obtarel.lcm.user_agreement");
        }
    }

    private void applySkin() {
        // If the skin is unavailable, the whole step is skipped and the layout's own styling
        // stays.
        if (!LCXSkin.available(mContext)) {
            return;
        }
        List<LCXSkin.Styleable> list = new ArrayList<LCXSkin.Styleable>(Arrays.asList(
                new LCXSkin.Styleable(dialogLayout, LCXSkin.Style.DIALOG_B),
                new LCXSkin.Styleable(backButton, LCXSkin.Style.ICON_BACK),
                new LCXSkin.Styleable(titleIcon, LCXSkin.Style.ICON_MOBILE_LOGIN),
                new LCXSkin.Styleable(titleText, LCXSkin.Style.TITLE_B1),
                new LCXSkin.Styleable(mobileInputLayout, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(areaCodeText, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(mobileInput, LCXSkin.Style.INPUT_INNER),
                new LCXSkin.Styleable(codeInput, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(codeButton, LCXSkin.Style.BUTTON_SHORT),
                new LCXSkin.Styleable(submitButton, LCXSkin.Style.BUTTON_LONG))
        );
        if (isEntryDialog) {
            // This repeats the condition from `setAgreementLayout`, so these fields have been
            // looked up and are not null.
            if (showAgreementLayout()) {
                list.addAll(Arrays.asList(new LCXSkin.Styleable(checkbox, LCXSkin.Style.CHECKBOX),
                        new LCXSkin.Styleable(agreementText1, LCXSkin.Style.CONTENT_C1),
                        new LCXSkin.Styleable(agreementText2, LCXSkin.Style.CONTENT_C1),
                        new LCXSkin.Styleable(agreement1, LCXSkin.Style.CONTENT_C2),
                        new LCXSkin.Styleable(agreement2, LCXSkin.Style.CONTENT_C2)));

            }
            // The left and right entry views are styled only when the parent has set a method for
            // that side.
            if (mLeftMethod != null) {
                list.add(new LCXSkin.Styleable(mIconLeft, getStyle(mLeftMethod)));
                list.add(new LCXSkin.Styleable(mTextLeft, LCXSkin.Style.TITLE_B2));
            }
            if (mRightMethod != null) {
                list.add(new LCXSkin.Styleable(mIconRight, getStyle(mRightMethod)));
                list.add(new LCXSkin.Styleable(mTextRight, LCXSkin.Style.TITLE_B2));
            }
        }
        LCXSkin.apply(mContext, list);
    }

    private LCXSkin.Style getStyle(String method){
        // An unknown method gives a null style.
        switch (method) {
            case "pwd":
                return LCXSkin.Style.ICON_ACCOUNT_LOGIN;
            case "mobile":
                return LCXSkin.Style.ICON_MOBILE_LOGIN;
            case "oneClick":
                return LCXSkin.Style.ICON_ONE_CLICK_LOGIN;
            default:
                return null;
        }
    }
}
