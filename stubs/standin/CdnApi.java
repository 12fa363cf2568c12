/*
 * Stand-in for the SDK's web CDN (manifest meta-data lcx_web_cdn_server_domain points at
 * BASE_URL + "/cdn/"): agreement version files, the agreement page, the data-sharing list and the
 * personal-info collection list. Pages are built from the request's path and query.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CdnApi {
    /** Agreement version per "<productId><env>/<folder>"; a folder without one answers 404. */
    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();
    /** Used for the "default" folder of any product until a test sets another. */
    public static final String DEFAULT_VERSION = "1";

    private CdnApi() {
    }

    /** Sets the agreement version a folder's version.txt answers (e.g. "gamecenter", "jp", "2"). */
    public static void setAgreementVersion(String productEnv, String folder, String version) {
        VERSIONS.put(productEnv + "/" + folder, version);
    }

    static void register(StandInServer s) {
        s.route("GET", "/cdn/*", request -> {
            // /cdn/<productId><env>/<rest>
            String[] parts = request.path.substring("/cdn/".length()).split("/", 2);
            if (parts.length < 2 || parts[0].isEmpty()) {
                return StandInServer.Reply.error(404, "404", "not found " + request.path);
            }
            String productEnv = parts[0];
            String rest = parts[1];
            if (rest.endsWith("/version.txt")) {
                String folder = rest.substring(0, rest.length() - "/version.txt".length());
                String version = VERSIONS.get(productEnv + "/" + folder);
                if (version == null && "default".equals(folder)) {
                    version = DEFAULT_VERSION;
                }
                return version == null ? StandInServer.Reply.error(404, "404", "no version for " + folder)
                        : new StandInServer.Reply(200, "text/plain; charset=utf-8", version.getBytes(StandardCharsets.UTF_8));
            }
            switch (rest) {
                case "index.html":
                    return html(agreementPage(productEnv, request.query));
                case "datasharing.html":
                    return html(dataSharingPage(productEnv, request.query));
                case "personalinfo.html":
                    return html(personalInfoPage(productEnv, request.query));
                default:
                    return StandInServer.Reply.error(404, "404", "not found " + request.path);
            }
        });
    }

    private static StandInServer.Reply html(String body) {
        return new StandInServer.Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;color:#333;padding:16px}"
                + "a.b{display:inline-block;margin:8px;padding:10px 24px;border-radius:6px;text-decoration:none}"
                + "a.ok{background:#1E88E5;color:#fff}a.no{background:#E0E0E0;color:#333}"
                + "td{padding:4px 8px;border-bottom:1px solid #ddd}</style></head><body>"
                + "<h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /**
     * Without filename: the startup page with both documents' links and agree/decline. With
     * filename=policy|agreement: that one document and a close link.
     */
    private static String agreementPage(String productEnv, Map<String, String> query) {
        String folder = query.getOrDefault("folder", "default");
        String filename = query.get("filename");
        String base = "index.html?folder=" + folder + "&sdkVersion=" + query.getOrDefault("sdkVersion", "");
        if ("policy".equals(filename) || "agreement".equals(filename)) {
            String title = "policy".equals(filename) ? "Privacy Policy" : "User Agreement";
            return page(title, "<p>" + esc(title) + " of " + esc(productEnv) + " (" + esc(folder) + ").</p>"
                    + "<a class=\"b ok\" href=\"app://agreement?action=2\">Close</a>");
        }
        return page("Terms and Privacy",
                "<p>Before you play " + esc(productEnv) + ", please read and accept our "
                        + "<a href=\"" + esc(base) + "&filename=agreement\">User Agreement</a> and "
                        + "<a href=\"" + esc(base) + "&filename=policy\">Privacy Policy</a>.</p>"
                        + "<a class=\"b no\" href=\"app://agreement?action=0\">Disagree</a>"
                        + "<a class=\"b ok\" href=\"app://agreement?action=1\">Agree</a>");
    }

    private static String dataSharingPage(String productEnv, Map<String, String> query) {
        return page("Third-party data sharing",
                "<p>Partners of " + esc(productEnv) + " (" + esc(query.getOrDefault("folder", "default")) + ")"
                        + " that receive personal information:</p><table>"
                        + "<tr><td>Payment service</td><td>purchase records</td></tr>"
                        + "<tr><td>Analytics service</td><td>device identifiers, game events</td></tr>"
                        + "</table><a class=\"b ok\" href=\"app://common?action=close\">Close</a>");
    }

    /** Lists what is collected about the user the request names. */
    private static String personalInfoPage(String productEnv, Map<String, String> query) {
        StringBuilder rows = new StringBuilder();
        for (String key : new String[]{"productId", "bundleId", "storeType", "sdkVersion"}) {
            rows.append("<tr><td>").append(key).append("</td><td>").append(esc(query.getOrDefault(key, "")))
                    .append("</td></tr>");
        }
        String token = query.get("idToken");
        rows.append("<tr><td>signed in</td><td>").append(token == null || token.isEmpty() ? "no" : "yes").append("</td></tr>");
        return page("Personal information collected",
                "<p>Information " + esc(productEnv) + " collects for this account:</p><table>" + rows + "</table>"
                        + "<a class=\"b ok\" href=\"app://common?action=close\">Close</a>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
