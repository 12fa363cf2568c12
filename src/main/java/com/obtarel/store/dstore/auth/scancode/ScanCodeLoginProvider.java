/*
 * The scan login (LoginManager type "scanCode", from LCXSDK.scanCode and the account centre): the
 * signed-in user scans the QR code of a login elsewhere and confirms it with the store server.
 */
package com.obtarel.store.dstore.auth.scancode;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.BaseLoginProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Login opens the Google code scanner. The raw text of the scanned code is posted to the
 * scan-confirm API, and the server's answer becomes the login result.
 */
public class ScanCodeLoginProvider extends BaseLoginProvider {

    @Override
    protected String getLoginMethod() {
        return "scanCode";
    }

    @Override
    public void login(final Activity activity, final LoginCallBack callBack) {
        GmsBarcodeScanning.getClient(activity).startScan().addOnCompleteListener(new OnCompleteListener<Barcode>() {
            @Override
            public void onComplete(Task<Barcode> task) {
                // Both a failed scan and a code with no raw text go to the cancel branch.
                if (task.isSuccessful() && task.getResult().getRawValue() != null) {
                    confirm(task.getResult().getRawValue(), callBack);
                } else {
                    StoreLog.d("scan canceled: " + task.getException());
                    // Any scanner failure, not only the user backing out, reaches the caller as a
                    // cancel rather than an error.
                    callBack.onCancel();
                }
            }
        });
    }

    private void confirm(String code, final LoginCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // The raw QR text is sent unchanged as the "code" parameter.
        params.put("code", code);
        HttpHelper.obtain().post(AuthApi.getScanConfirmApi(), params, new IHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                StoreLog.i("scan login confirmed: " + result);
                // The caller gets "scanCode" as the method and the server's response body as the
                // result.
                callBack.onSuccess(getLoginMethod(), result);
            }

            @Override
            public void onFailure(HttpError e) {
                StoreLog.e("scan login confirm failed: " + e);
                // HTTP failures are wrapped as STORE_AUTH_ERROR, carrying the HttpError.
                callBack.onError(new DStoreError(e, DStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        });
    }
}
