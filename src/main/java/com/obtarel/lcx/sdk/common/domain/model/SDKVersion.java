/*
 * The LCX SDK's version, sent in request headers and page parameters.
 */
package com.obtarel.lcx.sdk.common.domain.model;

public class SDKVersion {
    private static final String SDK_VERSION = "3.8.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
