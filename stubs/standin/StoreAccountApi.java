/*
 * Stand-in routes of the store server's account centre (under /store, on StoreApi's accounts and
 * lock): user info with its item list, set/modify password, bind/modify mobile and email with the
 * codes StoreApi sent, third-party binds, and the inheritance (transfer) code. Every answer is
 * computed from the signed-in account.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class StoreAccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** "type:third-party id" -> the store user id it is bound to. */
    static final Map<String, String> THIRD_PARTY = new HashMap<>();

    private StoreAccountApi() {
    }

    static void register(StandInServer s) {
        StoreApi.route(s, "GET", "/v1/account/user-info", r -> StoreApi.withAccount(r, StoreAccountApi::userInfo));
        StoreApi.route(s, "POST", "/v1/account/password", r -> StoreApi.withAccount(r, StoreAccountApi::password));
        StoreApi.route(s, "POST", "/v1/account/mobile", r -> StoreApi.withAccount(r, StoreAccountApi::mobile));
        StoreApi.route(s, "POST", "/v1/account/email", r -> StoreApi.withAccount(r, StoreAccountApi::email));
        StoreApi.route(s, "POST", "/v1/account/bind/*", r -> StoreApi.withAccount(r, StoreAccountApi::bindThirdParty));
        StoreApi.route(s, "POST", "/v1/account/inherit-code", r -> StoreApi.withAccount(r, StoreAccountApi::inheritCode));
    }

    /** {"userInfo": {"userId", "visible"}, "itemList": [{"itemCode", "status"}]}; status 1 = set up. */
    private static StandInServer.Reply userInfo(StandInServer.Request request, StoreApi.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("visible", true);
        JsonArray items = new JsonArray();
        items.add(item("password", account.password != null));
        items.add(item("phone", account.mobile != null));
        items.add(item("email", account.email != null));
        items.add(item("bindAccount", !account.bound.isEmpty()));
        items.add(item("cancellation", false));
        items.add(item("inherit", account.inheritCode != null));
        items.add(item("scan", false));
        items.add(item("privatePolicy", false));
        items.add(item("userAgreement", false));
        items.add(item("logout", false));
        JsonObject o = new JsonObject();
        o.add("userInfo", user);
        o.add("itemList", items);
        return StandInServer.Reply.ok(o);
    }

    private static JsonObject item(String code, boolean set) {
        JsonObject o = new JsonObject();
        o.addProperty("itemCode", code);
        o.addProperty("status", set ? 1 : 0);
        return o;
    }

    /**
     * Body: {"type": 0 set | 1 modify, "pwd", "old_pwd"} (Base64). 409 when type 0 finds a password
     * already set, 403 for a wrong old password, 400 for a password of other than 6-20 characters.
     */
    private static StandInServer.Reply password(StandInServer.Request request, StoreApi.Account account) {
        String type = request.param("type");
        String pwd = request.param("pwd") == null ? null : StoreApi.decodeBase64(request.param("pwd"));
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return StoreApi.error(400, 400, "The password must have 6 to 20 characters.");
        }
        if ("1".equals(type)) {
            String old = request.param("old_pwd") == null ? null : StoreApi.decodeBase64(request.param("old_pwd"));
            if (account.password == null || !account.password.equals(old)) {
                return StoreApi.error(403, 403, "The current password is wrong.");
            }
        } else if (account.password != null) {
            return StoreApi.error(409, 409, "A password is already set.");
        }
        account.password = pwd;
        return ok(account);
    }

    /**
     * Body: {"account", "verifyCode", "areaId", "type"}. 403 for a code that was not sent to the
     * number, 409 when another account has the number.
     */
    private static StandInServer.Reply mobile(StandInServer.Request request, StoreApi.Account account) {
        String mobile = request.param("account");
        if (!StoreApi.checkCode(mobile, request.param("verifyCode"))) {
            return StoreApi.error(403, 403, "The verification code is wrong.");
        }
        StoreApi.Account other = StoreApi.findAccount(mobile);
        if (other != null && other != account) {
            return StoreApi.error(409, 409, "The mobile number is bound to another account.");
        }
        account.mobile = mobile;
        account.areaId = request.param("areaId");
        return ok(account);
    }

    /** Body: {"account", "verifyCode"}; answers as mobile. */
    private static StandInServer.Reply email(StandInServer.Request request, StoreApi.Account account) {
        String email = request.param("account");
        if (!StoreApi.checkCode(email, request.param("verifyCode"))) {
            return StoreApi.error(403, 403, "The verification code is wrong.");
        }
        StoreApi.Account other = StoreApi.findAccount(email);
        if (other != null && other != account) {
            return StoreApi.error(409, 409, "The email address is bound to another account.");
        }
        account.email = email;
        return ok(account);
    }

    /**
     * Body: what the provider's sign-in gave, holding the third-party id ("userId", "openId" or
     * "id"). Answers HTTP 200 with the result in "code": 200 bound, 403 no id, 409 the id is bound
     * to another account.
     */
    private static StandInServer.Reply bindThirdParty(StandInServer.Request request, StoreApi.Account account) {
        String type = request.path.substring(request.path.lastIndexOf('/') + 1);
        String id = request.param("userId");
        if (id == null) {
            id = request.param("openId") != null ? request.param("openId") : request.param("id");
        }
        JsonObject o = new JsonObject();
        if (id == null || id.isEmpty()) {
            o.addProperty("code", 403);
            o.addProperty("message", "The " + type + " id is empty.");
            return StandInServer.Reply.ok(o);
        }
        String owner = THIRD_PARTY.get(type + ":" + id);
        if (owner != null && !owner.equals(account.userId)) {
            o.addProperty("code", 409);
            o.addProperty("message", "This " + type + " account is bound to another account.");
            return StandInServer.Reply.ok(o);
        }
        THIRD_PARTY.put(type + ":" + id, account.userId);
        account.bound.add(type);
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        o.addProperty("uniId", id);
        JsonObject user = new JsonObject();
        user.addProperty("level", account.bound.size());
        user.addProperty("levelType", 0);
        o.add("userInfo", user);
        return StandInServer.Reply.ok(o);
    }

    /**
     * A new inheritance code for the account (it replaces the previous one); the other device signs
     * in with {"account": inheritId, "code"} (StoreApi's inherit login, which uses it up).
     */
    private static StandInServer.Reply inheritCode(StandInServer.Request request, StoreApi.Account account) {
        if (account.inheritId == null) {
            account.inheritId = account.userId;
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        account.inheritCode = code.toString();
        JsonObject o = new JsonObject();
        o.addProperty("inheritId", account.inheritId);
        o.addProperty("inheritCode", account.inheritCode);
        return StandInServer.Reply.ok(o);
    }

    private static StandInServer.Reply ok(StoreApi.Account account) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", account.userId);
        return StandInServer.Reply.ok(o);
    }
}
