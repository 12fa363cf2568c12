/*
 * Result of a SettingsTask request: the server's raw answer, or the error.
 */
package com.obtarel.store.dstore.auth.settings;

import com.obtarel.store.common.utils.DStoreError;

public interface SettingCallBack {
    void onSuccess(String response);

    void onError(DStoreError dError);
}
