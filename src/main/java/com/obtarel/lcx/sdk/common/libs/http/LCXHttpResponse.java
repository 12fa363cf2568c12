/*
 * A finished HTTP exchange as LCXHttpCall hands it on: the status code and the body text.
 */
package com.obtarel.lcx.sdk.common.libs.http;

public class LCXHttpResponse {
    private final int code;
    private final String body;

    public LCXHttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
