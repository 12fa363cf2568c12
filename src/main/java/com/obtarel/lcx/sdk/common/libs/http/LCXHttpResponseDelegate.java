/*
 * Told of every exchange an LCXHttpClient makes (on the worker thread, before the caller's callback),
 * with the response or the transport error.
 */
package com.obtarel.lcx.sdk.common.libs.http;

import com.obtarel.lcx.sdk.common.LCXCommonError;

public interface LCXHttpResponseDelegate {
    void onResponse(LCXHttpRequest request, LCXHttpResponse response, LCXCommonError error);
}
