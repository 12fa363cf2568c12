/*
 * Asks the user an underage question in a modal dialog and reports the answer once through
 * Listener.onChecked. The constructor inflates the layout, sets the texts from LCXResources, wires
 * the two buttons and then applies skin styles. This order matters, because the last two steps use
 * views found in initView. Back presses and outside taps are disabled, so the buttons are the only
 * way out.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.google;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class CheckUnderageDialog extends Dialog {
    /**
     * Called after the dialog has been dismissed by either button, with the value that button
     * passes.
     */
    public interface Listener {
        void onChecked(boolean isUnderage);
    }

    private final Listener mListener;

    // View
    private RelativeLayout mContentLayout;
    private TextView mContentTv;
    private Button mAgreeBtn, mDisagreeBtn;

    public CheckUnderageDialog(Context context, Listener listener) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
        mListener = listener;

        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        LCXResources resources = LCXResources.getInstance(getContext());
        setContentView(resources.getLayoutId("lcx_check_underage_dialog"));
        mContentLayout = findViewById(resources.getId("lcx_check_underage_layout_content"));
        mContentTv = findViewById(resources.getId("lcx_check_underage_content_text"));
        mAgreeBtn = findViewById(resources.getId("lcx_check_underage_btn_agree"));
        mDisagreeBtn = findViewById(resources.getId("lcx_check_underage_btn_disagree"));

        mContentTv.setText(resources.getString("lcx_check_underage_message"));
        mAgreeBtn.setText(resources.getString("lcx_check_underage_agree_text"));
        mDisagreeBtn.setText(resources.getString("lcx_check_underage_disagree_text"));
        // Lets a long message scroll inside the TextView instead of growing the dialog.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // With both cancel paths off, only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        // Each button dismisses first and then calls the listener, so a listener that opens
        // another dialog does so after this one is gone; with a null listener the dialog simply
        // closes.
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onChecked(false);
                }
            }
        });
        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onChecked(true);
                }
            }
        });
    }

    private void applySkin() {
        // Pairs each view with a skin style; the array size must match the four entries filled in
        // below, or LCXSkin.apply receives a null slot.
        LCXSkin.Styleable[] items = new LCXSkin.Styleable[4];
        items[0] = new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.DIALOG_C);
        items[1] = new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1);
        items[2] = new LCXSkin.Styleable(mDisagreeBtn, LCXSkin.Style.BUTTON_SECONDARY);
        items[3] = new LCXSkin.Styleable(mAgreeBtn, LCXSkin.Style.BUTTON_SHORT);
        LCXSkin.apply(getContext(), items);
    }
}
