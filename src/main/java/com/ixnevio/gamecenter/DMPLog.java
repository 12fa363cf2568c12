/*
 * Builds one static SLS producer client on first setup and turns each game event into a log record
 * of twelve string fields under fixed keys, queued with addLog. setupSLSClient must run before
 * asyncUploadLog. Once a client exists, further setup calls return at once. A failed setup leaves
 * the client null, so the next setup call tries again.
 */
package com.ixnevio.gamecenter;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.obtarel.lcx.log.aliyun.AliyunLogConfig;
import com.obtarel.lcx.sdk.common.utils.AESUtil;

/**
 * The game's event log (eventName): one SLS producer client writing to the game logstore of the
 * app's log settings (AliyunLogConfig), topic "dmp". Until setupSLSClient has run, logs are dropped.
 */
public class DMPLog {
    private static final String TOPIC = "dmp";
    private static LogProducerClient client;

    public static void setupSLSClient(Context context) {
        if (client != null) {
            return;
        }
        AliyunLogConfig logConfig = new AliyunLogConfig(context);
        try {
            // The access key id and secret from the config pass through AESUtil.decrypt before
            // use. Any exception while reading the config or building the client stops setup with
            // a printed message.
            LogProducerConfig config = new LogProducerConfig(context, logConfig.getEndpoint(), logConfig.getProject(),
                    logConfig.getGameStore(), AESUtil.decrypt(logConfig.getAccessKeyId()),
                    AESUtil.decrypt(logConfig.getAccessKeySecret()));
            config.setTopic(TOPIC);
            config.setSource("android");
            // The callback only prints the result code and error message of each send; failures
            // are not retried here.
            client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    System.out.println("DMPLog sent: " + resultCode + " " + (errorMessage == null ? "" : errorMessage));
                }
            });
        } catch (Exception e) {
            System.out.println("DMPLog setup failed: " + e);
        }
    }

    public static void asyncUploadLog(String eventName, String roleId, String roleName, String level, String serverId,
                                      String serverName, String power, String pid, String deviceId, String channel,
                                      String time, String lcxUserId) {
        if (client == null) {
            return;
        }
        // A null argument is passed to putContent unchanged; this method does no checking of its
        // own.
        Log log = new Log();
        log.putContent("event_name", eventName);
        log.putContent("role_id", roleId);
        log.putContent("role_name", roleName);
        log.putContent("role_level", level);
        log.putContent("server_id", serverId);
        log.putContent("server_name", serverName);
        log.putContent("power", power);
        log.putContent("pid", pid);
        log.putContent("device_id", deviceId);
        log.putContent("channel", channel);
        log.putContent("time", time);
        log.putContent("lcx_user_id", lcxUserId);
        client.addLog(log, 0);
    }
}
