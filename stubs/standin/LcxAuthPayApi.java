/*
 * Stand-in routes of the LCX server for the SDK's auth and payment services: sign-in with a store
 * token (or as a guest), ID token, sign-out, links, account transfer, in-game user info, deletion;
 * products and subscription products (each mapped to a store SKU), transactions, receipt checks,
 * finish, retry of incomplete purchases and subscriptions, wallet, user balance, purchase summary
 * and subscription records. All state is kept in memory and every answer is computed from it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class LcxAuthPayApi {

    /** When set, a user must enter an activation code before signing in (and every code is refused). */
    public static volatile boolean requireActivation = false;

    /**
     * When set, purchases follow the jp minority rules: a user without a registered birth month is
     * refused (307), and a minor whose purchase would pass the monthly limit for the age (308).
     */
    public static volatile boolean jpMinority = false;
    /** lcx user id -> "305" (over the purchase quota) or "306" (unsafe): purchases of that user are refused so. */
    public static final Map<String, String> REFUSED_USERS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The currency of the server's tier prices (wallet and purchase summary). */
    public static final String TIER_CURRENCY = "USD";
    /** How long granted in-game currency stays valid, in ms. */
    private static final long ASSET_LIFETIME = 180L * 24 * 3600 * 1000;
    private static final long TRANSFER_LIFETIME_SEC = 7L * 24 * 3600;

    private static final Object LOCK = new Object();
    private static final AtomicLong SEQ = new AtomicLong(1000);

    /** The server's catalogue: store SKU -> product. */
    private static final Map<String, Item> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Item> SUBSCRIPTIONS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("lcx.coin.60", new Item("1", "0.99", "60 Diamonds", "Diamond", 60, 0, null, 0));
        PRODUCTS.put("lcx.coin.300", new Item("5", "4.99", "300 Diamonds", "Diamond", 300, 30, null, 0));
        PRODUCTS.put("lcx.coin.980", new Item("15", "14.99", "980 Diamonds", "Diamond", 980, 150, null, 0));
        PRODUCTS.put("com.example.game.android.nt150_120", new Item("2", "1.99", "150 Diamonds", "Diamond", 150, 0, null, 0));
        SUBSCRIPTIONS.put("subs.monthly.card", new Item("5", "4.99", "Monthly card", "Diamond", 0, 300, "ONE_MONTH", 1));
        SUBSCRIPTIONS.put("subs.yearly.card", new Item("50", "49.99", "Yearly card", "Diamond", 0, 3600, "ONE_YEAR", 2));
    }

    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, User> BY_ACCESS_TOKEN = new HashMap<>();
    private static final Map<String, User> BY_SESSION_TOKEN = new HashMap<>();
    /** "storeType:storeAccount" -> user, for sign-ins and links. */
    private static final Map<String, User> BY_STORE_ACCOUNT = new HashMap<>();
    private static final Map<String, String> ID_TOKENS = new HashMap<>();
    private static final Map<String, Tx> TRANSACTIONS = new HashMap<>();
    /** Granted store orders by the id they were granted under. */
    private static final Map<String, Grant> GRANTS = new LinkedHashMap<>();

    private LcxAuthPayApi() {
    }

    /** The LCX user an ID token was issued to, or null (for the game server's stand-in). */
    public static String userIdOfIdToken(String idToken) {
        synchronized (LOCK) {
            return ID_TOKENS.get(idToken);
        }
    }

    /** The anti-fraud black box the user's latest sign-in carried, or null. */
    public static String blackBoxOfUser(String userId) {
        synchronized (LOCK) {
            User user = USERS.get(userId);
            return user == null ? null : user.blackBox;
        }
    }

    static void register(StandInServer s) {
        route(s, "GET", "/v1/auth/store-types", LcxAuthPayApi::storeTypes);
        route(s, "POST", "/v1/auth/sign-in", LcxAuthPayApi::signIn);
        route(s, "POST", "/v1/auth/sign-out", LcxAuthPayApi::signOut);
        route(s, "GET", "/v1/auth/id-token", r -> withUser(r, LcxAuthPayApi::idToken));
        route(s, "POST", "/v1/auth/links", r -> withUser(r, LcxAuthPayApi::link));
        route(s, "GET", "/v1/auth/links", r -> withUser(r, (req, u) -> ok("links", toJson(u.links))));
        route(s, "POST", "/v1/auth/transfer/credential", r -> withUser(r, LcxAuthPayApi::registerTransfer));
        route(s, "GET", "/v1/auth/transfer/credential", r -> withUser(r, LcxAuthPayApi::transferSuggestion));
        route(s, "POST", "/v1/auth/transfer/sign-in", LcxAuthPayApi::transferSignIn);
        route(s, "PUT", "/v1/users/me/in-game-info", r -> withUser(r, LcxAuthPayApi::putInGameInfo));
        route(s, "GET", "/v1/users/me/in-game-info", r -> withUser(r, (req, u) -> StandInServer.Reply.ok(u.inGameInfos)));
        route(s, "POST", "/v1/users/me/delete", r -> withUser(r, LcxAuthPayApi::deleteUser));

        route(s, "GET", "/v1/payment/products", r -> StandInServer.Reply.ok(catalogue(r, PRODUCTS, false)));
        route(s, "GET", "/v1/payment/subscription-products", r -> StandInServer.Reply.ok(catalogue(r, SUBSCRIPTIONS, true)));
        route(s, "POST", "/v1/payment/transactions", r -> withUser(r, LcxAuthPayApi::createTransaction));
        route(s, "POST", "/v1/payment/receipts", r -> withUser(r, LcxAuthPayApi::checkReceipt));
        route(s, "POST", "/v1/payment/finish", r -> withUser(r, LcxAuthPayApi::finish));
        route(s, "POST", "/v1/payment/retry", r -> withUser(r, (req, u) -> retry(req, u, "storeOrderIds", PRODUCTS)));
        route(s, "POST", "/v1/payment/subscriptions/retry", r -> withUser(r, (req, u) -> retry(req, u, "originalOrderIds", SUBSCRIPTIONS)));
        route(s, "POST", "/v1/payment/subscriptions/recover", r -> withUser(r, LcxAuthPayApi::recover));
        route(s, "GET", "/v1/payment/wallet", r -> withUser(r, LcxAuthPayApi::wallet));
        route(s, "GET", "/v1/payment/user-balance", r -> withUser(r, LcxAuthPayApi::userBalance));
        route(s, "GET", "/v1/payment/summary", r -> withUser(r, LcxAuthPayApi::summary));
        route(s, "GET", "/v1/payment/subscriptions", r -> withUser(r, LcxAuthPayApi::subscriptions));
        route(s, "POST", "/v1/payment/minority/birth-month", r -> withUser(r, LcxAuthPayApi::bindBirthMonth));
        route(s, "GET", "/v1/payment/minority/limit", r -> withUser(r, LcxAuthPayApi::minorityLimit));
    }

    private interface UserHandler {
        StandInServer.Reply handle(StandInServer.Request request, User user) throws Exception;
    }

    private static void route(StandInServer s, String method, String path, StandInServer.Handler handler) {
        s.route(method, path, request -> {
            synchronized (LOCK) {
                return handler.handle(request);
            }
        });
    }

    /** Runs handler for the user of the request's bearer access token; 401 without one. */
    private static StandInServer.Reply withUser(StandInServer.Request request, UserHandler handler) throws Exception {
        User user = userOf(request);
        return user == null ? StandInServer.Reply.error(401, "5", "Sign-in required.") : handler.handle(request, user);
    }

    private static User userOf(StandInServer.Request request) {
        String auth = request.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? BY_ACCESS_TOKEN.get(auth.substring(7).trim()) : null;
    }

    private static StandInServer.Reply badRequest(String code, String message) {
        return StandInServer.Reply.error(400, code, message);
    }

    private static StandInServer.Reply ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return StandInServer.Reply.ok(o);
    }

    private static JsonElement toJson(Object o) {
        return StandInServer.GSON.toJsonTree(o);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    //// Auth

    /** Guest everywhere, plus the account of the store the app is published in. */
    private static StandInServer.Reply storeTypes(StandInServer.Request request) {
        List<String> types = new ArrayList<>();
        types.add("GUEST");
        types.add("GOOGLE".equalsIgnoreCase(request.header("LCX-Published-Store")) ? "GOOGLE" : "CN");
        return StandInServer.Reply.ok(types);
    }

    /**
     * A guest is resumed by its session token; a store account by the account its store token names
     * (a CN token must be one the store server issued). Anything else gets a new user.
     */
    private static StandInServer.Reply signIn(StandInServer.Request request) {
        String storeType = request.param("storeType");
        String storeToken = request.param("storeToken");
        User byToken = BY_SESSION_TOKEN.get(String.valueOf(request.param("sessionToken")));
        if (empty(storeType)) {
            return badRequest("4", "storeType is required.");
        }
        User user;
        if ("GUEST".equalsIgnoreCase(storeType)) {
            user = byToken != null && "GUEST".equalsIgnoreCase(byToken.storeType) ? byToken : newUser("GUEST");
        } else {
            if (empty(storeToken)) {
                return badRequest("201", "A store token is required to sign in with " + storeType + ".");
            }
            // A CN (store server) token counts only when the store server issued it (StoreApi).
            if ("CN".equalsIgnoreCase(storeType) && StoreApi.userIdOfStoreToken(storeToken) == null) {
                return badRequest("201", "The store token is not valid.");
            }
            String key = storeType.toUpperCase() + ":" + storeAccount(storeToken);
            user = BY_STORE_ACCOUNT.get(key);
            if (user == null) {
                user = newUser(storeType.toUpperCase());
                user.links.add(user.storeType);
                BY_STORE_ACCOUNT.put(key, user);
            }
        }
        if (requireActivation) {
            JsonObject gate = new JsonObject();
            gate.addProperty("activationRequired", true);
            return StandInServer.Reply.ok(gate);
        }
        user.blackBox = request.param("blackBox");
        return StandInServer.Reply.ok(session(user));
    }

    private static User newUser(String storeType) {
        User user = new User();
        user.id = String.valueOf(SEQ.incrementAndGet());
        user.storeType = storeType;
        user.sessionToken = "st-" + UUID.randomUUID();
        USERS.put(user.id, user);
        BY_SESSION_TOKEN.put(user.sessionToken, user);
        return user;
    }

    /** A new sign-in session of user: a session id and an access token for later calls. */
    private static JsonObject session(User user) {
        if (user.accessToken != null) BY_ACCESS_TOKEN.remove(user.accessToken);
        user.accessToken = "at-" + UUID.randomUUID();
        BY_ACCESS_TOKEN.put(user.accessToken, user);
        JsonObject o = new JsonObject();
        o.addProperty("lcxUserId", user.id);
        o.addProperty("sessionToken", user.sessionToken);
        o.addProperty("sessionId", "ss-" + SEQ.incrementAndGet());
        o.addProperty("accessToken", user.accessToken);
        o.addProperty("storeType", user.storeType);
        return o;
    }

    /**
     * The store account a store token names: a user/account id field of its JSON (or of its "data"),
     * else the token itself.
     */
    static String storeAccount(String storeToken) {
        try {
            JsonElement e = JsonParser.parseString(storeToken);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                JsonObject data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : null;
                for (String key : new String[]{"userId", "uid", "accountId", "openId", "account", "token", "accessToken"}) {
                    for (JsonObject in : new JsonObject[]{o, data}) {
                        if (in != null && in.has(key) && in.get(key).isJsonPrimitive()) {
                            return in.get(key).getAsString();
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: the token itself names the account
        }
        return storeToken.trim();
    }

    private static StandInServer.Reply signOut(StandInServer.Request request) {
        User user = userOf(request);
        if (user != null) {
            BY_ACCESS_TOKEN.remove(user.accessToken);
            user.accessToken = null;
        }
        return StandInServer.Reply.ok("{}");
    }

    private static StandInServer.Reply idToken(StandInServer.Request request, User user) {
        String token = "idt-" + user.id + "-" + UUID.randomUUID();
        ID_TOKENS.put(token, user.id);
        JsonObject o = new JsonObject();
        o.addProperty("idToken", token);
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply link(StandInServer.Request request, User user) {
        String storeType = request.param("storeType");
        if (empty(storeType) || "GUEST".equalsIgnoreCase(storeType)) {
            return badRequest("4", "Cannot link to " + storeType + ".");
        }
        String storeToken = request.param("storeToken");
        if (!empty(storeToken)) {
            String key = storeType.toUpperCase() + ":" + storeAccount(storeToken);
            User other = BY_STORE_ACCOUNT.get(key);
            if (other != null && other != user) {
                return badRequest("4", "This " + storeType + " account is linked to another user.");
            }
            BY_STORE_ACCOUNT.put(key, user);
        }
        user.links.add(storeType.toUpperCase());
        return ok("links", toJson(user.links));
    }

    private static StandInServer.Reply registerTransfer(StandInServer.Request request, User user) {
        String id = request.param("id");
        String password = request.param("password");
        if (empty(id) || empty(password)) {
            return badRequest("4", "Transfer id and password are required.");
        }
        for (User other : USERS.values()) {
            if (other != user && id.equals(other.transferId)) {
                return badRequest("4", "Transfer id " + id + " is taken.");
            }
        }
        user.transferId = id;
        user.transferPassword = password;
        user.transferExpiresAt = System.currentTimeMillis() + TRANSFER_LIFETIME_SEC * 1000;
        JsonObject o = new JsonObject();
        o.add("suggestion", transferSuggestionOf(user));
        o.addProperty("expiresSec", TRANSFER_LIFETIME_SEC);
        return StandInServer.Reply.ok(o);
    }

    private static JsonObject transferSuggestionOf(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("transferId", user.transferId);
        o.addProperty("lcxUserId", user.id);
        return o;
    }

    private static StandInServer.Reply transferSuggestion(StandInServer.Request request, User user) {
        return user.transferId == null ? badRequest("4", "No transfer credential is registered.")
                : StandInServer.Reply.ok(transferSuggestionOf(user));
    }

    /** The credential is used up by a successful transfer. */
    private static StandInServer.Reply transferSignIn(StandInServer.Request request) {
        String id = request.param("id");
        String password = request.param("password");
        for (User user : USERS.values()) {
            if (id != null && id.equals(user.transferId) && password != null && password.equals(user.transferPassword)
                    && user.transferExpiresAt > System.currentTimeMillis()) {
                user.transferId = null;
                user.transferPassword = null;
                return StandInServer.Reply.ok(session(user));
            }
        }
        return badRequest("201", "Transfer id or password is wrong.");
    }

    /** An event of the same role replaces the earlier one. */
    private static StandInServer.Reply putInGameInfo(StandInServer.Request request, User user) {
        JsonObject info = request.json();
        if (!info.has("eventName")) {
            return badRequest("4", "eventName is required.");
        }
        String key = info.get("eventName").getAsString() + "/" + roleId(info);
        user.inGameInfos.removeIf(old -> (old.get("eventName").getAsString() + "/" + roleId(old)).equals(key));
        user.inGameInfos.add(info);
        return StandInServer.Reply.ok("{}");
    }

    private static String roleId(JsonObject info) {
        JsonObject role = info.has("roleInfo") && info.get("roleInfo").isJsonObject() ? info.getAsJsonObject("roleInfo") : null;
        return role != null && role.has("roleId") ? role.get("roleId").getAsString() : "";
    }

    private static StandInServer.Reply deleteUser(StandInServer.Request request, User user) {
        USERS.remove(user.id);
        BY_ACCESS_TOKEN.remove(user.accessToken);
        BY_SESSION_TOKEN.remove(user.sessionToken);
        BY_STORE_ACCOUNT.values().removeIf(u -> u == user);
        return StandInServer.Reply.ok("{}");
    }

    //// Payment

    /** The catalogue as server product entities, sold in the store the app is published in. */
    private static JsonArray catalogue(StandInServer.Request request, Map<String, Item> items, boolean subscription) {
        String store = request.header("LCX-Published-Store");
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Item> e : items.entrySet()) {
            Item item = e.getValue();
            JsonObject storeProduct = new JsonObject();
            storeProduct.addProperty("store", store == null ? "GOOGLE" : store);
            storeProduct.addProperty("productId", e.getKey());
            JsonObject exchanged = new JsonObject();
            exchanged.addProperty("inGameCurrencyName", item.currency);
            exchanged.addProperty("paidAmount", item.paid);
            exchanged.addProperty("freeAmount", item.free);
            JsonObject o = new JsonObject();
            if (subscription) {
                o.addProperty("tier", Integer.parseInt(item.tier));
            } else {
                o.addProperty("tier", item.tier);
            }
            o.addProperty("tierPrice", new BigDecimal(item.tierPrice));
            o.addProperty("productPayload", "tier" + item.tier);
            o.add("storeProduct", storeProduct);
            o.add("exchanged", exchanged);
            o.addProperty("title", item.title);
            if (subscription) {
                o.addProperty("period", item.period);
                o.addProperty("groupId", "card");
                o.addProperty("priority", item.priority);
            } else {
                o.addProperty("memo", item.paid + " + " + item.free + " " + item.currency);
                o.addProperty("createdAt", 0L);
                o.addProperty("availability", true);
            }
            array.add(o);
        }
        return array;
    }

    private static StandInServer.Reply createTransaction(StandInServer.Request request, User user) {
        boolean subscription = "true".equals(request.param("subscription"));
        String sku = request.param("productId");
        if (sku == null || !(subscription ? SUBSCRIPTIONS : PRODUCTS).containsKey(sku)) {
            return badRequest("301", "Unknown product " + sku + ".");
        }
        StandInServer.Reply refused = refusal(user, (subscription ? SUBSCRIPTIONS : PRODUCTS).get(sku));
        if (refused != null) {
            return refused;
        }
        Tx tx = new Tx();
        tx.id = "T" + SEQ.incrementAndGet();
        tx.userId = user.id;
        tx.sku = sku;
        tx.subscription = subscription;
        tx.zoneId = request.param("zoneId");
        tx.purchasePayload = request.param("purchasePayload");
        TRANSACTIONS.put(tx.id, tx);
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", tx.id);
        return StandInServer.Reply.ok(o);
    }

    /** Grants the transaction when the store receipt holds its order of its SKU. */
    private static StandInServer.Reply checkReceipt(StandInServer.Request request, User user) {
        Tx tx = TRANSACTIONS.get(String.valueOf(request.param("transactionId")));
        String orderId = request.param("storeOrderId");
        if (tx == null || !tx.userId.equals(user.id)) {
            return badRequest("301", "Unknown transaction.");
        }
        Grant granted = orderId == null ? null : GRANTS.get(orderId);
        if (granted == null) {
            JsonObject item = receiptItem(request.param("receipt"), orderId);
            if (orderId == null || item == null || !mentions(item, tx.sku)) {
                return badRequest("301", "The receipt does not hold order " + orderId + " of " + tx.sku + ".");
            }
            grant(user, tx.sku, orderId, tx.zoneId, tx.subscription);
        } else if (!granted.userId.equals(user.id)) {
            return badRequest("301", "Order " + orderId + " was granted to another user.");
        }
        tx.storeOrderId = orderId;
        tx.state = "GRANTED";
        return StandInServer.Reply.ok(retryResult(List.of(orderId), List.of()));
    }

    private static StandInServer.Reply finish(StandInServer.Request request, User user) {
        JsonObject body = request.json();
        int finished = 0;
        if (body.has("storeOrderIds") && body.get("storeOrderIds").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("storeOrderIds")) {
                Grant grant = GRANTS.get(id.getAsString());
                if (grant != null && grant.userId.equals(user.id)) {
                    grant.finished = true;
                    finished++;
                }
            }
            for (Tx tx : TRANSACTIONS.values()) {
                if (tx.storeOrderId != null && GRANTS.containsKey(tx.storeOrderId) && GRANTS.get(tx.storeOrderId).finished) {
                    tx.state = "FINISHED";
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("finished", finished);
        return StandInServer.Reply.ok(o);
    }

    /**
     * Grants every listed order the receipt holds with a SKU of items (an order granted to this user
     * before counts as granted again, so the store can still finish it).
     */
    private static StandInServer.Reply retry(StandInServer.Request request, User user, String idsKey, Map<String, Item> items) {
        JsonObject body = request.json();
        String receipt = request.param("receipt");
        String zoneId = request.param("zoneId");
        List<String> succeeded = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        if (body.has(idsKey) && body.get(idsKey).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(idsKey)) {
                String id = e.getAsString();
                Grant granted = GRANTS.get(id);
                JsonObject item = granted == null ? receiptItem(receipt, id) : null;
                String sku = item == null ? null : skuIn(item, items);
                if (granted != null ? granted.userId.equals(user.id) : sku != null) {
                    if (granted == null) grant(user, sku, id, zoneId, items == SUBSCRIPTIONS);
                    succeeded.add(id);
                } else {
                    failed.add(id);
                }
            }
        }
        return StandInServer.Reply.ok(retryResult(succeeded, failed));
    }

    private static JsonObject retryResult(List<String> succeeded, List<String> failed) {
        JsonObject o = new JsonObject();
        o.add("succeeded", toJson(succeeded));
        o.add("failed", toJson(failed));
        return o;
    }

    private static void grant(User user, String sku, String orderId, String zoneId, boolean subscription) {
        Item item = (subscription ? SUBSCRIPTIONS : PRODUCTS).get(sku);
        Grant grant = new Grant();
        grant.userId = user.id;
        grant.sku = sku;
        grant.item = item;
        grant.zoneId = zoneId;
        grant.at = System.currentTimeMillis();
        GRANTS.put(orderId, grant);
        if (subscription) {
            user.subscriptions.add(subscription(sku, orderId, item, grant.at));
        }
    }

    private static JsonObject subscription(String sku, String orderId, Item item, long startAt) {
        long days = "ONE_YEAR".equals(item.period) ? 365 : "SIX_MONTHS".equals(item.period) ? 182
                : "THREE_MONTHS".equals(item.period) ? 91 : 30;
        JsonObject o = new JsonObject();
        o.addProperty("productId", sku);
        o.addProperty("originalOrderId", orderId);
        o.addProperty("startAt", startAt);
        o.addProperty("expiresAt", startAt + days * 24 * 3600 * 1000);
        return o;
    }

    /** Records the store's subscriptions the user has not been granted yet and lists them all. */
    private static StandInServer.Reply recover(StandInServer.Request request, User user) {
        JsonArray recovered = new JsonArray();
        for (JsonObject item : receiptItems(request.param("receipt"))) {
            String sku = skuIn(item, SUBSCRIPTIONS);
            String orderId = orderIdIn(item);
            if (sku == null || orderId == null) continue;
            Grant granted = GRANTS.get(orderId);
            if (granted != null && !granted.userId.equals(user.id)) continue;
            if (granted == null) grant(user, sku, orderId, null, true);
            for (JsonObject record : user.subscriptions) {
                if (record.get("originalOrderId").getAsString().equals(orderId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("productId", sku);
                    o.addProperty("storeOrderId", orderId);
                    o.add("expiresAt", record.get("expiresAt"));
                    recovered.add(o);
                }
            }
        }
        return StandInServer.Reply.ok(recovered);
    }

    private static StandInServer.Reply subscriptions(StandInServer.Request request, User user) {
        JsonArray array = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject record : user.subscriptions) {
            JsonObject o = record.deepCopy();
            o.addProperty("active", record.get("expiresAt").getAsLong() > now);
            array.add(o);
        }
        return StandInServer.Reply.ok(array);
    }

    /** The tier prices of the user's granted purchases, as paid wallet money. */
    private static StandInServer.Reply wallet(StandInServer.Request request, User user) {
        BigDecimal paid = BigDecimal.ZERO;
        for (Grant grant : GRANTS.values()) {
            if (grant.userId.equals(user.id)) paid = paid.add(new BigDecimal(grant.item.tierPrice));
        }
        JsonObject o = new JsonObject();
        o.addProperty("currencyCode", TIER_CURRENCY);
        o.addProperty("freeAmount", BigDecimal.ZERO);
        o.addProperty("paidAmount", paid);
        JsonArray array = new JsonArray();
        array.add(o);
        return StandInServer.Reply.ok(array);
    }

    /**
     * In-game currency granted to the user in the zone (all zones without one) that is still valid
     * at the timestamp (ms; -1 for all).
     */
    private static StandInServer.Reply userBalance(StandInServer.Request request, User user) {
        long timestamp = Long.parseLong(request.query.getOrDefault("timestamp", "-1"));
        String zoneId = request.query.get("zoneId");
        Map<String, int[]> byCurrency = new LinkedHashMap<>();
        for (Grant grant : GRANTS.values()) {
            if (!grant.userId.equals(user.id) || (zoneId != null && !zoneId.equals(grant.zoneId))) continue;
            if (timestamp >= 0 && grant.at + ASSET_LIFETIME <= timestamp) continue;
            int[] sum = byCurrency.computeIfAbsent(grant.item.currency, k -> new int[2]);
            sum[0] += grant.item.paid;
            sum[1] += grant.item.free;
        }
        JsonArray array = new JsonArray();
        for (Map.Entry<String, int[]> e : byCurrency.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("inGameCurrencyName", e.getKey());
            o.addProperty("paidAmount", e.getValue()[0]);
            o.addProperty("freeAmount", e.getValue()[1]);
            o.addProperty("zoneId", zoneId);
            array.add(o);
        }
        return StandInServer.Reply.ok(array);
    }

    /** The user's granted purchases between start and end (ms, inclusive). */
    private static StandInServer.Reply summary(StandInServer.Request request, User user) {
        long start = Long.parseLong(request.query.getOrDefault("start", "0"));
        long end = Long.parseLong(request.query.getOrDefault("end", String.valueOf(Long.MAX_VALUE)));
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Grant grant : GRANTS.values()) {
            if (grant.userId.equals(user.id) && grant.at >= start && grant.at <= end) {
                total = total.add(new BigDecimal(grant.item.tierPrice));
                count++;
            }
        }
        JsonArray array = new JsonArray();
        if (count > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("currencyCode", TIER_CURRENCY);
            o.addProperty("totalAmount", total);
            o.addProperty("purchaseCount", count);
            array.add(o);
        }
        return StandInServer.Reply.ok(array);
    }

    //// Purchase limits

    private static StandInServer.Reply refusal(User user, Item item) {
        String code = REFUSED_USERS.get(user.id);
        if ("305".equals(code)) {
            return badRequest("305", "The user has reached the purchase quota.");
        }
        if ("306".equals(code)) {
            return badRequest("306", "The purchase was refused as unsafe.");
        }
        if (!jpMinority) {
            return null;
        }
        if (user.birthMonth == null) {
            return badRequest("307", "The user's birth month is not registered.");
        }
        BigDecimal limit = minorLimit(user);
        if (limit != null && monthSpend(user).add(new BigDecimal(item.tierPrice)).compareTo(limit) > 0) {
            return badRequest("308", "The purchase passes the monthly limit for minors.");
        }
        return null;
    }

    /** The monthly limit for the user's age this month: under 16 50, under 20 100 (tier currency); none for adults. */
    private static BigDecimal minorLimit(User user) {
        java.time.YearMonth now = java.time.YearMonth.now();
        java.time.YearMonth born = java.time.YearMonth.parse(user.birthMonth);
        int age = now.getYear() - born.getYear() - (now.getMonthValue() < born.getMonthValue() ? 1 : 0);
        return age < 16 ? new BigDecimal("50.00") : age < 20 ? new BigDecimal("100.00") : null;
    }

    /** The tier prices of the user's purchases granted this calendar month. */
    private static BigDecimal monthSpend(User user) {
        java.time.YearMonth now = java.time.YearMonth.now();
        BigDecimal spend = BigDecimal.ZERO;
        for (Grant grant : GRANTS.values()) {
            java.time.YearMonth at = java.time.YearMonth.from(java.time.Instant.ofEpochMilli(grant.at).atZone(java.time.ZoneId.systemDefault()));
            if (grant.userId.equals(user.id) && at.equals(now)) spend = spend.add(new BigDecimal(grant.item.tierPrice));
        }
        return spend;
    }

    /** Registers a birth month "yyyy-MM" between 1901 and this month. */
    private static StandInServer.Reply bindBirthMonth(StandInServer.Request request, User user) {
        String birthMonth = request.param("birthMonth");
        java.time.YearMonth born;
        try {
            born = java.time.YearMonth.parse(String.valueOf(birthMonth));
        } catch (java.time.format.DateTimeParseException e) {
            born = null;
        }
        if (born == null || born.getYear() <= 1900 || born.isAfter(java.time.YearMonth.now())) {
            return badRequest("4", "The birth month " + birthMonth + " is not valid.");
        }
        user.birthMonth = birthMonth;
        return StandInServer.Reply.ok("{}");
    }

    /** The minor's spend this month (amount) and monthly limit (total). */
    private static StandInServer.Reply minorityLimit(StandInServer.Request request, User user) {
        BigDecimal limit = user.birthMonth == null ? null : minorLimit(user);
        if (limit == null) {
            return badRequest("4", "The user has no minority limit.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("amount", monthSpend(user).toPlainString() + " " + TIER_CURRENCY);
        o.addProperty("total", limit.toPlainString() + " " + TIER_CURRENCY);
        return StandInServer.Reply.ok(o);
    }

    //// Receipts

    /** Every JSON object in a receipt text, including objects held as JSON text in strings. */
    static List<JsonObject> receiptItems(String text) {
        List<JsonObject> items = new ArrayList<>();
        if (text != null) {
            try {
                collect(JsonParser.parseString(text), items);
            } catch (RuntimeException ignored) {
                // not JSON: no items
            }
        }
        return items;
    }

    private static void collect(JsonElement e, List<JsonObject> items) {
        if (e.isJsonObject()) {
            items.add(e.getAsJsonObject());
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) collect(child.getValue(), items);
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) collect(child, items);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().trim();
            if (s.startsWith("{") || s.startsWith("[")) items.addAll(receiptItems(s));
        }
    }

    private static JsonObject receiptItem(String receipt, String id) {
        for (JsonObject item : receiptItems(receipt)) {
            if (id != null && mentions(item, id)) return item;
        }
        return null;
    }

    private static boolean mentions(JsonObject item, String value) {
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (e.getValue().isJsonPrimitive() && value.equals(e.getValue().getAsString())) return true;
        }
        return false;
    }

    private static String skuIn(JsonObject item, Map<String, Item> items) {
        for (String sku : items.keySet()) {
            if (mentions(item, sku)) return sku;
        }
        return null;
    }

    private static String orderIdIn(JsonObject item) {
        for (String part : new String[]{"orderid", "purchasetoken"}) {
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                if (e.getKey().toLowerCase().contains(part) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            }
        }
        return null;
    }

    //// State

    private static final class Item {
        final String tier;
        final String tierPrice;
        final String title;
        final String currency;
        final int paid;
        final int free;
        final String period;
        final int priority;

        Item(String tier, String tierPrice, String title, String currency, int paid, int free, String period, int priority) {
            this.tier = tier;
            this.tierPrice = tierPrice;
            this.title = title;
            this.currency = currency;
            this.paid = paid;
            this.free = free;
            this.period = period;
            this.priority = priority;
        }
    }

    private static final class User {
        String id;
        String storeType;
        String sessionToken;
        String accessToken;
        String blackBox;
        final Set<String> links = new LinkedHashSet<>();
        String transferId;
        String birthMonth;
        String transferPassword;
        long transferExpiresAt;
        final List<JsonObject> inGameInfos = new ArrayList<>();
        final List<JsonObject> subscriptions = new ArrayList<>();
    }

    private static final class Tx {
        String id;
        String userId;
        String sku;
        boolean subscription;
        String zoneId;
        String purchasePayload;
        String storeOrderId;
        String state = "CREATED";
    }

    private static final class Grant {
        String userId;
        String sku;
        Item item;
        String zoneId;
        long at;
        boolean finished;
    }
}
