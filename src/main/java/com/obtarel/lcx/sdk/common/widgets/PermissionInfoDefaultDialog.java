/*
 * Shows a non-cancelable two-button dialog that asks the user to permit or deny a permission,
 * built from a layout and styles looked up by name through LCXResources. The constructor inflates
 * the layout, wires both buttons to this instance and applies skin styles, in that order. The
 * static factories and recreate then fill the title, message and button texts through chainable
 * setters. A tap on either button goes through onClick to the inherited item-click listener as an
 * ok or cancel event.
 */
package com.obtarel.lcx.sdk.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class PermissionInfoDefaultDialog extends LCXPermissionInfoBaseDialog implements View.OnClickListener {

    private View mContentView;
    private Button mDeniedBtn;
    private Button mPermitBtn;
    private TextView mMsgTv;
    private TextView mTitleTv;

    /**
     * Order matters here: initListener and applySkin dereference the views that initView finds, so
     * initView must run first or they would throw a NullPointerException.
     */
    protected PermissionInfoDefaultDialog(Context context) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        LCXResources mResources = LCXResources.getInstance(getContext());
        // The layout must be set before the findViewById calls below, otherwise they would find
        // nothing.
        setContentView(mResources.getLayoutId("lcx_permission_default_dialog"));
        mContentView = findViewById(mResources.getId("lcx_permission_default_content"));
        mMsgTv = findViewById(mResources.getId("lcx_permission_default_message"));
        mTitleTv = findViewById(mResources.getId("lcx_permission_default_title"));
        mDeniedBtn = findViewById(mResources.getId("lcx_permission_default_btn_denied"));
        mPermitBtn = findViewById(mResources.getId("lcx_permission_default_btn_permit"));

        // With both flags off, neither the back key nor a touch outside dismisses the dialog, so
        // the user leaves it only through one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void applySkin() {
        LCXSkin.apply(getContext(), new LCXSkin.Styleable[] {
                new LCXSkin.Styleable(mContentView, LCXSkin.Style.DIALOG_C),
                new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(mMsgTv, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(mPermitBtn, LCXSkin.Style.BUTTON_SHORT),
                new LCXSkin.Styleable(mDeniedBtn, LCXSkin.Style.BUTTON_SECONDARY),
        });
    }

    private void initListener() {
        mDeniedBtn.setOnClickListener(this);
        mPermitBtn.setOnClickListener(this);
    }

    @Override
    public PermissionInfoDefaultDialog setTitleText(CharSequence txt) {
        // A null argument leaves the current text untouched, so create(activity, null, ...) keeps
        // whatever title the layout defines; the other setters follow the same rule.
        if(mTitleTv != null && txt != null) {
            mTitleTv.setText(txt);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setContentText(CharSequence txt) {
        LCXLog.e("setContentText: " + txt);
        if(mMsgTv != null && txt != null) {
            mMsgTv.setText(txt);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setCancelButtonText(CharSequence txt) {
        if(mDeniedBtn != null && txt != null) {
            mDeniedBtn.setText(txt);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setOkButtonText(CharSequence txt) {
        if(mPermitBtn != null && txt != null) {
            mPermitBtn.setText(txt);
        }
        return this;
    }

    @Override
    public CharSequence getTitleText() {
        // These getters return null only when the view was not found; recreate relies on them to
        // carry the texts over.
        return mTitleTv == null ? null : mTitleTv.getText();
    }

    @Override
    public CharSequence getContentText() {
        return mMsgTv == null ? null : mMsgTv.getText();
    }

    @Override
    public CharSequence getCancelButtonText() {
        return mDeniedBtn == null ? null : mDeniedBtn.getText();
    }

    @Override
    public CharSequence getOkButtonText() {
        return mPermitBtn == null ? null : mPermitBtn.getText();
    }

    /**
     * Always returns null; this dialog supplies no per-permission instruction.
     */
    @Override
    public CharSequence getPermissionInstruction(String permission) {
        return null;
    }

    @Override
    public PermissionInfoDefaultDialog recreate(Activity activity) {
        // Builds a fresh dialog on the given activity and copies only the four texts; nothing else
        // from this instance, such as the click listener, is set on the copy here.
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(getTitleText())
                .setContentText(getContentText())
                .setOkButtonText(getOkButtonText())
                .setCancelButtonText(getCancelButtonText());
    }

    public static PermissionInfoDefaultDialog create(final Activity activity, final String title, final String msg, final String okBtnText, final String cancelBtnText) {
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(title)
                .setContentText(msg)
                .setOkButtonText(okBtnText)
                .setCancelButtonText(cancelBtnText);
    }

    /**
     * Uses the default title and button strings from resources; the message is never set here, so
     * it keeps the layout text until setContentText is called.
     */
    public static PermissionInfoDefaultDialog createDefault(final Activity activity) {
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(LCXResources.getInstance(activity).getString("lcx_permission_title_default_text"))
                .setCancelButtonText(LCXResources.getInstance(activity).getString("lcx_permission_button_default_cancel_text"))
                .setOkButtonText(LCXResources.getInstance(activity).getString("lcx_permission_button_default_ok_text"));
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; a click is dropped when no item-click listener has
        // been assigned.
        if(v.getId() == mPermitBtn.getId()) {
            if(mOnItemClickListener != null) {
                mOnItemClickListener.onOkClicked(this);
            }
        } else if(v.getId() == mDeniedBtn.getId()) {
            if(mOnItemClickListener != null) {
                mOnItemClickListener.onCancelClicked(this);
            }
        }
    }
}
