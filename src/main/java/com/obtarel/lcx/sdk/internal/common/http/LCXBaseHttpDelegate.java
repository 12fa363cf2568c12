/*
 * The default response delegate of LCXBaseHttpClient: logs each exchange (request, status, body or
 * transport error) through LCXLog.
 */
package com.obtarel.lcx.sdk.internal.common.http;

import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpRequest;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpResponse;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpResponseDelegate;

public class LCXBaseHttpDelegate implements LCXHttpResponseDelegate {

    @Override
    public void onResponse(LCXHttpRequest request, LCXHttpResponse response, LCXCommonError error) {
        // A transport error is logged without reading response, which may then be null; without an
        // error, response must be set.
        if (error != null) {
            LCXLog.e("HTTP " + request + " failed: " + error);
        } else if (response.getCode() >= 200 && response.getCode() < 300) {
            LCXLog.d("HTTP " + request + " -> " + response.getCode() + " " + response.getBody());
        } else {
            LCXLog.w("HTTP " + request + " -> " + response.getCode() + " " + response.getBody());
        }
    }
}
