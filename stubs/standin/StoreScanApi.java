/*
 * Stand-in routes of the store server for the scan login: a login page elsewhere (e.g. on a PC)
 * shows a QR code (newQrCode, as that page would get it); the signed-in app confirms it. Codes are
 * kept in memory; a code is confirmed once, by one account.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class StoreScanApi {
    /** QR code -> the user id that confirmed it ("" while waiting). */
    private static final Map<String, String> CODES = new HashMap<>();

    private StoreScanApi() {
    }

    static void register(StandInServer s) {
        StoreApi.route(s, "POST", "/v1/auth/qrcode/confirm", r -> StoreApi.withAccount(r, StoreScanApi::confirm));
    }

    /** A new QR code of a login page, waiting for confirmation. */
    public static String newQrCode() {
        synchronized (StoreApi.LOCK) {
            String code = "qr-" + UUID.randomUUID();
            CODES.put(code, "");
            return code;
        }
    }

    /** The user id that confirmed the code, or null while it waits (or is unknown). */
    public static String confirmedBy(String code) {
        synchronized (StoreApi.LOCK) {
            String userId = CODES.get(code);
            return userId == null || userId.isEmpty() ? null : userId;
        }
    }

    /** Body: {"code"}. An unknown code answers 404, one already confirmed 409. */
    private static StandInServer.Reply confirm(StandInServer.Request request, StoreApi.Account account) {
        String code = request.param("code");
        String state = code == null ? null : CODES.get(code);
        if (state == null) {
            return StoreApi.error(404, 404, "The QR code is not valid.");
        }
        if (!state.isEmpty()) {
            return StoreApi.error(409, 409, "The QR code has been used.");
        }
        CODES.put(code, account.userId);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("userId", account.userId);
        return StandInServer.Reply.ok(o);
    }
}
