/*
 * The floating debug menu bar: puts a DebugMenuView over the activity's content, at the left edge
 * of the screen; a tap on it opens the debug settings.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtarel.lcx.sdk.common.LCXLog;

public class DebugMenuBar {

    private DebugMenuView mMenuView;

    public DebugMenuBar(Activity activity) {
        mMenuView = createView(activity);
    }

    private DebugMenuView createView(Activity activity) {
        DebugMenuView view = new DebugMenuView(activity);
        view.setClickable(true);
        return view;
    }

    public boolean isShowing() {
        // A bar left on a destroyed activity's window is not showing.
        return mMenuView != null && mMenuView.getParent() != null && mMenuView.isAttachedToWindow();
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            LCXLog.w("Debug menu bar: no content view to show on.");
            return;
        }
        // A bar built for another activity is rebuilt, so its dialogs belong to this one.
        if (mMenuView == null || mMenuView.getContext() != activity) {
            dismiss();
            mMenuView = createView(activity);
        }
        if (mMenuView.getParent() != null) {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(mMenuView, lp);
        mMenuView.bringToFront();
    }

    public void dismiss() {
        if (mMenuView != null && mMenuView.getParent() != null) {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mMenuView != null) {
            mMenuView.onConfigurationChanged(activity, newConfig);
        }
    }
}
