/*
 * Stand-in routes of the LCX server for the SDK's extras: the activation-code gate (it refuses
 * every code), the cn anti-addiction tips and age-rating reminder of a signed-in user (from the
 * user's play time kept in memory), the rating page, and update packages to download.
 */
package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LcxExtrasApi {

    /** Daily play time (minutes) the anti-addiction answers allow; tests may change it. */
    public static volatile int playLimitMinutes = 90;
    /** The age rating the reminder shows. */
    public static volatile String ratingLabel = "12+";

    /** When each user was first asked about, in ms: the start of their play time. */
    private static final Map<String, Long> PLAY_START = new ConcurrentHashMap<>();

    private LcxExtrasApi() {
    }

    static void register(StandInServer s) {
        s.route("POST", "/v1/activation", request -> {
            String code = request.param("code");
            String message = code == null || code.trim().isEmpty()
                    ? "An activation code is required."
                    : "Activation code " + code.trim() + " is not valid.";
            return StandInServer.Reply.error(403, "4", message);
        });

        s.route("GET", "/v1/government/cn/info", request -> {
            String auth = request.header("Authorization");
            String userId = request.param("lcxUserId");
            if (auth == null || !auth.startsWith("Bearer ") || userId == null || userId.isEmpty()) {
                return StandInServer.Reply.error(401, "5", "Sign-in required.");
            }
            long now = System.currentTimeMillis();
            Long start = PLAY_START.putIfAbsent(userId, now);
            boolean firstAsk = start == null;
            long playedMinutes = firstAsk ? 0 : (now - start) / 60000;
            long leftMinutes = Math.max(0, playLimitMinutes - playedMinutes);

            JsonObject answer = new JsonObject();
            JsonObject rating = new JsonObject();
            rating.addProperty("label", ratingLabel);
            rating.addProperty("url", StandInServer.BASE_URL + "/web/rating/index.html?label=" + URLEncoder.encode(ratingLabel, StandardCharsets.UTF_8));
            answer.add("rating", rating);
            if (leftMinutes == 0) {
                answer.add("tips", tips("Play time is up",
                        "You have played " + playedMinutes + " minutes today, the daily limit of "
                                + playLimitMinutes + " minutes. Please rest and come back tomorrow.", "Sign out"));
                answer.addProperty("cancelable", false);
            } else if (firstAsk) {
                answer.add("tips", tips("Healthy gaming reminder",
                        "You can play " + leftMinutes + " more minutes today.", "I understand"));
                answer.addProperty("cancelable", true);
            }
            return StandInServer.Reply.ok(answer);
        });

        s.route("GET", "/web/rating/*", request -> {
            String label = request.query.getOrDefault("label", ratingLabel);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Age rating</title></head>"
                    + "<body><h2>Age rating " + escape(label) + "</h2>"
                    + "<p>This game is suited to players aged " + escape(label) + ".</p>"
                    + "<p><a href=\"https://lcmxsdk/agecontent/close\">Close</a></p></body></html>";
            return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        s.route("GET", "/update/*", request -> StandInServer.Reply.bytes("application/vnd.android.package-archive",
                updatePackage(request.path.substring("/update/".length()))));
    }

    private static JsonObject tips(String title, String content, String btnText) {
        return StandInServer.object("title", title, "content", content, "btnText", btnText);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The bytes served at /update/<name>: made from the name, some 40 KB. */
    public static byte[] updatePackage(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < 40 * 1024; i++) {
            sb.append("update package ").append(name).append(" block ").append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The MD5 (hex) of the package served at /update/<name>, for a module config's update block. */
    public static String updatePackageMd5(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(updatePackage(name))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
