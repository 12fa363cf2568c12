/*
 * Inflates the debug tool layout into itself and, on click, opens a settings dialog that is
 * created on the first click and reused after that; configuration changes reach that dialog only
 * once it exists.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obtarel.lcx.sdk.common.LCXResources;

/**
 * Debug menu view for debugging
 */
public class DebugMenuView extends RelativeLayout {

    private DebugSettingDialog settingWindow;

    public DebugMenuView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflate view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly to this layout.
        inflater.inflate(LCXResources.getInstance(context).getLayoutId("lcx_debug_tool_view"), this);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (settingWindow != null) {
            settingWindow.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public boolean performClick() {
        // perform a click on this view
        showDebugSettingDialog();
        // The dialog is shown first; super.performClick still runs any attached click listener.
        return super.performClick();
    }

    private void showDebugSettingDialog() {
        if (settingWindow == null) {
            settingWindow = new DebugSettingDialog(getContext());
        }
        if (!settingWindow.isShowing()) {
            settingWindow.show();
        }
    }

}
