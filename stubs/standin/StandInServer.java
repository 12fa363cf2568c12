/*
 * Stand-in for the servers the app talks to (the LCX server, the store server and the game server):
 * one small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver), started by the start runner and
 * by tests. It keeps its state in memory and computes each answer from the request; each API registers
 * its routes in start().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port that the app's settings (config asset, manifest meta-data) name on 127.0.0.1. */
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    public static final Gson GSON = new Gson();

    /** A JSON object of the given names and values, in pairs (a value goes through Gson unless it is JSON). */
    public static JsonObject object(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            o.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** Every request served, as "METHOD path", oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private StandInServer() throws IOException {
        // A server started by another class loader (each Robolectric sandbox has its own) gives way to this one.
        Object other = System.getProperties().get(StandInServer.class.getName());
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once per class loader and registers every API's routes; later calls return it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer s = new StandInServer();
                // each API's routes
                CdnApi.register(s);
                LcxExtrasApi.register(s);
                LcxInitApi.register(s);
                LcxAuthPayApi.register(s);
                StoreApi.register(s);
                StoreAccountApi.register(s);
                StoreLoginApi.register(s);
                StoreScanApi.register(s);
                StorePayApi.register(s);
                LogStoreApi.register(s);
                GameApi.register(s);
                GameMediaApi.register(s);
                s.server.start();
                System.getProperties().put(StandInServer.class.getName(), s.server);
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: port " + PORT + " is taken", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** Adds a route: a path, or a prefix ending in "/*"; method null matches any method. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            requests.add(request.method + " " + request.path);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(request.method, request.path)) {
                    route = r;
                    break;
                }
            }
            reply = route == null ? Reply.error(404, "404", "no route " + request.method + " " + request.path)
                    : route.handler.handle(request);
        } catch (Exception e) {
            reply = Reply.error(500, "500", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (method != null && !method.equalsIgnoreCase(m)) {
                return false;
            }
            return path.endsWith("/*") ? p.startsWith(path.substring(0, path.length() - 1)) : p.equals(path);
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] bodyBytes;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bodyBytes = out.toByteArray();
            }
            body = new String(bodyBytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as a JSON object (an empty one when the body is empty or no JSON object). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A parameter from the query, a form body or a JSON body, in that order; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = header("content-type");
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                return parseForm(body).get(name);
            }
            JsonObject json = json();
            return json.has(name) && !json.get(name).isJsonNull()
                    ? (json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString()) : null;
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON answer: a String is sent as it is, anything else through Gson. */
        public static Reply json(int status, Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        /** An error answer in the LCX server's form: {"code": ..., "message": ...}. */
        public static Reply error(int status, String code, String message) {
            return json(status, object("code", code, "message", message));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }
}
