/*
 * Builds key/value log records and queues them on up to four LogProducerClient instances: general,
 * purchase, request and game. init must run first, because it caches app, SDK and device values
 * and creates the clients; release destroys them and clears the context. Most event methods pick a
 * full field set with device, network and ad identifiers when isCommonLog holds (agreement
 * accepted or a user id present), and a restricted identity-only set otherwise. They then add
 * event fields and pass the record to asyncUploadLog, which drops it when its client is null.
 */
package com.obtarel.lcx.log.aliyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.obtarel.lcx.log.aliyun.model.LogConfigEntity;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.interfaces.LogInterface;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.utils.AESUtil;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunLogProvider implements LogInterface {
    /**
     * Assigned in init and read by every record builder. release sets it to null, so init must run
     * again before any further logging.
     */
    private Context context;
    private LogProducerClient logClient;
    private LogProducerClient purchaseClient;
    private LogProducerClient requestClient;
    private LogProducerClient gameLogClient;
    /**
     * These stay "" until init fills them. The builders read the cached values instead of querying
     * again on each record.
     */
    private String productId = "";
    private String storeType = "";
    private String sdkVersion = "";
    private String appVersion = "";
    private String affCode = "";
    private String memorySize = "";
    private String diskSize = "";

    @Override
    public void init(Context context) {
        this.context = context;
        LCXLog.d("init");
        sdkVersion = SDKVersion.getSDKVersion();
        appVersion = AppUtil.getAppVersion(context);
        productId = CommonCapabilities.getInstance().getProductId();
        storeType = CommonCapabilities.getInstance().getStoreType();
        affCode = CommonCapabilities.getInstance().getAffCode();
        // Total RAM and storage are read once at init and kept as decimal strings for
        // getCommonLog.
        memorySize = Long.toString(AppUtil.getTotalRamSize(context));
        diskSize = Long.toString(AppUtil.getTotalRomSize(context));
        AliyunLogConfig logConfig = new AliyunLogConfig(context);
        // These three clients share the endpoint, project and credentials from AliyunLogConfig and
        // differ only by store. None of them sets a topic.
        logClient = getLogClient(logConfig, logConfig.getStore(), null);
        purchaseClient = getLogClient(logConfig, logConfig.getPurchaseStore(), null);
        requestClient = getLogClient(logConfig, logConfig.getRequestStore(), null);
        // The game client uses the decrypted manifest config when present and falls back to the
        // shared config's game store otherwise. Both paths use the topic "client".
        String gameLogConfig = getGameConfigString();
        if (TextUtils.isEmpty(gameLogConfig)) {
            gameLogClient = getLogClient(logConfig, logConfig.getGameStore(), "client");
        } else {
            gameLogClient = getLogClient(gameLogConfig, "client");
        }
    }

    /**
     * Reads an encrypted JSON string from manifest meta-data. Returns null when it is absent or
     * when decryption throws, which makes init fall back to the shared config.
     */
    private String getGameConfigString() {
        //CHECKSTYLE:OFF
        String gameLogConfig = AppUtil.getMetaDataString(context.getApplicationContext(), "aliyun_game_log_config");
        //CHECKSTYLE:ON
        if (TextUtils.isEmpty(gameLogConfig)) {
            return null;
        }
        try {
            return AESUtil.decrypt(gameLogConfig);
        } catch (Exception e) {
            LCXLog.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Restricted set: app and SDK identity plus request ids, with none of the device, network or
     * advertising fields of getCommonLog. It is used while isCommonLog is false.
     */
    private Log getRestrictedCommonLog() {
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("requestId", AppUtil.getRequestId(context));
        log.putContent("bundleId", context.getPackageName());
        log.putContent("affcode", affCode);
        log.putContent("appVersion", appVersion);
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        return log;
    }

    /**
     * Same content as the restricted set but with game-style keys, plus a log_id: a random UUID
     * with its dashes removed, giving 32 hex characters.
     */
    private Log getRestrictedGameCommonLog() {
        Log log = new Log();
        log.putContent("log_id", UUID.randomUUID().toString().replaceAll("-", ""));
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("request_id", AppUtil.getRequestId(context));
        log.putContent("bundleId", context.getPackageName());
        log.putContent("affcode", affCode);
        log.putContent("app_version", appVersion);
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("app_id", productId);
        log.putContent("store", storeType);
        return log;
    }


    /**
     * The payload is stored under "action" on top of the common fields, then queued on the general
     * client without forcing a send.
     */
    @Override
    public void logEvent(final String eventName, final String payload) {
        Log log;
        if (isCommonLog()) {
            log = getCommonLog();
        } else {
            log = getRestrictedCommonLog();
        }
        log.putContent("action", payload);
        asyncUploadLog(logClient, log);
    }

    /**
     * sendImmediately is passed through so addLog gets flag 1 instead of the default 0.
     */
    @Override
    public void logEvent(final String eventName, final String payload,
                         final boolean sendImmediately) {
        Log log;
        if (isCommonLog()) {
            log = getCommonLog();
        } else {
            log = getRestrictedCommonLog();
        }
        log.putContent("action", payload);
        asyncUploadLog(logClient, log, sendImmediately);
    }

    /**
     * comment overwrites the empty "memo" placeholder that getCommonLog adds; in the restricted
     * set it adds a new key.
     */
    @Override
    public void logEvent(final String eventName, final String payload,
                         final String comment) {
        Log log;
        if (isCommonLog()) {
            log = getCommonLog();
        } else {
            log = getRestrictedCommonLog();
        }
        log.putContent("action", payload);
        log.putContent("memo", comment);
        asyncUploadLog(logClient, log);
    }

    /**
     * Event fields come first, then the common game fields are merged in. formatLog then replaces
     * every empty value in the merged content with "unknown" before queuing, so an empty payload
     * is sent as "unknown".
     */
    @Override
    public void logGameEvent(final String eventName, final String payload) {
        Log log = new Log();
        log.putContent("event_name", eventName);
        log.putContent("payload", payload);
        if (isCommonLog()) {
            log.putContents(getGameCommonLog().getContent());
        } else {
            log.putContents(getRestrictedGameCommonLog().getContent());
        }
        log.putContents(formatLog(log.getContent()));
        asyncUploadLog(gameLogClient, log);
    }

    /**
     * prop must be a JSON object. Each top-level key is copied as a string via optString, so
     * {"price":1.99,"sku":"a"} adds price "1.99" and sku "a". If parsing throws, the error is
     * logged and the record is still uploaded without those keys.
     */
    @Override
    public void logPurchaseEvent(final String category, final String eventName,
                                 final String prop) {
        Log log;
        if (isCommonLog()) {
            log = getCommonLog();
        } else {
            log = getRestrictedCommonLog();
        }
        log.putContent("action", eventName);
        log.putContent("category", category);
        if (prop != null) {
            try {
                JSONObject propJo = new JSONObject(prop);
                Iterator<String> iter = propJo.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    log.putContent(key, propJo.optString(key));
                }
            } catch (JSONException e) {
                LCXLog.e(e.getMessage(), e);
            }
        }
        asyncUploadLog(purchaseClient, log);
    }

    /**
     * Request and heartbeat records use a fixed, small field set whatever isCommonLog returns, and
     * both go to the request client.
     */
    @Override
    public void logRequestEvent(String requestUri) {
        Log log = new Log();
        log.putContent("action", "sdk_request");
        log.putContent("requestUri", requestUri);
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        log.putContent("lid", CommonCapabilities.getInstance().getLcxUserId());
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        asyncUploadLog(requestClient, log);
    }

    /**
     * Unlike logRequestEvent, this also adds deviceId and oaid.
     */
    @Override
    public void logHeartbeatEvent() {
        Log log = new Log();
        log.putContent("action", "heartbeat");
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        log.putContent("lid", CommonCapabilities.getInstance().getLcxUserId());
        log.putContent("deviceId",
                CommonCapabilities.getInstance().getAndroidId());
        log.putContent("oaid", AppUtil.getOAId(context));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        asyncUploadLog(requestClient, log);
    }

    /**
     * These variants always use the restricted set, whatever the consent state, and otherwise
     * match the logEvent overloads.
     */
    @Override
    public void logRestrictedEvent(String eventName, String payload) {
        Log log = getRestrictedCommonLog();
        log.putContent("action", payload);
        asyncUploadLog(logClient, log);
    }

    @Override
    public void logRestrictedEvent(String eventName, String payload,
                                   final boolean sendImmediately) {
        Log log = getRestrictedCommonLog();
        log.putContent("action", payload);
        asyncUploadLog(logClient, log, sendImmediately);
    }

    @Override
    public void logRestrictedEvent(String eventName, String payload,
                                   final String comment) {
        Log log = getRestrictedCommonLog();
        log.putContent("action", payload);
        log.putContent("memo", comment);
        asyncUploadLog(logClient, log);
    }

    /**
     * Destroys every client that exists, then nulls them so asyncUploadLog skips later records
     * until init runs again.
     */
    @Override
    public void release() {
        for (LogProducerClient client : new LogProducerClient[]{logClient, purchaseClient, requestClient, gameLogClient}) {
            if (client != null) {
                client.destroyLogProducer();
            }
        }
        logClient = purchaseClient = requestClient = gameLogClient = null;
        context = null;
    }

    /**
     * The full field set is allowed once the agreement is accepted or a user id is known; either
     * condition alone is enough.
     */
    private boolean isCommonLog() {
        return CommonCapabilities.getInstance().isAgreementAccepted()
                || CommonCapabilities.getInstance().getLcxUserId() != null;
    }

    /**
     * Full field set. appVersion is re-read on each call, while sdkVersion and the memory and disk
     * sizes come from the init cache. "memo" starts empty for callers to overwrite. channelId is
     * added only when a channel name is set.
     */
    private Log getCommonLog() {
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("requestId", AppUtil.getRequestId(context));
        log.putContent("os", "Android " + android.os.Build.VERSION.RELEASE);
        log.putContent("brand", android.os.Build.BRAND);
        log.putContent("device", android.os.Build.MODEL);
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        log.putContent("network", AppUtil.getNetworkType(context));
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("appVersion", AppUtil.getAppVersion(context));
        log.putContent("countryCode", AppUtil.getCountryCode());
        log.putContent("affcode", affCode);
        log.putContent("ip", AppUtil.getIP(context));
        log.putContent("deviceId", AppUtil.getAndroidId(context));
        log.putContent("carrier", AppUtil.getCarrier(context));
        log.putContent("language", AppUtil.getLanguage());
        log.putContent("advertisingId",
                CommonCapabilities.getInstance().getAdvertisingId());
        log.putContent("memorySize", memorySize);
        log.putContent("diskSize", diskSize);
        log.putContent("timeZone", AppUtil.getTimezone());
        log.putContent("bundleId", context.getPackageName());
        log.putContent("userAgent",
                CommonCapabilities.getInstance().getUserAgent());
        log.putContent("oaid", AppUtil.getOAId(context));
        log.putContent("memo", "");
        log.putContent("lid", CommonCapabilities.getInstance().getLcxUserId());
        log.putContent("zoneId", CommonCapabilities.getInstance().getZoneId());

        if (CommonCapabilities.getInstance().getChannelName() != null) {
            log.putContent("channelId",
                    CommonCapabilities.getInstance().getChannelName());
        }
        return log;
    }

    /**
     * Expects the stored token to be JSON shaped like {"credential":{"openId":...}}. A missing
     * preference gives "", and org.json throws on it, so the method returns null. A missing
     * "credential" also throws. A missing openId gives "" through optString.
     */
    private String getOpenIdFromStoreIdToken() {
        //CHECKSTYLE:OFF
        SharedPreferences preferences = context.getSharedPreferences("lcx_session_info", Context.MODE_PRIVATE);
        //CHECKSTYLE:ON
        String storeIdToken = preferences.getString("StoreIdToken",
                "");
        try {
            return new JSONObject(storeIdToken).getJSONObject("credential")
                    .optString("openId");
        } catch (JSONException e) {
            LCXLog.e("Failed to parse credential: " + e.getMessage());
        }
        return null;
    }

    /**
     * device_info is stored as one nested JSON string. Its empty ids become "unknown" before
     * serialization, so idfv and idfa are always "unknown", and a missing oaid does the same.
     */
    private Log getGameCommonLog() {
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("device_id", AppUtil.getAndroidId(context));
        deviceInfo.put("idfv", "");
        deviceInfo.put("idfa", "");
        deviceInfo.put("android_id", AppUtil.getAndroidId(context));
        deviceInfo.put("oaid", AppUtil.getOAId(context));
        deviceInfo.put("advertising_id",
                CommonCapabilities.getInstance().getAdvertisingId());
        log.putContent("device_info", new JSONObject(formatLog(deviceInfo)).toString());

        log.putContent("dena_id", getOpenIdFromStoreIdToken());
        log.putContent("log_id", UUID.randomUUID().toString().replaceAll("-", ""));
        log.putContent("lid", CommonCapabilities.getInstance().getLcxUserId());
        log.putContent("zone_id", CommonCapabilities.getInstance().getZoneId());
        log.putContent("session_id", CommonCapabilities.getInstance().getSignInSessionId());
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("request_id", AppUtil.getRequestId(context));
        log.putContent("network_type", AppUtil.getNetworkType(context));
        log.putContent("app_id", productId);
        log.putContent("store", storeType);

        log.putContent("affcode", affCode);
        log.putContent("bundleId", context.getPackageName());
        log.putContent("os", "Android " + android.os.Build.VERSION.RELEASE);
        log.putContent("device_model", Build.MODEL);
        log.putContent("time_zone", AppUtil.getTimezone());
        log.putContent("carrier", AppUtil.getCarrier(context));

        log.putContent("app_version", AppUtil.getAppVersion(context));
        log.putContent("sdkVersion", sdkVersion);
        if (CommonCapabilities.getInstance().getChannelName() != null) {
            log.putContent("channelId",
                    CommonCapabilities.getInstance().getChannelName());
        }
        return log;
    }

    /**
     * Rewrites values in place by putting to keys that already exist. A value that is null or ""
     * becomes "unknown". The same map is returned.
     */
    private Map<String, String> formatLog(Map<String, String> log) {
        for (String key : log.keySet()) {
            String value = log.get(key);
            if (TextUtils.isEmpty(value)) {
                log.put(key, "unknown");
            }
        }
        return log;
    }

    /**
     * Builds a client from a JSON config string. If parsing yields null, no client is made and
     * asyncUploadLog silently drops game events.
     */
    private LogProducerClient getLogClient(String configString, String topic) {
        LogConfigEntity config = JsonUtil.toObject(configString, LogConfigEntity.class);
        if (config == null) {
            return null;
        }
        return getLogClient(config.getEndpoint(), config.getProject(), config.getStore(),
                config.getAccessKeyId(), config.getAccessKeySecret(), topic);
    }

    /**
     * The credentials are stored encrypted. If either decryption throws, the error is logged and
     * the store gets a null client.
     */
    private LogProducerClient getLogClient(AliyunLogConfig config, String store, String topic) {
        String accessKeyId;
        String accessKeySecret;
        try {
            accessKeyId = AESUtil.decrypt(config.getAccessKeyId());
            accessKeySecret = AESUtil.decrypt(config.getAccessKeySecret());
            return getLogClient(config.getEndpoint(), config.getProject(), store, accessKeyId, accessKeySecret, topic);
        } catch (Exception e) {
            LCXLog.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sets batching limits of 1 MiB, 1024 logs and a 3000 ms timeout, with a 64 MiB buffer, and
     * persists queued logs to disk. The file path embeds the store name, so each store has its own
     * file; store "x" uses <app root>/lcx_sls_log_x.dat. If construction throws, null is returned.
     */
    private LogProducerClient getLogClient(String endpoint, String project, String store,
                                           String accessKeyId, String accessKeySecret, String topic) {

        LogProducerClient client = null;
        try {
            LogProducerConfig config = new LogProducerConfig(context, endpoint, project, store,
                    accessKeyId, accessKeySecret);
            if (!TextUtils.isEmpty(topic)) {
                config.setTopic(topic);
            }
            config.setSource("SDK");
            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setPersistent(1);
            config.setPersistentFilePath(
                    AppUtil.getAppRootDir(context) + "/lcx_sls_log_" + store + ".dat");
            config.setPersistentForceFlush(1);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(64 * 1024);
            config.setUsingHttp(1);
            // The callback only writes the result code and error message to the debug log; nothing
            // here retries.
            client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage,
                                   int logBytes, int compressedBytes) {
                    LCXLog.d(String.format("LogProducerCallback: %s %s",
                            LogProducerResult.fromInt(resultCode), errorMessage));
                }
            });
        } catch (Exception e) {
            LCXLog.e(e.getMessage(), e);
        }
        return client;
    }

    /**
     * Default path: the record is queued without requesting an immediate send.
     */
    private void asyncUploadLog(LogProducerClient client, Log log) {
        asyncUploadLog(client, log, false);
    }

    private void asyncUploadLog(LogProducerClient client, Log log,
                                final boolean sendImmediately) {
        // A null client means creation failed or release already ran, so the record is dropped
        // without an error.
        if (client != null) {
            LCXLog.d(getLogString(log));
            // The boolean is mapped to the library's int flag, 1 for immediate and 0 otherwise.
            // The result is only logged and never returned to callers.
            LogProducerResult loggerResult = client.addLog(log, sendImmediately ? 1 : 0);
            LCXLog.d(String.format("%s %s", loggerResult, loggerResult
                    .isLogProducerResultOk()));
        }
    }

    /**
     * Serializes the record's content map to JSON text for the debug log.
     */
    private String getLogString(Log log) {
        return new JSONObject(log.getContent()).toString();
    }
}
