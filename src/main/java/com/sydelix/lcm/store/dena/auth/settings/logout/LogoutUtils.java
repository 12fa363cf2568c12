/*
 * Creates a new LogoutDialog for the given activity and shows it at once, logging each request.
 */
package com.sydelix.lcm.store.dena.auth.settings.logout;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMLog;

public class LogoutUtils {

    public static void showLogoutDialog(final Activity activity){
        LCMLog.d("showLogoutDialog");
        LogoutDialog logoutDialog = new LogoutDialog(activity);
        logoutDialog.show();
    }

}
