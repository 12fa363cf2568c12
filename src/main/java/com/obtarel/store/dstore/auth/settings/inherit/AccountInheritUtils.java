/*
 * Account inheritance (transfer to another device): asks the store server for a transfer code,
 * copies it and shows it with the inheritance id; the other device signs in with both.
 */
package com.obtarel.store.dstore.auth.settings.inherit;

import android.app.Activity;

import com.obtarel.http.okhttp.callback.JsonCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds only a static method, and no state is kept between calls.
 */
public class AccountInheritUtils {

    /**
     * Every call issues a new code, which replaces the previous one.
     */
    public static void inheritAccount(final Activity activity, final AccountResult entity,
                                      final AccountDialog.FunctionCallback callback) {
        // entity and callback are dereferenced without checks in the success path, so callers must
        // pass both.
        final LCXResources resource = LCXResources.getInstance(activity);
        // The POST carries an empty body map; the server works out the account itself.
        HttpHelper.obtain().post(AuthApi.getInheritCodeApi(), new HashMap<String, Object>(), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // optString gives a string even when the key is absent, so the copy and the
                // message below never see null.
                String code = response.optString("inheritCode");
                AppUtil.copyToClipboard(activity, code);
                ToastUtils.showShortToast(activity, resource.getString("dena_store_tw_account_inherit_copy_code_tips"));
                // Builds the description, a blank line, then an id line and a code line, each with
                // its label and a space before the value.
                String message = resource.getString("dena_store_tw_account_inherit_code_desc_text")
                        + "\n\n" + resource.getString("settings_account_info_id_text") + " " + response.optString("inheritId")
                        + "\n" + resource.getString("dena_store_tw_account_inherit_code_text") + " " + code;
                new AccountInheritMessageDialog(activity, resource.getString("dena_store_tw_account_inherit_text"),
                        message, resource.getString("dena_store_tw_account_inherit_login_across_devices_ok")).show();
                // Marks the "inherit" item as done when the entity has one, before the callback
                // receives the updated entity.
                AccountResult.Item item = entity.findItem("inherit");
                if (item != null) {
                    item.setStatus(1);
                }
                callback.onComplete(entity);
            }

            @Override
            public void onFailure(HttpError error) {
                // On failure only a toast appears; the entity is unchanged and callback is not
                // called.
                StoreLog.e("get inherit code failed: " + error);
                ToastUtils.showShortToast(activity, resource.getString("dena_store_tw_account_inherit_reset_code_failed"));
            }
        });
    }
}
