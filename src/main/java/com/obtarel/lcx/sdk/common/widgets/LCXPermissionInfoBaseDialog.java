/*
 * Base of the dialog that explains a permission before the system asks for it. Games may subclass
 * it (LCXSDK.initPermissionDescriptionDialog); PermissionInfoDefaultDialog is the SDK's own.
 */
package com.obtarel.lcx.sdk.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class LCXPermissionInfoBaseDialog extends Dialog {

    /**
     * Set by PermissionUtils for each permission step; the subclass calls it from its buttons.
     */
    protected OnItemClickListener mOnItemClickListener;

    public LCXPermissionInfoBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public abstract LCXPermissionInfoBaseDialog setTitleText(CharSequence txt);

    public abstract LCXPermissionInfoBaseDialog setContentText(CharSequence txt);

    public abstract LCXPermissionInfoBaseDialog setCancelButtonText(CharSequence txt);

    public abstract LCXPermissionInfoBaseDialog setOkButtonText(CharSequence txt);

    public abstract CharSequence getTitleText();

    public abstract CharSequence getContentText();

    public abstract CharSequence getCancelButtonText();

    public abstract CharSequence getOkButtonText();

    /**
     * The text explaining the given permission, or null/empty to use the SDK's default text.
     */
    public abstract CharSequence getPermissionInstruction(String permission);

    /**
     * A copy of this dialog (its texts) on another activity.
     */
    public abstract LCXPermissionInfoBaseDialog recreate(Activity activity);

    public interface OnItemClickListener {
        void onCancelClicked(DialogInterface dialog);

        void onOkClicked(DialogInterface dialog);
    }
}
