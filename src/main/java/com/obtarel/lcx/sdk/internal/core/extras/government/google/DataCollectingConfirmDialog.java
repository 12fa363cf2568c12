/*
 * Asks the user to consent to data collection in a modal dialog and passes the answer to
 * Listener.onChecked. Views are built, the buttons wired and the skin applied in the constructor,
 * in that order, because the later steps use views found in initView. Back presses and outside
 * taps are disabled, so pressing a button is the only way to answer.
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

public class DataCollectingConfirmDialog extends Dialog {
    /**
     * isAgree is true from the agree button and false from the disagree button.
     */
    public interface Listener {
        void onChecked(boolean isAgree);
    }

    private final Listener mListener;

    // View
    private RelativeLayout mContentLayout;
    private TextView mContentTv;
    private Button mAgreeBtn, mDisagreeBtn;

    public DataCollectingConfirmDialog(Context context, Listener listener) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
        mListener = listener;

        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        LCXResources resources = LCXResources.getInstance(getContext());
        setContentView(resources.getLayoutId("lcx_data_collecting_confirm_dialog"));
        mContentLayout = findViewById(resources.getId("lcx_data_collecting_confirm_layout_content"));
        mContentTv = findViewById(resources.getId("lcx_data_collecting_confirm_content_text"));
        mAgreeBtn = findViewById(resources.getId("lcx_data_collecting_confirm_btn_agree"));
        mDisagreeBtn = findViewById(resources.getId("lcx_data_collecting_confirm_btn_disagree"));

        mContentTv.setText(resources.getString("lcx_data_collecting_confirm_message"));
        mAgreeBtn.setText(resources.getString("lcx_data_collecting_confirm_agree_text"));
        mDisagreeBtn.setText(resources.getString("lcx_data_collecting_confirm_disagree_text"));
        // Lets a long consent text scroll inside the TextView rather than stretching the dialog.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Both cancel paths are off, so the user cannot leave without choosing a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        // Agree dismisses before notifying, so the listener runs with the dialog already closed; a
        // null listener just closes it.
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onChecked(true);
                }
            }
        });
        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            // Disagree notifies without dismissing, so the dialog stays on screen after the
            // callback unless something else dismisses it.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChecked(false);
                }
            }
        });
    }

    private void applySkin() {
        // Pairs each view with a skin style; the array size must match the four entries filled in
        // below.
        LCXSkin.Styleable[] items = new LCXSkin.Styleable[4];
        items[0] = new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.DIALOG_C);
        items[1] = new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1);
        items[2] = new LCXSkin.Styleable(mAgreeBtn, LCXSkin.Style.BUTTON_SHORT);
        items[3] = new LCXSkin.Styleable(mDisagreeBtn, LCXSkin.Style.BUTTON_SECONDARY);
        LCXSkin.apply(getContext(), items);
    }
}
