/*
 * Shows a confirmation dialog that cannot be cancelled. Its title and body come from
 * MinorityHelper's confirm text, and it has close, left and right buttons. Each button dismisses
 * the dialog first and then reports through whichever listener was set; a button whose listener is
 * unset only dismisses. The right button goes straight to the positive listener. The left button
 * opens a MinorityInputDialog and forwards that dialog's outcome to the negative listener: the
 * entered text on submit, or null on back.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.jp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.internal.repository.entities.init.MinorityTextEntity;

public class MinorityConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Resolves layout, view and style ids by name; kept for the dialog's lifetime and used by
     * initView.
     */
    private final LCXResources R;

    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;
    private OnCloseClickListener onCloseClickListener;

    private TextView title;
    private TextView content;
    private ImageView btnClose;
    private TextView btnLeft;
    private TextView btnRight;

    public MinorityConfirmDialog(Context context) {
        // Themes the dialog with the style resolved by name, so this constructor depends on that
        // style existing in the app's resources.
        this(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
    }

    public MinorityConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        R = LCXResources.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside touches and the back key are both ignored, so the dialog can only close through
        // one of the buttons handled in onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        applySkin();
    }

    private void initView() {
        setContentView(R.getLayoutId("lcx_jp_minority_confirm_dialog"));

        title = findViewById(R.getId("title"));
        content = findViewById(R.getId("content"));
        btnClose = findViewById(R.getId("close_button"));
        btnClose.setOnClickListener(this);
        btnLeft = findViewById(R.getId("button_left"));
        btnLeft.setOnClickListener(this);
        btnRight = findViewById(R.getId("button_right"));
        btnRight.setOnClickListener(this);

        // When MinorityHelper returns null, the title and content text from the layout are left as
        // they are.
        MinorityTextEntity entity = MinorityHelper.getMinorityConfirmEntity();
        if (entity != null) {
            title.setText(entity.getTitle());
            content.setText(entity.getContent());
        }
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable(title, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(content, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(btnClose, LCXSkin.Style.ICON_CLOSE),
                new LCXSkin.Styleable(btnLeft, LCXSkin.Style.BUTTON_SHORT),
                new LCXSkin.Styleable(btnRight, LCXSkin.Style.BUTTON_SHORT)
        );
    }

    // region OnPositiveClickListener
    public interface OnPositiveClickListener {
        void onClick(DialogInterface dialog);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.onPositiveClickListener = listener;
    }
    // endregion

    // region OnNegativeClickListener
    public interface OnNegativeClickListener {
        /**
         * submitText is what the input dialog submitted, in yyyy-MM form, or null when the user
         * went back from that dialog.
         */
        void onClick(DialogInterface dialog, String submitText);
    }

    public void setOnNegativeClickListener(OnNegativeClickListener listener) {
        this.onNegativeClickListener = listener;
    }
    // endregion

    // region OnCloseClickListener
    public interface OnCloseClickListener {
        void onClose(DialogInterface dialog);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.onCloseClickListener = listener;
    }
    // endregion

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by view id, so the close, left and right views in the layout need
        // distinct ids.
        if (id == btnClose.getId()) {
            dismiss();
            if (onCloseClickListener != null) {
                onCloseClickListener.onClose(this);
            }

        } else if (id == btnRight.getId()) {
            dismiss();
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onClick(this);
            }

        } else if (id == btnLeft.getId()) {  /* input view */
            // This dialog is already dismissed when the input dialog appears, but it is still the
            // dialog passed to the negative listener.
            dismiss();
            // Without a negative listener, the left button only dismisses and no input dialog is
            // shown.
            if (onNegativeClickListener!=null) {
                MinorityInputDialog inputDialog = new MinorityInputDialog(getContext());
                inputDialog.setOnBackClickListener(new MinorityInputDialog.OnBackClickListener() {
                    @Override
                    public void onBack(DialogInterface dialog) {
                        // Going back from the input dialog reports null text, so the listener
                        // receives (this, null).
                        onNegativeClickListener.onClick(MinorityConfirmDialog.this, null);
                    }
                });
                inputDialog.setOnSubmitClickListener(new MinorityInputDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmit(DialogInterface dialog, String submitText) {
                        // For example, year 2005 and month 3 entered in the input dialog arrive
                        // here as "2005-03".
                        onNegativeClickListener.onClick(MinorityConfirmDialog.this, submitText);
                    }
                });
                inputDialog.show();
            }
        }
    }
}
