/*
 * The log plug-in's SLS settings: the endpoint (manifest meta-data "aliyun_log_endpoint"), the
 * project, the logstores of the four clients and the access key pair, held AES-encrypted (AESUtil).
 */
package com.obtarel.lcx.log.aliyun;

import android.content.Context;

import com.obtarel.lcx.sdk.common.utils.AppUtil;

public class AliyunLogConfig {
    private static final String ENDPOINT_META_DATA = "aliyun_log_endpoint";
    private static final String PROJECT = "lcx-sdk-log";
    private static final String STORE = "lcx_sdk_event";
    private static final String PURCHASE_STORE = "lcx_sdk_purchase";
    private static final String REQUEST_STORE = "lcx_sdk_request";
    private static final String GAME_STORE = "lcx_game_event";
    private static final String ACCESS_KEY_ID = "qTn8jr6v0t6mq9BuMwGK+G/hOOueo2TpJd16XhmCAy0=";
    private static final String ACCESS_KEY_SECRET = "qTn8jr6v0t6mq9BuMwGK+GXmm3Nsg77Ts38HvXeE9Zc=";

    private final String endpoint;

    public AliyunLogConfig(Context context) {
        endpoint = AppUtil.getMetaDataString(context.getApplicationContext(), ENDPOINT_META_DATA);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return PROJECT;
    }

    public String getStore() {
        return STORE;
    }

    public String getPurchaseStore() {
        return PURCHASE_STORE;
    }

    public String getRequestStore() {
        return REQUEST_STORE;
    }

    public String getGameStore() {
        return GAME_STORE;
    }

    /** AES-encrypted; AliyunLogProvider decrypts it. */
    public String getAccessKeyId() {
        return ACCESS_KEY_ID;
    }

    /** AES-encrypted; AliyunLogProvider decrypts it. */
    public String getAccessKeySecret() {
        return ACCESS_KEY_SECRET;
    }
}
