/*
 * A message dialog of the account inheritance (transfer) flow: title, message and one button that
 * closes it.
 */
package com.obtarel.store.dstore.auth.settings.inherit;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;

/**
 * Only the texts vary, so the caller supplies already resolved strings, not resource names.
 */
public class AccountInheritMessageDialog extends Dialog {

    public AccountInheritMessageDialog(Activity activity, String title, String message, String button) {
        super(activity, LCXResources.getInstance(activity).getStyleId("LCMBaseTransparentDialog"));
        LCXResources resource = LCXResources.getInstance(activity);
        setContentView(resource.getLayoutId("dena_store_inherit_message_dialog"));
        // Touching outside does nothing; only the button closes the dialog.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(resource.getId("dena_store_inherit_message_title"))).setText(title);
        ((TextView) findViewById(resource.getId("dena_store_inherit_message_content"))).setText(message);
        TextView buttonTv = findViewById(resource.getId("dena_store_inherit_message_button"));
        buttonTv.setText(button);
        buttonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does nothing beyond dismissing; no result is reported back.
                dismiss();
            }
        });
    }
}
