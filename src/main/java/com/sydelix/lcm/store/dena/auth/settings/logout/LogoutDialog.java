/*
 * Shows a logout confirmation dialog that can only be closed with its buttons. The constructor
 * loads the layout, wires the buttons, then styles the views. Back only closes the dialog. Logout
 * passes the login method and listener held in DenaAuthProvider's static fields to
 * AuthUtils.logout, then finishes the host activity.
 */
package com.sydelix.lcm.store.dena.auth.settings.logout;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.store.dena.auth.DenaAuthProvider;
import com.sydelix.lcm.store.dena.auth.utils.AuthUtils;

public class LogoutDialog extends Dialog{

    private RelativeLayout mContentLayout;
    private TextView mContentTv;
    private Button mBackBtn;
    private Button mLogoutBtn;

    public LogoutDialog(final Activity activity) {
        // The transparent dialog style is looked up by name at runtime through LCMResource, not
        // through a generated resource constant.
        super(activity, LCMResource.getInstance(activity).getStyle("LCMBaseTransparentDialog"));
        // initView must run first, because initListener and applySkin use the view fields it
        // assigns and would otherwise meet nulls.
        initView();
        initListener(activity);
        applySkin();
    }

    private void initView() {
        LCMResource mResource = LCMResource.getInstance(getContext());
        setContentView(mResource.getLayoutForId("dena_store_logout_dialog"));

        mContentLayout = findViewById(mResource.getId("dena_store_logout_layout_content"));
        mContentTv = findViewById(mResource.getId("dena_store_logout_tv_content"));
        mBackBtn = findViewById(mResource.getId("dena_store_logout_btn_back"));
        mLogoutBtn = findViewById(mResource.getId("dena_store_logout_btn_logout"));

        // With both settings off, the back key and taps outside do nothing, so the buttons are the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener(final Activity activity) {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthUtils.logout(DenaAuthProvider.mCurrentLoginMethod, activity, DenaAuthProvider.mLogoutListener);
                // The activity is finished right after the logout call, and the dialog is not
                // dismissed here.
                activity.finish();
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

}
