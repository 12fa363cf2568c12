/*
 * Account-centre helpers: the debug-mode flag, the default item codes (one per
 * settings_account_info_item_* label) and the hidden switch that opens the LCX debug tool.
 */
package com.obtarel.store.dstore.auth.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugTool;

import java.util.ArrayList;
import java.util.List;

public class AccountUtils {

    private static final String ITEM_LABEL_PREFIX = "settings_account_info_item_";

    /**
     * The account-centre items in grid order, used when the server sends no item list.
     */
    private static final String[] ITEM_CODES = {
            "password", "phone", "email", "bindAccount", "cancellation", "inherit", "scan",
            "privatePolicy", "userAgreement", "logout"
    };

    public static boolean isDebugMode() {
        return CommonCapabilities.getInstance().isDebugMode();
    }

    /**
     * The item codes that have a label string.
     */
    public static String[] getDefaultItemCodes(Context context) {
        LCXResources resources = LCXResources.getInstance(context);
        List<String> codes = new ArrayList<>();
        for (String code : ITEM_CODES) {
            if (!TextUtils.isEmpty(resources.getString(getItemLabelName(code)))) {
                codes.add(code);
            }
        }
        return codes.toArray(new String[0]);
    }

    /**
     * The label string name of an item code: "bindAccount" gives
     * settings_account_info_item_bind_account.
     */
    public static String getItemLabelName(String itemCode) {
        StringBuilder sb = new StringBuilder(ITEM_LABEL_PREFIX);
        for (char c : itemCode.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Called from the account dialog's timer thread: the debug menu bar is a window, so it is
     * shown on the UI thread.
     */
    public static void openDebugTool(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugTool.showDebugMenuBar(activity);
            }
        });
    }
}
