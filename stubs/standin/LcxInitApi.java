/*
 * Stand-in for the LCX server's init-side API (environment, module config, post-sign-in announcement,
 * customer-service poll, OAID config, analytics permission) and the pages and certificates it points
 * to (agreement versions are CdnApi's, update packages and activation LcxExtrasApi's). State is kept in memory per product id (LCX-ProductId header)
 * and per user (Authorization header); the static methods change it the way the server's console would.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LcxInitApi {
    /** Every product seen, created on its first request. */
    private static final Map<String, App> APPS = new ConcurrentHashMap<>();
    /** Users who have seen the post-sign-in announcement, by access token. */
    private static final Set<String> ANNOUNCED = ConcurrentHashMap.newKeySet();
    /** Analytics permission by access token (allowed until the user says otherwise). */
    private static final Map<String, Boolean> ANALYTICS = new ConcurrentHashMap<>();
    /** Customer-service tickets by access token: {open, with unread reply}. */
    private static final Map<String, int[]> TICKETS = new ConcurrentHashMap<>();

    private static final class App {
        final String productId;
        final String applicationId;
        volatile String suspended;
        volatile String announcementTitle;
        volatile String announcementContent;
        volatile boolean announcementCanSkip = true;
        volatile String releaseVersion;
        volatile String releaseDescription;
        volatile boolean releaseCanSkip;
        volatile String agreementVersion = "1";
        volatile JsonObject push;
        volatile JsonObject payment;
        volatile boolean agreementNative = true;

        App(String productId) {
            this.productId = productId;
            this.applicationId = "lcx-" + Integer.toHexString(productId.hashCode() & 0xfffffff);
            this.announcementTitle = "Welcome";
            this.announcementContent = "Welcome to " + productId + ".";
        }

        String releaseFileName() {
            return productId + "-" + releaseVersion + ".apk";
        }
    }

    private LcxInitApi() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/v1/environment", LcxInitApi::environment);
        s.route("GET", "/v1/config", LcxInitApi::moduleConfig);
        s.route("GET", "/v1/announcement", LcxInitApi::postAnnouncement);
        s.route("POST", "/v1/cs/update", LcxInitApi::csUpdate);
        s.route("GET", "/v1/oaid/config", LcxInitApi::oaidConfig);
        s.route("GET", "/v1/users/me/analytics-permission", LcxInitApi::getAnalytics);
        s.route("PUT", "/v1/users/me/analytics-permission", LcxInitApi::putAnalytics);
        s.route("GET", "/lcx/oaid/*", LcxInitApi::oaidCert);
        s.route("POST", "/lcx/cs/tickets", LcxInitApi::fileTicket);
        s.route("GET", "/lcx/pages/*", LcxInitApi::page);
    }

    // ---- the console: what the publisher sets up for a product ----

    /** Suspends the product: environment and module config answer 403 with code 101 and the reason; null lifts it. */
    public static void suspend(String productId, String reason) {
        app(productId).suspended = reason;
    }

    /** Publishes a new app version; apps reporting an older LCX-App-Version are offered it. */
    public static void publishRelease(String productId, String version, String description, boolean canSkip) {
        App app = app(productId);
        app.releaseDescription = description;
        app.releaseCanSkip = canSkip;
        app.releaseVersion = version;
    }

    /** Sets the version of the agreement block (the natively shown agreement). */
    public static void setAgreementVersion(String productId, String version) {
        app(productId).agreementVersion = version;
    }

    /** Marks the agreement block native (shown by the SDK itself, the default) or not (the CDN's web page). */
    public static void setAgreementNative(String productId, boolean agreementNative) {
        app(productId).agreementNative = agreementNative;
    }

    /** Names the push plug-in of the module config's push block (type and class); a null class removes it. */
    public static void setPushPlugin(String productId, String type, String className) {
        app(productId).push = className == null ? null : plugin(type, className, new JsonObject());
    }

    /** Names the payment plug-in of the module config's payment block (type and class); a null class restores GOOGLE. */
    public static void setPaymentPlugin(String productId, String type, String className) {
        app(productId).payment = className == null ? null : plugin(type, className, new JsonObject());
    }

    private static App app(String productId) {
        return APPS.computeIfAbsent(productId, App::new);
    }

    // ---- routes ----

    /** The answer to a request without a product id (400) or for a suspended product (403, 101), else null. */
    private static StandInServer.Reply refusal(String productId) {
        if (isEmpty(productId)) {
            return StandInServer.Reply.error(400, "4", "LCX-ProductId header is required");
        }
        String suspended = app(productId).suspended;
        return suspended == null ? null : StandInServer.Reply.error(403, "101", suspended);
    }

    private static StandInServer.Reply environment(StandInServer.Request req) {
        String productId = req.header("LCX-ProductId");
        StandInServer.Reply refusal = refusal(productId);
        if (refusal != null) {
            return refusal;
        }
        App app = app(productId);
        JsonObject o = new JsonObject();
        o.addProperty("prod", false);
        o.addProperty("applicationId", app.applicationId);
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply moduleConfig(StandInServer.Request req) {
        String productId = req.header("LCX-ProductId");
        StandInServer.Reply refusal = refusal(productId);
        if (refusal != null) {
            return refusal;
        }
        App app = app(productId);
        String base = StandInServer.BASE_URL;
        String store = req.header("LCX-Published-Store");
        JsonObject o = new JsonObject();

        if (app.announcementTitle != null) {
            JsonObject a = new JsonObject();
            a.addProperty("title", app.announcementTitle);
            a.addProperty("content", app.announcementContent);
            a.addProperty("canSkip", app.announcementCanSkip);
            o.add("announcement", a);
        }

        String appVersion = req.header("LCX-App-Version");
        if (app.releaseVersion != null && compareVersions(app.releaseVersion, appVersion) > 0) {
            JsonObject u = new JsonObject();
            u.addProperty("downloadUrl", base + "/update/" + app.releaseFileName());
            u.addProperty("urlType", 0);
            u.addProperty("md5", LcxExtrasApi.updatePackageMd5(app.releaseFileName()));
            u.addProperty("description", app.releaseDescription);
            u.addProperty("canSkip", app.releaseCanSkip);
            o.add("update", u);
        }

        JsonObject ageLimit = new JsonObject();
        ageLimit.addProperty("enabled", true);
        JsonArray limits = new JsonArray();
        limits.add(limit(0, 16, "5000"));
        limits.add(limit(16, 20, "10000"));
        ageLimit.add("limits", limits);
        o.add("ageLimit", ageLimit);

        JsonArray minority = new JsonArray();
        minority.add(text("Age confirmation", "Purchases by minors are limited each month. Please register your birth month to buy."));
        minority.add(text("Birth date", "Enter your birth date so that the purchase limit for your age applies."));
        minority.add(text("Purchase limit", "You have spent #{amount} this month; your monthly limit is #{total}."));
        o.add("minorityText", minority);

        String version = app.agreementVersion;
        JsonObject agreement = new JsonObject();
        agreement.addProperty("title", "Terms of " + productId);
        agreement.addProperty("content", "Please read and accept the privacy policy and the user agreement (version " + version + "). ");
        agreement.addProperty("version", version);
        agreement.addProperty("native", app.agreementNative);
        JsonArray pages = new JsonArray();
        String cdn = base + "/cdn/" + productId + "-sand";
        pages.add(page("Privacy policy ", cdn + "/index.html?folder=default&filename=policy", 0));
        pages.add(page("User agreement", cdn + "/index.html?folder=default&filename=agreement", 1));
        agreement.add("agreement", pages);
        o.add("agreement", agreement);

        o.addProperty("googleCollection", "GOOGLE".equalsIgnoreCase(store));

        JsonObject cs = new JsonObject();
        cs.addProperty("csUrl", base + "/lcx/pages/cs");
        cs.addProperty("accountCancellationUrl", base + "/lcx/pages/account-cancellation");
        o.add("cs", cs);

        JsonObject h5 = new JsonObject();
        h5.addProperty("userInfoCollectionUrl", cdn + "/personalinfo.html");
        o.add("h5Urls", h5);

        o.addProperty("walletEnabled", true);
        o.addProperty("nativeGovUI", true);

        o.add("payment", app.payment != null ? app.payment
                : plugin("GOOGLE", "com.obtarel.lcx.payment.google.GooglePaymentProvider", new JsonObject()));
        o.add("log", plugin("ALIYUN", "com.obtarel.lcx.log.aliyun.AliyunLogProvider", new JsonObject()));
        JsonObject adParams = new JsonObject();
        adParams.addProperty("appId", "fb-" + app.applicationId);
        o.add("ad", plugin("FACEBOOK", "com.obtarel.lcx.ad.facebook.FacebookAdProvider", adParams));
        JsonObject fraudParams = new JsonObject();
        fraudParams.addProperty("partnerCode", app.applicationId);
        fraudParams.addProperty("appName", productId);
        String country = req.header("LCX-Country-Code");
        fraudParams.addProperty("country", isEmpty(country) ? "cn" : country.toLowerCase());
        o.add("antifraud", plugin("ZENBEDEX", "com.obtarel.lcx.antifraud.zenbedex.TDAntiFraudProvider", fraudParams));
        if (app.push != null) {
            o.add("push", app.push);
        }
        return StandInServer.Reply.ok(o);
    }

    /** The announcement for a signed-in user, shown once per user. */
    private static StandInServer.Reply postAnnouncement(StandInServer.Request req) {
        String user = bearer(req);
        if (user == null) {
            return StandInServer.Reply.error(401, "5", "sign-in required");
        }
        JsonObject o = new JsonObject();
        if (ANNOUNCED.add(user)) {
            JsonObject a = new JsonObject();
            String productId = req.header("LCX-ProductId");
            a.addProperty("title", "News");
            a.addProperty("content", "Thank you for playing" + (isEmpty(productId) ? "" : " " + productId) + ". Check the events of this week!");
            o.add("announcement", a);
            o.addProperty("canSkip", true);
        }
        return StandInServer.Reply.ok(o);
    }

    /** The poll of the user's tickets; the encrypted content must be present. */
    private static StandInServer.Reply csUpdate(StandInServer.Request req) {
        String user = bearer(req);
        if (user == null) {
            return StandInServer.Reply.error(401, "5", "sign-in required");
        }
        if (isEmpty(req.param("content"))) {
            return StandInServer.Reply.error(400, "4", "content is required");
        }
        int[] t = TICKETS.getOrDefault(user, new int[2]);
        JsonObject o = new JsonObject();
        o.addProperty("openSum", t[0]);
        o.addProperty("newSum", t[1]);
        return StandInServer.Reply.ok(o);
    }

    /** A ticket filed from the customer-service page; the stand-in's agent replies at once. */
    private static StandInServer.Reply fileTicket(StandInServer.Request req) {
        String user = bearer(req);
        if (user == null) {
            return StandInServer.Reply.error(401, "5", "sign-in required");
        }
        int[] t = TICKETS.computeIfAbsent(user, k -> new int[2]);
        synchronized (t) {
            t[0]++;
            t[1]++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("openSum", t[0]);
        o.addProperty("newSum", t[1]);
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply oaidConfig(StandInServer.Request req) {
        String packageName = req.param("packageName");
        if (isEmpty(packageName)) {
            return StandInServer.Reply.error(400, "4", "packageName is required");
        }
        String fileName = packageName + ".cert.pem";
        JsonObject o = new JsonObject();
        o.addProperty("fileName", fileName);
        o.addProperty("url", StandInServer.BASE_URL + "/lcx/oaid/" + fileName);
        o.addProperty("md5", md5(oaidCert(packageName)));
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply oaidCert(StandInServer.Request req) {
        String fileName = req.path.substring("/lcx/oaid/".length());
        if (!fileName.endsWith(".cert.pem")) {
            return StandInServer.Reply.error(404, "404", "no such certificate");
        }
        return StandInServer.Reply.bytes("application/x-pem-file",
                oaidCert(fileName.substring(0, fileName.length() - ".cert.pem".length())));
    }

    private static StandInServer.Reply getAnalytics(StandInServer.Request req) {
        String user = bearer(req);
        if (user == null) {
            return StandInServer.Reply.error(401, "5", "sign-in required");
        }
        JsonObject o = new JsonObject();
        o.addProperty("allowed", ANALYTICS.getOrDefault(user, true));
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply putAnalytics(StandInServer.Request req) {
        String user = bearer(req);
        if (user == null) {
            return StandInServer.Reply.error(401, "5", "sign-in required");
        }
        JsonObject body = req.json();
        if (!body.has("allowed") || !body.get("allowed").isJsonPrimitive()) {
            return StandInServer.Reply.error(400, "4", "allowed is required");
        }
        boolean allowed = body.get("allowed").getAsBoolean();
        ANALYTICS.put(user, allowed);
        JsonObject o = new JsonObject();
        o.addProperty("allowed", allowed);
        return StandInServer.Reply.ok(o);
    }

    /** The customer-service and account-cancellation pages the config points to. */
    private static StandInServer.Reply page(StandInServer.Request req) {
        String name = req.path.substring("/lcx/pages/".length());
        String title;
        if ("cs".equals(name)) {
            title = "Customer service";
        } else if ("account-cancellation".equals(name)) {
            title = "Account cancellation";
        } else {
            return StandInServer.Reply.error(404, "404", "no such page " + name);
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + req.query.keySet() + "</p></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static String bearer(StandInServer.Request req) {
        String auth = req.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") && auth.length() > 7 ? auth.substring(7) : null;
    }

    private static byte[] oaidCert(String packageName) {
        String body = Base64.getEncoder().encodeToString(("OAID certificate for " + packageName).getBytes(StandardCharsets.UTF_8));
        return ("-----BEGIN CERTIFICATE-----\n" + body + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted versions number by number; a missing version counts as the oldest. */
    static int compareVersions(String a, String b) {
        if (isEmpty(b)) {
            return isEmpty(a) ? 0 : 1;
        }
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static JsonObject limit(int minAge, int maxAge, String amount) {
        return StandInServer.object("minAge", minAge, "maxAge", maxAge, "amount", amount);
    }

    private static JsonObject text(String title, String content) {
        return StandInServer.object("title", title, "content", content);
    }

    private static JsonObject page(String text, String url, int type) {
        return StandInServer.object("text", text, "url", url, "type", type);
    }

    private static JsonObject plugin(String type, String className, JsonObject params) {
        return StandInServer.object("type", type, "className", className, "params", params);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
