/*
 * Stand-in for the Aliyun SLS producer's send callback (the SLS SDK is outside the project): called
 * once a packet of logs has been sent, with a LogProducerResult code.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
