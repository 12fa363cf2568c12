/*
 * Stand-in routes of the store server ("dstore", under /store): login by account + password, by
 * mobile + SMS code, by the SSO token of the login history, by inheritance code, one-click and
 * Facebook; sending SMS and email verification codes; bind info; linking a Play Games auth code. Accounts,
 * sessions and sent codes are kept in memory and every answer is computed from them.
 *
 * The login answer {"userId", "accessToken", "ssoToken", "account", "loginMethod", "login_type",
 * "credential": {"openId"}} is what the store plug-in hands to the LCX sign-in as its store token
 * (the SDK keeps it as the store ID token, whose openId the logs carry); LcxAuthPayApi verifies it
 * with userIdOfStoreToken. Store calls carry "Authorization: Bearer <accessToken>".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class StoreApi {
    public static final String PREFIX = "/store";

    /** How many accounts one device may create by one-click login (then 303). */
    static final int ONE_CLICK_LIMIT = 3;

    /** Held by every store route (also StoreAccountApi's) while it reads or changes the state. */
    static final Object LOCK = new Object();
    private static final AtomicLong SEQ = new AtomicLong(50000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, Account> BY_USER_ID = new LinkedHashMap<>();
    private static final Map<String, Account> BY_ACCESS_TOKEN = new HashMap<>();
    private static final Map<String, Account> BY_SSO_TOKEN = new HashMap<>();
    /** Play Games auth code -> the account it is linked to. */
    private static final Map<String, Account> BY_PGS_CODE = new HashMap<>();
    /** The last verification code sent to each mobile number or email address. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** Device (androidId of the capability) -> accounts it created by one-click login. */
    private static final Map<String, Set<String>> ONE_CLICK_DEVICES = new HashMap<>();

    /** A store account. */
    public static final class Account {
        public final String userId;
        /** The account name of password login (null until one is set). */
        public String account;
        /** The password in plain text (null until one is set). */
        public String password;
        public String mobile;
        public String areaId;
        public String email;
        public String inheritId;
        public String inheritCode;
        /** Third-party login methods bound to the account (e.g. "facebook"). */
        public final Set<String> bound = new LinkedHashSet<>();
        public final Set<String> links = new LinkedHashSet<>();

        Account(String userId) {
            this.userId = userId;
        }

        /** Nothing that could sign it in again: no password, mobile, email or third party. */
        boolean isGuest() {
            return password == null && mobile == null && email == null && bound.isEmpty();
        }
    }

    private StoreApi() {
    }

    static void register(StandInServer s) {
        route(s, "POST", "/v1/auth/login", StoreApi::login);
        route(s, "POST", "/v1/verify-code/sms", r -> sendCode(r, true));
        route(s, "POST", "/v1/verify-code/email", r -> sendCode(r, false));
        route(s, "GET", "/v1/account/bind-info", r -> withAccount(r, StoreApi::bindInfo));
        route(s, "POST", "/v1/account/link", r -> withAccount(r, StoreApi::link));
    }

    public interface AccountHandler {
        StandInServer.Reply handle(StandInServer.Request request, Account account) throws Exception;
    }

    /** Adds a store route under PREFIX, run while holding LOCK. */
    static void route(StandInServer s, String method, String path, StandInServer.Handler handler) {
        s.route(method, PREFIX + path, request -> {
            synchronized (LOCK) {
                return handler.handle(request);
            }
        });
    }

    /** Runs handler for the account of the request's bearer token; 401 without one. */
    static StandInServer.Reply withAccount(StandInServer.Request request, AccountHandler handler) throws Exception {
        Account account = accountOf(request);
        return account == null ? error(401, 401, "Login required.") : handler.handle(request, account);
    }

    /** The account of the request's "Authorization: Bearer" store access token, or null. */
    static Account accountOf(StandInServer.Request request) {
        String auth = request.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? BY_ACCESS_TOKEN.get(auth.substring(7).trim()) : null;
    }

    /** A store error answer: {"code": code, "message": message}. */
    static StandInServer.Reply error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return StandInServer.Reply.json(status, o);
    }

    // ------------------------------------------------------------------ for LcxAuthPayApi and tests

    /**
     * The store user id that a store token names (the login answer as JSON, or its access token
     * alone), or null when the store server did not issue it.
     */
    public static String userIdOfStoreToken(String storeToken) {
        if (storeToken == null) {
            return null;
        }
        String accessToken = storeToken.trim();
        try {
            JsonElement e = JsonParser.parseString(storeToken);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                accessToken = o.has("accessToken") && o.get("accessToken").isJsonPrimitive() ? o.get("accessToken").getAsString() : null;
            }
        } catch (RuntimeException ignored) {
            // not JSON: the access token itself
        }
        synchronized (LOCK) {
            Account account = accessToken == null ? null : BY_ACCESS_TOKEN.get(accessToken);
            return account == null ? null : account.userId;
        }
    }

    /** The last verification code sent to a mobile number or email address (null if none is pending). */
    public static String lastCode(String mobileOrEmail) {
        synchronized (LOCK) {
            return CODES.get(mobileOrEmail);
        }
    }

    /** A new account with an account name and password (e.g. made by a test before it logs in). */
    public static Account createAccount(String account, String password) {
        synchronized (LOCK) {
            Account a = newAccount();
            a.account = account;
            a.password = password;
            return a;
        }
    }

    /** The account of an account name, mobile number or email address, or null. */
    public static Account findAccount(String name) {
        synchronized (LOCK) {
            for (Account a : BY_USER_ID.values()) {
                if (name != null && (name.equals(a.account) || name.equals(a.mobile) || name.equals(a.email))) {
                    return a;
                }
            }
            return null;
        }
    }

    /** Consumes the pending code of a mobile number or email address; true when code is it. */
    static boolean checkCode(String mobileOrEmail, String code) {
        String sent = mobileOrEmail == null ? null : CODES.get(mobileOrEmail);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        CODES.remove(mobileOrEmail);
        return true;
    }

    /** Base64 text as the plug-in sends passwords and the mobile credential; null if it is none. */
    static String decodeBase64(String encoded) {
        try {
            return new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Account newAccount() {
        Account a = new Account(String.valueOf(SEQ.incrementAndGet()));
        BY_USER_ID.put(a.userId, a);
        return a;
    }

    // ------------------------------------------------------------------ login

    /**
     * Body: {"capability": {...}, "credential": "{\"loginMethod\": m, \"credential\": c}"}. A wrong
     * credential answers 403, a wrong inheritance code 401, an inheritance that would leave this
     * session's unbound account behind 402, one-click beyond the device limit code 303 (HTTP 429).
     */
    private static StandInServer.Reply login(StandInServer.Request request) {
        JsonObject body = request.json();
        JsonObject credential = parseObject(string(body, "credential"));
        if (credential == null) {
            return error(400, 400, "credential is required.");
        }
        String method = string(credential, "loginMethod");
        String inner = string(credential, "credential");
        Account account;
        if ("pwd".equals(method)) {
            JsonObject c = parseObject(inner);
            String name = c == null ? null : string(c, "account");
            String pwd = c == null ? null : decodeBase64(String.valueOf(string(c, "pwd")));
            account = name == null ? null : findAccount(name);
            if (account == null || account.password == null || !account.password.equals(pwd)) {
                return error(403, 403, "Account or password is wrong.");
            }
        } else if ("mobile".equals(method)) {
            String decoded = inner == null ? null : decodeBase64(inner);
            String[] parts = decoded == null ? new String[0] : decoded.split(",");
            if (parts.length < 2 || !checkCode(parts[0].trim(), parts[1].trim())) {
                return error(403, 403, "Mobile number or verification code is wrong.");
            }
            account = findAccount(parts[0].trim());
            if (account == null) {
                account = newAccount();
                account.mobile = parts[0].trim();
                account.areaId = parts.length > 2 ? parts[2].trim() : null;
            }
        } else if ("sso".equals(method)) {
            account = inner == null ? null : BY_SSO_TOKEN.get(inner);
            if (account == null) {
                return error(403, 403, "The SSO token is not valid.");
            }
        } else if ("inherit".equals(method)) {
            JsonObject c = parseObject(inner);
            String id = c == null ? null : string(c, "account");
            String code = c == null ? null : firstString(c, "code", "inheritCode", "pwd", "password");
            account = null;
            for (Account a : BY_USER_ID.values()) {
                if (id != null && id.equals(a.inheritId) && a.inheritCode != null && a.inheritCode.equals(code)) {
                    account = a;
                }
            }
            if (account == null) {
                return error(401, 401, "The inheritance id or code is wrong.");
            }
            Account current = accountOf(request);
            if (current != null && current != account && current.isGuest()) {
                return error(402, 402, "The guest account of this device would be lost.");
            }
            // an inheritance code is used once
            account.inheritCode = null;
        } else if ("oneClick".equalsIgnoreCase(method)) {
            String mobile = inner;
            JsonObject c = parseObject(inner);
            if (c != null) {
                mobile = firstString(c, "mobile", "token");
            }
            if (mobile == null || mobile.trim().isEmpty()) {
                return error(403, 403, "The one-click token is not valid.");
            }
            account = findAccount(mobile.trim());
            if (account == null) {
                JsonObject capability = body.has("capability") && body.get("capability").isJsonObject()
                        ? body.getAsJsonObject("capability") : new JsonObject();
                String device = String.valueOf(string(capability, "androidId"));
                Set<String> made = ONE_CLICK_DEVICES.computeIfAbsent(device, k -> new LinkedHashSet<>());
                if (made.size() >= ONE_CLICK_LIMIT) {
                    return error(429, 303, "This device has reached its one-click login limit.");
                }
                account = newAccount();
                account.mobile = mobile.trim();
                made.add(account.userId);
            }
        } else if ("facebook".equals(method)) {
            // the account the Facebook user is bound to, else a new one bound to it
            JsonObject c = parseObject(inner);
            String facebookId = c == null ? null : string(c, "userId");
            if (facebookId == null || facebookId.isEmpty()) {
                return error(403, 403, "The Facebook credential is not valid.");
            }
            String owner = StoreAccountApi.THIRD_PARTY.get("facebook:" + facebookId);
            account = owner == null ? null : BY_USER_ID.get(owner);
            if (account == null) {
                account = newAccount();
                account.bound.add("facebook");
                StoreAccountApi.THIRD_PARTY.put("facebook:" + facebookId, account.userId);
            }
        } else {
            return error(400, 400, "Unsupported login method: " + method);
        }
        return StandInServer.Reply.ok(session(account, method));
    }

    /** A new session: access token for store calls, SSO token for the login history. */
    private static JsonObject session(Account account, String method) {
        String accessToken = "dat-" + UUID.randomUUID();
        String ssoToken = "sso-" + UUID.randomUUID();
        BY_ACCESS_TOKEN.put(accessToken, account);
        BY_SSO_TOKEN.put(ssoToken, account);
        JsonObject o = new JsonObject();
        o.addProperty("userId", account.userId);
        o.addProperty("accessToken", accessToken);
        o.addProperty("ssoToken", ssoToken);
        o.addProperty("account", account.account != null ? account.account : account.mobile != null ? account.mobile : account.email);
        o.addProperty("loginMethod", method);
        o.addProperty("login_type", method);
        JsonObject credential = new JsonObject();
        credential.addProperty("openId", account.userId);
        o.add("credential", credential);
        return o;
    }

    // ------------------------------------------------------------------ codes, bind info, link

    /**
     * Body: {"account": mobile or email, "areaId"?, "type"}. A new code replaces the pending one;
     * tests read it with lastCode.
     */
    private static StandInServer.Reply sendCode(StandInServer.Request request, boolean sms) {
        String account = request.param("account");
        account = account == null ? null : account.trim();
        boolean valid = account != null && (sms ? account.matches("\\d{5,15}") : account.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}"));
        if (!valid) {
            return error(400, 400, sms ? "The mobile number is not valid." : "The email address is not valid.");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(account, code);
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("expiresIn", 300);
        return StandInServer.Reply.ok(o);
    }

    /** [{"type": "pwd"|"mobile"|"email"|third party, "bound": bool}] */
    private static StandInServer.Reply bindInfo(StandInServer.Request request, Account account) {
        JsonArray list = new JsonArray();
        list.add(bindItem("pwd", account.password != null));
        list.add(bindItem("mobile", account.mobile != null));
        list.add(bindItem("email", account.email != null));
        for (String type : account.bound) {
            list.add(bindItem(type, true));
        }
        return StandInServer.Reply.ok(list);
    }

    private static JsonObject bindItem(String type, boolean bound) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("bound", bound);
        return o;
    }

    /** Body: {"authCode", "bundleId"}. An auth code linked to another account answers 403. */
    private static StandInServer.Reply link(StandInServer.Request request, Account account) {
        String authCode = request.param("authCode");
        if (authCode == null || authCode.isEmpty()) {
            return error(400, 400, "authCode is required.");
        }
        Account other = BY_PGS_CODE.get(authCode);
        if (other != null && other != account) {
            return error(403, 403, "This game account is linked to another account.");
        }
        BY_PGS_CODE.put(authCode, account);
        account.links.add("pgs");
        JsonObject o = new JsonObject();
        o.addProperty("userId", account.userId);
        o.add("links", StandInServer.GSON.toJsonTree(new ArrayList<>(account.links)));
        return StandInServer.Reply.ok(o);
    }

    // ------------------------------------------------------------------ JSON helpers

    /** A member as text (a nested object or array as its JSON), or null. */
    static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String firstString(JsonObject o, String... keys) {
        for (String key : keys) {
            String v = string(o, key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The text as a JSON object, or null. */
    static JsonObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
