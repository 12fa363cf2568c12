/*
 * Debounces clicks: a repeat click on the same view id within 1000 ms is refused, while a click on
 * a different id passes at once.
 */
package com.obtarel.store.dstore.auth.utils;

import android.view.View;

public class ClickUtils {
    private static long lastClickTime = 0;
    private static long lastClickViewId = 0;

    public static boolean clickable(View view) {
        if (view != null) {
            return clickable(view.getId());
        }
        return false;
    }

    /**
     * Only an accepted click updates the stored id and time, so refused clicks do not extend the
     * wait; e.g. clicks at 0, 600 and 1000 ms on one id give true, false, true.
     */
    public static boolean clickable(long viewId) {
        boolean clickable = valid(viewId);
        if (clickable) {
            lastClickViewId = viewId;
            lastClickTime = System.currentTimeMillis();
        }
        return clickable;
    }

    private static boolean valid(long viewId) {
        return lastClickViewId != viewId || System.currentTimeMillis() - lastClickTime >= 1000;
    }
}
