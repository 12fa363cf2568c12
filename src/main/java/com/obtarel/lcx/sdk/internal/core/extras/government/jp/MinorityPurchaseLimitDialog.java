/*
 * Shows a purchase-limit notice that cannot be cancelled, with a close icon and a back button. The
 * body comes from MinorityHelper's limit text, with its #{amount} and #{total} placeholders filled
 * from the PurchaseLimitEntity passed to the constructor. Both buttons dismiss first and then
 * report through the back or close listener. Close falls back to the back listener when no close
 * listener is set.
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
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.PurchaseLimitEntity;

public class MinorityPurchaseLimitDialog extends Dialog implements View.OnClickListener {

    private final LCXResources R;

    private OnCloseClickListener onCloseClickListener;
    private OnBackClickListener onBackClickListener;
    /**
     * Read only in initView, which runs from onCreate when the dialog is first shown, so the value
     * set by the constructor is in place by then.
     */
    private PurchaseLimitEntity purchaseLimitEntity;

    private TextView title;
    private TextView content;
    private ImageView btnClose;
    private TextView btnBack;

    public MinorityPurchaseLimitDialog(Context context, PurchaseLimitEntity purchaseLimitEntity) {
        this(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
        // Assigned after this(...) because the call to another constructor has to come first; the
        // theme constructor alone leaves this null.
        this.purchaseLimitEntity = purchaseLimitEntity;
    }

    /**
     * Used directly, this constructor leaves purchaseLimitEntity null, and the body then shows the
     * limit text with its placeholders unfilled.
     */
    public MinorityPurchaseLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
        R = LCXResources.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        applySkin();
    }

    private void initView() {
        setContentView(R.getLayoutId("lcx_jp_minority_purchase_limit_dialog"));

        title = findViewById(R.getId("title"));
        content = findViewById(R.getId("content"));
        btnClose = findViewById(R.getId("close_button"));
        btnClose.setOnClickListener(this);
        btnBack = findViewById(R.getId("back_button"));
        btnBack.setOnClickListener(this);

        MinorityTextEntity entity = MinorityHelper.getMinorityLimitEntity();
        if (entity != null) {
            title.setText(entity.getTitle());
            String text = entity.getContent();
            // Placeholders are filled only when both the text and the entity exist. For example,
            // "Limit #{amount} of #{total}" with amount "1000" and total "5000" becomes "Limit
            // 1000 of 5000".
            if (text!=null && purchaseLimitEntity!=null) {
                String amount = purchaseLimitEntity.getAmount();
                String total = purchaseLimitEntity.getTotal();
                // String.replace substitutes every occurrence of each placeholder, not just the
                // first.
                content.setText(text.replace("#{amount}", amount).replace("#{total}", total));
            } else {
                // Reached when there is no entity or no text. text may be null here, in which case
                // the content view shows no text.
                content.setText(text);
            }
        }
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable(title, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(content, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(btnClose, LCXSkin.Style.ICON_CLOSE),
                new LCXSkin.Styleable(btnBack, LCXSkin.Style.BUTTON_LONG)
        );
    }

    // region OnBackClickListener
    public interface OnBackClickListener {
        void onBack(DialogInterface dialog);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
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
        // Back always goes to the back listener only; close is the button that can fall through to
        // it.
        if (id == btnBack.getId()) {
            dismiss();
            if (onBackClickListener != null) {
                onBackClickListener.onBack(this);
            }

        } else if (id == btnClose.getId()) {
            dismiss();
            // without a close listener, closing acts like going back
            if (onCloseClickListener == null) {
                if (onBackClickListener != null) {
                    onBackClickListener.onBack(this);
                }
            } else {
                onCloseClickListener.onClose(this);
            }
        }
    }



}
