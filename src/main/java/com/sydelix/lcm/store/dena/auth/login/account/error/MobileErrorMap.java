/*
 * The message of a mobile + code login error code.
 */
package com.sydelix.lcm.store.dena.auth.login.account.error;

import android.content.Context;
import android.util.SparseArray;

import com.obtarel.lcx.sdk.common.LCXResources;

/**
 * Same lookup as the account map; only the 403 name differs, while the 404 and 500 names are
 * shared.
 */
public class MobileErrorMap {
    private static MobileErrorMap mInstance;
    private final LCXResources mRes;
    private final SparseArray<String> mNames = new SparseArray<>();

    private MobileErrorMap(Context context) {
        mRes = LCXResources.getInstance(context);
        mNames.put(403, "dena_store_tw_auth_mobile_err_msg_credential_failed_403");
        mNames.put(404, "dena_store_base_mobile_err_msg_params_error_404");
        mNames.put(500, "dena_store_base_mobile_err_msg_server_error_500");
    }

    /**
     * The first caller's context builds the one instance, and its resources stay bound through the
     * static field.
     */
    public static synchronized MobileErrorMap getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileErrorMap(context);
        }
        return mInstance;
    }

    public String get(int code) {
        // A code that is not in the table yields the unknown-error string; the name is resolved on
        // each call, not cached.
        return mRes.getString(mNames.get(code, "dena_store_base_mobile_err_msg_unknown_error"));
    }
}
