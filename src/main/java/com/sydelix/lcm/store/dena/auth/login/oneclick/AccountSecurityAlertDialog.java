/*
 * A two-button modal alert that neither back nor an outside touch can close, so only its buttons
 * dismiss it. At construction the layout and view ids are resolved by name through LCXResources,
 * and skin styles are then applied to the views found. Continue runs an optional listener and then
 * dismisses; back only dismisses.
 */
package com.sydelix.lcm.store.dena.auth.login.oneclick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.LCXResources;

public class AccountSecurityAlertDialog extends Dialog {

    private final LCXResources mResource;
    private View dialogView;
    private TextView title;
    private TextView content;
    private TextView btnOk;
    private TextView btnBack;
    private BtnOkListener btnOkListener;

    public AccountSecurityAlertDialog(Context context) {
        // The theme is looked up by the style name LCMBaseShareDialog.
        this(context, LCXResources.getInstance(context).getStyleId("LCMBaseShareDialog"));
    }

    public AccountSecurityAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        mResource = LCXResources.getInstance(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView must run before applySkin, because applySkin styles the view fields that
        // initView assigns.
        initView();
        applySkin(context);
    }

    private void applySkin(Context context) {
        LCXSkin.apply(context, new LCXSkin.Styleable[]{
                new LCXSkin.Styleable(dialogView, LCXSkin.Style.DIALOG_C),
                new LCXSkin.Styleable(title, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(content, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(btnBack, LCXSkin.Style.BUTTON_SHORT),
                new LCXSkin.Styleable(btnOk, LCXSkin.Style.BUTTON_SECONDARY)
        });
    }

    private void initView() {
        setContentView(mResource.getLayoutId("dena_store_account_security_alert_dialog"));
        dialogView = findViewById(mResource.getId("dialog"));
        title = (TextView) findViewById(mResource.getId("title"));
        content = (TextView) findViewById(mResource.getId("content"));

        btnOk = (TextView) findViewById(mResource.getId("continue_button"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional. It runs before dismiss, so it sees the dialog still
                // showing.
                if (btnOkListener != null) {
                    btnOkListener.onClick(view);
                }
                dismiss();
            }
        });
        btnBack = (TextView) findViewById(mResource.getId("back_button"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setBtnOkListener(BtnOkListener btnOkListener) {
        this.btnOkListener = btnOkListener;
    }

    public interface BtnOkListener {
        void onClick(View btnOk);
    }
}
