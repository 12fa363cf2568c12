/*
 * Creates a new LogoutDialog for the given activity and listener and shows it at once, logging each
 * request.
 */
package com.obtarel.store.dstore.auth.settings.logout;

import android.app.Activity;

import com.obtarel.store.common.utils.StoreLog;

public class LogoutUtils {

    public static void showLogoutDialog(final Activity activity, LogoutDialog.OnLogoutListener listener){
        StoreLog.d("showLogoutDialog");
        LogoutDialog logoutDialog = new LogoutDialog(activity, listener);
        logoutDialog.show();
    }

}
