/*
 * The body of an LCXHttpRequest: its media type and raw bytes.
 */
package com.obtarel.lcx.sdk.common.libs.http;

public class LCXHttpRequestBody {
    private final String contentType;
    private final byte[] body;

    public LCXHttpRequestBody(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }
}
