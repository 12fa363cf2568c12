/*
 * A simple non-cancelable alert in the SDK's look: a title, a message and a button that closes the
 * dialog and then runs its click listener. Setters are chainable.
 */
package com.obtarel.lcx.sdk.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class LCXAlertDialog extends Dialog {
    private final View mContentLayout;
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final Button mNegativeBtn;

    public LCXAlertDialog(Activity activity) {
        // The theme id must be known before super() runs, so LCXResources is looked up inline here
        // and again below.
        super(activity, LCXResources.getInstance(activity).getStyleId("LCXThemeDialog"));
        LCXResources resources = LCXResources.getInstance(activity);
        // The layout must be set first: the findViewById calls below look up ids by name inside
        // it.
        setContentView(resources.getLayoutId("lcx_alert_dialog"));
        mContentLayout = findViewById(resources.getId("lcx_alert_layout_content"));
        mTitleTv = findViewById(resources.getId("lcx_alert_tv_title"));
        mMessageTv = findViewById(resources.getId("lcx_alert_tv_message"));
        mNegativeBtn = findViewById(resources.getId("lcx_alert_btn_negative"));
        // With both flags off, Back and taps outside do nothing; the negative button is the
        // dialog's own way to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Container, title and message are skinned once here; the button is skinned in
        // setNegativeButton, because its style comes from the caller.
        LCXSkin.apply(activity,
                new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.DIALOG_C),
                new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(mMessageTv, LCXSkin.Style.CONTENT_C1));
    }

    public LCXAlertDialog setTitleText(CharSequence title) {
        mTitleTv.setText(title);
        return this;
    }

    public LCXAlertDialog setMessageText(CharSequence message) {
        mMessageTv.setText(message);
        return this;
    }

    /**
     * style must not be null, as its skinStyle is read directly; each call replaces the earlier
     * text, skin and listener.
     */
    public LCXAlertDialog setNegativeButton(LCXStyle.ButtonStyle style, CharSequence text, final View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        LCXSkin.apply(getContext(), new LCXSkin.Styleable(mNegativeBtn, style.skinStyle));
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // closed; a null listener only closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }
}
