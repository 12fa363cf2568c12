/*
 * Shows a logout confirmation dialog that can only be closed with its buttons. The constructor
 * loads the layout, wires the buttons, then styles the views. Each button closes the dialog and
 * tells the listener: back gives onCancel, logout gives onLogout (the caller does the logout).
 */
package com.obtarel.store.dstore.auth.settings.logout;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class LogoutDialog extends Dialog{

    private RelativeLayout mContentLayout;
    private TextView mContentTv;
    private Button mBackBtn;
    private Button mLogoutBtn;

    public LogoutDialog(final Activity activity, final OnLogoutListener listener) {
        // The transparent dialog style is looked up by name at runtime through LCXResources, not
        // through a generated resource constant.
        super(activity, LCXResources.getInstance(activity).getStyleId("LCMBaseTransparentDialog"));
        // initView must run first, because initListener and applySkin use the view fields it
        // assigns and would otherwise meet nulls.
        initView();
        initListener(listener);
        applySkin();
    }

    private void initView() {
        LCXResources mResource = LCXResources.getInstance(getContext());
        setContentView(mResource.getLayoutId("dena_store_logout_dialog"));

        mContentLayout = findViewById(mResource.getId("dena_store_logout_layout_content"));
        mContentTv = findViewById(mResource.getId("dena_store_logout_tv_content"));
        mBackBtn = findViewById(mResource.getId("dena_store_logout_btn_back"));
        mLogoutBtn = findViewById(mResource.getId("dena_store_logout_btn_logout"));

        // With both settings off, the back key and taps outside do nothing, so the buttons are the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener(final OnLogoutListener listener) {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCancel();
            }
        });

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onLogout();
            }
        });
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.DIALOG_C),
                new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(mBackBtn, LCXSkin.Style.BUTTON_SECONDARY),
                new LCXSkin.Styleable(mLogoutBtn, LCXSkin.Style.BUTTON_SHORT));
    }

    public interface OnLogoutListener {
        void onLogout();

        void onCancel();
    }

}
