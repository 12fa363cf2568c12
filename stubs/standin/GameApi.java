/*
 * Stand-in for the game's servers (under /game): the game centre (/game/center/...: the LOGIN_THREE
 * login, which checks the LCX ID token with LcxAuthPayApi, the server list, device-id, step and role
 * reports, the player's data, goods lists, orders, hot-update lists and the maintenance notice), the
 * game server's login (/game/index.php/...) and the hot-update files (/game/cdn/...). Users, sessions,
 * reports, orders and the update files are kept in memory; every answer is computed from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GameApi {
    public static final String CENTER = StandInServer.BASE_URL + "/game/center/";
    private static final String GAME_ID = "1";
    private static final String PID = "612";
    private static final String[] SERVERS = {"10001", "10002"};

    private static final Object LOCK = new Object();
    private static final AtomicLong SEQ = new AtomicLong(7000);
    /** LCX user id -> game user id, and back. */
    private static final Map<String, String> USER_OF_LCX = new LinkedHashMap<>();
    private static final Map<String, String> LCX_OF_USER = new LinkedHashMap<>();
    /** "userid:sid" -> game server session. */
    private static final Map<String, String> SESSIONS = new LinkedHashMap<>();
    /** "userid:sid" -> the role last reported. */
    private static final Map<String, Map<String, String>> ROLES = new LinkedHashMap<>();
    /** Every report as received ("step", "deviceid", "roleinfo" with its parameters). */
    public static final List<Map<String, String>> REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Order number -> its parameters. */
    public static final Map<String, Map<String, String>> ORDERS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Goods: id -> {name, amount, rate}; the ids are the LCX store's products. */
    private static final Map<String, String[]> GOODS = new LinkedHashMap<>();
    /** Goods of the running promotion: active item sid -> {id, name, amount, rate}. */
    private static final Map<String, String[]> GOODS_PRO = new LinkedHashMap<>();
    /** Hot-update files: type -> path -> content; zip packages: type -> name -> (path -> content). */
    private static final Map<String, Map<String, byte[]>> FILES = new LinkedHashMap<>();
    private static final Map<String, Map<String, Map<String, byte[]>>> ZIPS = new LinkedHashMap<>();
    private static volatile String maintainNotice = "";

    static {
        GOODS.put("lcx.coin.60", new String[]{"60 Diamonds", "0.99", "60"});
        GOODS.put("lcx.coin.300", new String[]{"300 Diamonds", "4.99", "300"});
        GOODS.put("lcx.coin.980", new String[]{"980 Diamonds", "14.99", "980"});
        GOODS.put("com.example.game.android.nt150_120", new String[]{"150 Diamonds", "1.99", "150"});
        GOODS_PRO.put("101", new String[]{"lcx.coin.300", "300 Diamonds + 300 bonus", "4.99", "600"});
        putFile("GameRes", "config/version.txt", "2".getBytes(StandardCharsets.UTF_8));
        putFile("GameRes", "lua/main.lua", "print('hello from the update')".getBytes(StandardCharsets.UTF_8));
        Map<String, byte[]> pack = new LinkedHashMap<>();
        pack.put("pack1/readme.txt", "first package".getBytes(StandardCharsets.UTF_8));
        pack.put("pack1/data/level1.txt", "level one".getBytes(StandardCharsets.UTF_8));
        putZip("GameRes", "pack1.zip", pack);
    }

    private GameApi() {
    }

    static void register(StandInServer s) {
        s.route(null, "/game/center/login", GameApi::login);
        s.route(null, "/game/center/serverlist", GameApi::serverList);
        s.route(null, "/game/index.php/*", GameApi::serverLogin);
        s.route(null, "/game/center/deviceid", r -> report("deviceid", r, "deviceid"));
        s.route(null, "/game/center/step", r -> report("step", r, "step"));
        s.route(null, "/game/center/roleinfo", GameApi::roleInfo);
        s.route(null, "/game/center/SelectUserinfo", GameApi::userInfo);
        s.route(null, "/game/center/goodslist", r -> goods(r, false));
        s.route(null, "/game/center/goodslist_pro", r -> goods(r, true));
        s.route(null, "/game/center/createorder", GameApi::createOrder);
        s.route(null, "/game/center/dynamic", r -> updateList(r, false));
        s.route(null, "/game/center/dynamiczip", r -> updateList(r, true));
        s.route("GET", "/game/cdn/*", GameApi::file);
        s.route(null, "/game/center/maintainnotice", r -> ok("notice", maintainNotice));
    }

    /** Sets the maintenance notice the centre announces ("" for none). */
    public static void setMaintainNotice(String notice) {
        maintainNotice = notice == null ? "" : notice;
    }

    /** Adds or replaces a hot-update file of type. */
    public static void putFile(String type, String path, byte[] content) {
        synchronized (LOCK) {
            FILES.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(path, content);
        }
    }

    /** Adds or replaces a zip package of type (its entries by path; folders get their own entries). */
    public static void putZip(String type, String name, Map<String, byte[]> entries) {
        synchronized (LOCK) {
            ZIPS.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name, new LinkedHashMap<>(entries));
        }
    }

    /** The game user the LCX user logged in as, or null. */
    public static String userOfLcxUser(String lcxUserId) {
        synchronized (LOCK) {
            return USER_OF_LCX.get(lcxUserId);
        }
    }

    private static StandInServer.Reply ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        if (value instanceof String) {
            o.addProperty(key, (String) value);
        } else if (value != null) {
            o.add(key, StandInServer.GSON.toJsonTree(value));
        }
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        return StandInServer.Reply.ok(o);
    }

    private static boolean known(String userId) {
        synchronized (LOCK) {
            return userId != null && LCX_OF_USER.containsKey(userId);
        }
    }

    private static boolean isServer(String sid) {
        for (String s : SERVERS) {
            if (s.equals(sid)) {
                return true;
            }
        }
        return false;
    }

    /** Form: accessToken (LCX ID token), open_id (LCX user id), language. Blank fields when refused. */
    private static StandInServer.Reply login(StandInServer.Request r) {
        String lcxUserId = LcxAuthPayApi.userIdOfIdToken(r.param("accessToken"));
        JsonObject o = new JsonObject();
        if (lcxUserId == null || !lcxUserId.equals(r.param("open_id"))) {
            o.addProperty("userid", "");
            o.addProperty("serverlisturl", "");
            o.addProperty("userinfourl", "");
            o.addProperty("msg", "The ID token is not valid for this user.");
            return StandInServer.Reply.ok(o);
        }
        String userId;
        synchronized (LOCK) {
            userId = USER_OF_LCX.get(lcxUserId);
            if (userId == null) {
                userId = "g" + SEQ.incrementAndGet();
                USER_OF_LCX.put(lcxUserId, userId);
                LCX_OF_USER.put(userId, lcxUserId);
            }
        }
        o.addProperty("userid", userId);
        o.addProperty("serverlisturl", CENTER + "serverlist");
        o.addProperty("userinfourl", CENTER + "SelectUserinfo");
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply serverList(StandInServer.Request r) {
        String userId = r.param("platformuserid");
        if (!known(userId)) {
            return fail("Unknown user.");
        }
        JsonArray list = new JsonArray();
        for (String sid : SERVERS) {
            JsonObject server = new JsonObject();
            server.addProperty("sid", sid);
            server.addProperty("name", "Server " + sid.substring(sid.length() - 1));
            synchronized (LOCK) {
                server.addProperty("role", ROLES.containsKey(userId + ":" + sid) ? "1" : "0");
            }
            list.add(server);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("domain", StandInServer.BASE_URL + "/game");
        o.addProperty("gid", GAME_ID);
        o.add("list", list);
        return StandInServer.Reply.ok(o);
    }

    /** /game/index.php/lcx<pid>/login/pid/<pid>/gid/<gid>/sid/<sid>/o_system/android?platformuserid=... */
    private static StandInServer.Reply serverLogin(StandInServer.Request r) {
        String[] parts = r.path.split("/");
        Map<String, String> path = new LinkedHashMap<>();
        for (int i = 0; i + 1 < parts.length; i++) {
            path.put(parts[i], parts[i + 1]);
        }
        String userId = r.param("platformuserid");
        String sid = path.get("sid");
        if (!known(userId) || !PID.equals(path.get("pid")) || !GAME_ID.equals(path.get("gid")) || !isServer(sid)) {
            return fail("Login refused.");
        }
        String session = UUID.randomUUID().toString();
        synchronized (LOCK) {
            SESSIONS.put(userId + ":" + sid, session);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userid", userId);
        data.addProperty("sid", sid);
        data.addProperty("session", session);
        return ok("data", data);
    }

    private static StandInServer.Reply report(String kind, StandInServer.Request r, String required) {
        if (r.param(required) == null || r.param(required).isEmpty()) {
            return fail(required + " is required.");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("kind", kind);
        for (String key : new String[]{"userid", "deviceid", "pid", "sid", "type", "step", "flag", "rolename", "level", "extra"}) {
            if (r.param(key) != null) {
                report.put(key, r.param(key));
            }
        }
        REPORTS.add(report);
        return ok("status", null);
    }

    private static StandInServer.Reply roleInfo(StandInServer.Request r) throws Exception {
        if (!known(r.param("userid")) || !isServer(r.param("sid"))) {
            return fail("Unknown user or server.");
        }
        Map<String, String> role = new LinkedHashMap<>();
        role.put("rolename", r.param("rolename"));
        role.put("level", r.param("level"));
        role.put("extra", r.param("extra"));
        synchronized (LOCK) {
            ROLES.put(r.param("userid") + ":" + r.param("sid"), role);
        }
        return report("roleinfo", r, "rolename");
    }

    private static StandInServer.Reply userInfo(StandInServer.Request r) {
        String userId = r.param("userid");
        if (!known(userId)) {
            return fail("Unknown user.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userid", userId);
        data.addProperty("sid", r.param("sid"));
        synchronized (LOCK) {
            Map<String, String> role = ROLES.get(userId + ":" + r.param("sid"));
            if (role != null) {
                for (Map.Entry<String, String> e : role.entrySet()) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            data.addProperty("online", SESSIONS.containsKey(userId + ":" + r.param("sid")));
        }
        return ok("data", data);
    }

    private static StandInServer.Reply goods(StandInServer.Request r, boolean pro) {
        if (!known(r.param("userid"))) {
            return fail("Unknown user.");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> e : (pro ? GOODS_PRO : GOODS).entrySet()) {
            String[] v = e.getValue();
            JsonObject item = new JsonObject();
            int i = pro ? 1 : 0;
            item.addProperty("id", pro ? v[0] : e.getKey());
            item.addProperty("name", v[i]);
            item.addProperty("amount", v[i + 1]);
            item.addProperty("rate", v[i + 2]);
            if (pro) {
                item.addProperty("active_item_sid", e.getKey());
            }
            list.add(item);
        }
        return ok("data", list);
    }

    /** Query: user_id, pid, sid, product_id, open_id, role_id[, active_item_sid]. */
    private static StandInServer.Reply createOrder(StandInServer.Request r) {
        String userId = r.param("user_id");
        String productId = r.param("product_id");
        String active = r.param("active_item_sid");
        if (!known(userId) || !PID.equals(r.param("pid")) || !isServer(r.param("sid"))) {
            return fail("Unknown user or server.");
        }
        boolean offered = active == null ? GOODS.containsKey(productId)
                : GOODS_PRO.containsKey(active) && GOODS_PRO.get(active)[0].equals(productId);
        if (!offered) {
            return fail("No such goods.");
        }
        String orderNo = "GO" + SEQ.incrementAndGet();
        Map<String, String> order = new LinkedHashMap<>(r.query);
        ORDERS.put(orderNo, order);
        return ok("data", orderNo);
    }

    /** The files (or zip packages) of type: file, hash (MD5), size, url. */
    private static StandInServer.Reply updateList(StandInServer.Request r, boolean zip) throws Exception {
        String type = r.param("type");
        JsonArray files = new JsonArray();
        synchronized (LOCK) {
            Map<String, ?> entries = zip ? ZIPS.get(type) : FILES.get(type);
            if (type == null || entries == null) {
                return fail("No updates of this type.");
            }
            for (String name : entries.keySet()) {
                byte[] content = zip ? zipOf(ZIPS.get(type).get(name)) : FILES.get(type).get(name);
                JsonObject item = new JsonObject();
                item.addProperty("file", name);
                item.addProperty("hash", md5(content));
                item.addProperty("size", content.length);
                item.addProperty("url", StandInServer.BASE_URL + "/game/cdn/" + (zip ? "zip/" : "file/") + type + "/" + name);
                files.add(item);
            }
        }
        return ok("files", files);
    }

    private static StandInServer.Reply file(StandInServer.Request r) throws Exception {
        String[] parts = r.path.substring("/game/cdn/".length()).split("/", 3);
        if (parts.length < 3) {
            return StandInServer.Reply.error(404, "404", "no file");
        }
        byte[] content;
        synchronized (LOCK) {
            if ("zip".equals(parts[0])) {
                Map<String, Map<String, byte[]>> zips = ZIPS.get(parts[1]);
                content = zips == null || !zips.containsKey(parts[2]) ? null : zipOf(zips.get(parts[2]));
            } else {
                Map<String, byte[]> files = FILES.get(parts[1]);
                content = files == null ? null : files.get(parts[2]);
            }
        }
        return content == null ? StandInServer.Reply.error(404, "404", "no file " + r.path)
                : StandInServer.Reply.bytes("application/octet-stream", content);
    }

    /** The zip of the entries, each folder as its own entry before the files in it. */
    private static byte[] zipOf(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<String> folders = new ArrayList<>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                String path = e.getKey();
                for (int i = path.indexOf('/'); i > 0; i = path.indexOf('/', i + 1)) {
                    String folder = path.substring(0, i + 1);
                    if (!folders.contains(folder)) {
                        folders.add(folder);
                        ZipEntry dir = new ZipEntry(folder);
                        dir.setTime(0);
                        zip.putNextEntry(dir);
                        zip.closeEntry();
                    }
                }
                ZipEntry entry = new ZipEntry(path);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
