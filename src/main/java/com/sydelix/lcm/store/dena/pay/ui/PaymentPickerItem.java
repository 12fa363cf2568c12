/*
 * Builds one picker row: it inflates the row layout into this RelativeLayout, exposes the icon and
 * text views for the adapter to fill, and implements Checkable so the ListView's check state is
 * shown on the inner CheckBox. mChecked holds the state, and the CheckBox only displays it.
 */
package com.sydelix.lcm.store.dena.pay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.LCXResources;

/**
 * payment选择按钮item规则
 */
public class PaymentPickerItem extends RelativeLayout implements Checkable {

    private final LCXResources R;
    private ImageView mIcon;
    private TextView mText;
    private CheckBox mCheckbox;
    private boolean mChecked;

    public PaymentPickerItem(Context context) {
        super(context);
        R = LCXResources.getInstance(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.getLayoutId("denastore_payment_picker_item"), this);

        mIcon = (ImageView) findViewById(R.getId("item_icon"));
        mText = (TextView) findViewById(R.getId("item_text"));
        mCheckbox = (CheckBox) findViewById(R.getId("checkbox"));

        // Applies the INPUT skin style to the label only.
        LCXSkin.apply(context, new LCXSkin.Styleable[]{new LCXSkin.Styleable(mText, LCXSkin.Style.INPUT)});

    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getText() {
        return mText;
    }


    @Override
    public void setChecked(boolean checked) {
        // Only a real change updates state. The null check allows a layout that has no "checkbox"
        // view.
        if (checked != mChecked) {
            mChecked = checked;
            if (mCheckbox != null) {
                mCheckbox.setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Flips through setChecked, so the CheckBox stays in step with mChecked.
        setChecked(!mChecked);
    }
}
