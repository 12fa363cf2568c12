/*
 * Binds a third-party account (facebook, google, apple, wechat): one row each with its bound state
 * from the store's bind info; a bind runs SettingsTask.bindThirdParty (the provider's sign-in, then
 * the store's bind).
 */
package com.obtarel.store.dstore.auth.settings.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.lcx.sdk.common.utils.JsonUtil;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.model.AccountBindInfo;
import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;

import java.util.ArrayList;
import java.util.List;

public class BindThirdPartyAccountDialog extends Dialog {

    /**
     * The order of these names sets the order of the rows, and each name is spliced into resource
     * names, so "google" looks up "settings_account_info_item_google" for its label and
     * "settings_bind_google_fail" for its error.
     */
    public static final String[] TYPES = {"facebook", "google", "apple", "wechat"};

    private final Activity mActivity;
    private final LCXResources mResource;
    private final AccountResult mEntity;
    private final AccountDialog.FunctionCallback mCallback;
    private final LinearLayout mListLayout;
    private final TextView mErrorTv;

    /**
     * Nothing is shown until the bind info request returns, because the rows are only added from
     * its success callback.
     */
    public BindThirdPartyAccountDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        super(activity, LCXResources.getInstance(activity).getStyleId("LCMBaseTransparentDialog"));
        mActivity = activity;
        mResource = LCXResources.getInstance(activity);
        mEntity = entity;
        mCallback = callback;
        // The layout must be set before any findViewById below, or those lookups find no views.
        setContentView(mResource.getLayoutId("dena_store_settings_bind_dialog"));
        setCanceledOnTouchOutside(false);
        mListLayout = findViewById(mResource.getId("dena_store_settings_bind_list"));
        mErrorTv = findViewById(mResource.getId("dena_store_settings_error"));
        findViewById(mResource.getId("dena_store_settings_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Starts the request last, after mListLayout and mErrorTv are assigned, because both its
        // callbacks write into those views.
        loadBindInfo();
    }

    /**
     * Asks the store for the account's bind info and builds one row per entry of TYPES from it,
     * whatever the server returns.
     */
    private void loadBindInfo() {
        HttpHelper.obtain().get(AuthApi.getBindInfoApi(), null, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                List<AccountBindInfo> infos = JsonUtil.toList(response, new TypeToken<ArrayList<AccountBindInfo>>() {});
                // A type missing from the server's list, or every type when the list is null, gets
                // an unbound row. Names match case-insensitively, and the inner loop does not stop
                // at a match, so if a type appears twice the last entry decides.
                for (String type : TYPES) {
                    boolean bound = false;
                    if (infos != null) {
                        for (AccountBindInfo info : infos) {
                            if (type.equalsIgnoreCase(info.getType())) {
                                bound = info.isBound();
                            }
                        }
                    }
                    addRow(type, bound);
                }
            }

            @Override
            public void onFailure(HttpError e) {
                // On failure no rows are added at all; only the error line shows.
                StoreLog.e("get bind info failed: " + e);
                showError("settings_common_error_server_error");
            }
        });
    }

    /**
     * Rows are inflated with mListLayout as parent for layout params but not attached, so addView
     * at the end attaches each exactly once.
     */
    private void addRow(final String type, boolean bound) {
        View row = LayoutInflater.from(mActivity)
                .inflate(mResource.getLayoutId("dena_store_settings_bind_item"), mListLayout, false);
        ((TextView) row.findViewById(mResource.getId("dena_store_settings_bind_name")))
                .setText(mResource.getString("settings_account_info_item_" + type));
        final TextView button = row.findViewById(mResource.getId("dena_store_settings_bind_button"));
        setBound(button, bound);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error so a new attempt starts with a blank error line.
                mErrorTv.setVisibility(View.GONE);
                bind(type, button);
            }
        });
        mListLayout.addView(row);
    }

    /**
     * A bound button is disabled, so its row cannot start a second bind; an unbound one stays
     * tappable.
     */
    private void setBound(TextView button, boolean bound) {
        button.setText(mResource.getString(bound ? "settings_account_info_item_bound_text" : "settings_account_info_item_bind_text"));
        button.setEnabled(!bound);
    }

    /**
     * On failure the button keeps its enabled, unbound state, so the user can tap again to retry.
     */
    private void bind(final String type, final TextView button) {
        SettingsTask.getInstance(mActivity).bindThirdParty(mActivity, type, new SettingsTask.OnBindThirdAccount() {
            @Override
            public void onSuccess(int requestCode, int resultCode, Intent data) {
                // WeChat has its own message name; the others build one, for example
                // "settings_account_success_bind_apple_msg".
                ToastUtils.showShortToast(mActivity, mResource.getString("wechat".equals(type)
                        ? "settings_account_info_bind_wechat_success" : "settings_account_success_bind_" + type + "_msg"));
                setBound(button, true);
                // mEntity may be null here. When present, its "bindAccount" item is set to status
                // 1 before mCallback receives the same object.
                AccountResult.Item item = mEntity == null ? null : mEntity.findItem("bindAccount");
                if (item != null) {
                    item.setStatus(1);
                }
                if (mCallback != null) {
                    mCallback.onComplete(mEntity);
                }
            }

            @Override
            public void onError(DStoreError dError) {
                StoreLog.e("bind " + type + " failed: " + dError);
                // This error type gets the common bind failure message instead of the per-provider
                // one built below.
                if (dError.getErrorType() == DStoreError.DErrorType.PLUGIN_IS_NOT_FOUND) {
                    showError("settings_common_error_bind_failed");
                } else {
                    showError("wechat".equals(type) ? "settings_account_info_bind_wechat_failed" : "settings_bind_" + type + "_fail");
                }
            }
        });
    }

    private void showError(String stringName) {
        mErrorTv.setText(mResource.getString(stringName));
        mErrorTv.setVisibility(View.VISIBLE);
    }
}
