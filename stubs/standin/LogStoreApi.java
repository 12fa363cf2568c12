/*
 * Stand-in for the Aliyun SLS log service that the log plug-in's producer sends to: POST
 * /sls/logstores/<logstore> with a packet {__topic__, __source__, __logs__: [...]}, signed with the
 * stand-in's own key pair (Authorization: LOG <id>:<Base64 HMAC-SHA1 of the body>). The logs are
 * kept in memory by logstore, each with the packet's topic.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LogStoreApi {
    /** The key pair this log service accepts (the app holds it AES-encrypted in AliyunLogConfig). */
    public static final String ACCESS_KEY_ID = "standin-sls-key-id";
    public static final String ACCESS_KEY_SECRET = "standin-sls-key-secret";

    private static final Map<String, List<Map<String, String>>> STORES = new ConcurrentHashMap<>();

    private LogStoreApi() {
    }

    static void register(StandInServer s) {
        s.route("POST", "/sls/logstores/*", LogStoreApi::putLogs);
    }

    /** The logs a logstore has received, oldest first (each with its "__topic__"). */
    public static List<Map<String, String>> logs(String logstore) {
        return new ArrayList<>(STORES.getOrDefault(logstore, new CopyOnWriteArrayList<>()));
    }

    private static StandInServer.Reply putLogs(StandInServer.Request req) throws Exception {
        String logstore = req.path.substring("/sls/logstores/".length());
        String auth = req.header("Authorization");
        String expected = "LOG " + ACCESS_KEY_ID + ":" + sign(req.bodyBytes);
        if (!expected.equals(auth)) {
            return error(401, "Unauthorized", "The signature of the request does not match the key pair.");
        }
        if (logstore.isEmpty() || req.header("x-log-project") == null) {
            return error(400, "ParameterInvalid", "A project and a logstore are required.");
        }
        JsonObject group = req.json();
        if (!group.has("__logs__") || !group.get("__logs__").isJsonArray()) {
            return error(400, "PostBodyInvalid", "__logs__ is required.");
        }
        String topic = group.has("__topic__") ? group.get("__topic__").getAsString() : "";
        List<Map<String, String>> store = STORES.computeIfAbsent(logstore, k -> new CopyOnWriteArrayList<>());
        for (JsonElement e : group.getAsJsonArray("__logs__")) {
            Map<String, String> log = new LinkedHashMap<>();
            log.put("__topic__", topic);
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                log.put(field.getKey(), field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString() : field.getValue().toString());
            }
            store.add(log);
        }
        JsonObject o = new JsonObject();
        o.addProperty("requestId", UUID.randomUUID().toString());
        return StandInServer.Reply.ok(o);
    }

    private static String sign(byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(body));
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return StandInServer.Reply.json(status, o);
    }
}
