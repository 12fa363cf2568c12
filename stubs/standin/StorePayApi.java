/*
 * Stand-in routes of the store server for the store's own pay (under /store): the store's prices
 * of the products it sells (a small catalogue in yuan), the store order created for an LCX
 * transaction, and the payways an order can be paid with (WeChat Pay). Orders are kept in memory per
 * store account; nothing pays them here, so they stay unpaid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class StorePayApi {
    /** The store's catalogue: SKU -> {title, price in CNY}. */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, JsonObject> ORDERS = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(880000);
    /** The store's WeChat Pay merchant settings. */
    private static final String WECHAT_APP_ID = "wxdstore";
    private static final String WECHAT_PARTNER_ID = "1900000109";

    static {
        CATALOGUE.put("lcx.coin.60", new String[]{"60 Diamonds", "6.00"});
        CATALOGUE.put("lcx.coin.300", new String[]{"300 Diamonds", "30.00"});
        CATALOGUE.put("lcx.coin.980", new String[]{"980 Diamonds", "98.00"});
    }

    private StorePayApi() {
    }

    static void register(StandInServer s) {
        StoreApi.route(s, "GET", "/v1/pay/products", StorePayApi::products);
        StoreApi.route(s, "POST", "/v1/pay/orders", r -> StoreApi.withAccount(r, StorePayApi::createOrder));
        StoreApi.route(s, "GET", "/v1/pay/payways", r -> StoreApi.withAccount(r, StorePayApi::payways));
    }

    /** Query productIds=a,b: the ones the store sells, with its price. */
    private static StandInServer.Reply products(StandInServer.Request request) {
        JsonArray products = new JsonArray();
        String ids = request.param("productIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            String[] item = CATALOGUE.get(id.trim());
            if (item != null) {
                JsonObject p = new JsonObject();
                p.addProperty("productId", id.trim());
                p.addProperty("title", item[0]);
                p.addProperty("price", item[1]);
                p.addProperty("currency", "CNY");
                p.addProperty("displayPrice", "\u00a5" + item[1]);
                p.addProperty("description", item[0]);
                products.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("products", products);
        return StandInServer.Reply.ok(o);
    }

    /** Body {transactionId, productId, price, currency, payload}: a new unpaid order at the store's price. */
    private static StandInServer.Reply createOrder(StandInServer.Request request, StoreApi.Account account) {
        String productId = request.param("productId");
        String[] item = productId == null ? null : CATALOGUE.get(productId);
        String transactionId = request.param("transactionId");
        if (item == null) {
            return StoreApi.error(404, 404, "The store does not sell " + productId + ".");
        }
        if (transactionId == null || transactionId.isEmpty()) {
            return StoreApi.error(400, 400, "transactionId is required.");
        }
        String price = request.param("price");
        if (price != null && !price.isEmpty() && new BigDecimal(price).compareTo(new BigDecimal(item[1])) != 0) {
            return StoreApi.error(400, 400, "The price of " + productId + " is " + item[1] + " CNY.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "D" + SEQ.incrementAndGet());
        order.addProperty("userId", account.userId);
        order.addProperty("transactionId", transactionId);
        order.addProperty("productId", productId);
        order.addProperty("amount", item[1]);
        order.addProperty("currency", "CNY");
        order.addProperty("status", "UNPAID");
        ORDERS.put(order.get("orderId").getAsString(), order);
        return StandInServer.Reply.ok(order);
    }

    /** Query orderId: the payways of one of the account's unpaid orders. */
    private static StandInServer.Reply payways(StandInServer.Request request, StoreApi.Account account) {
        JsonObject order = ORDERS.get(String.valueOf(request.param("orderId")));
        if (order == null || !account.userId.equals(order.get("userId").getAsString())) {
            return StoreApi.error(404, 404, "No such order.");
        }
        JsonObject wechat = new JsonObject();
        wechat.addProperty("name", "wechat");
        wechat.addProperty("appId", WECHAT_APP_ID);
        wechat.addProperty("partnerId", WECHAT_PARTNER_ID);
        wechat.addProperty("amount", order.get("amount").getAsString());
        JsonArray payway = new JsonArray();
        payway.add(wechat);
        JsonObject o = new JsonObject();
        o.add("payway", payway);
        return StandInServer.Reply.ok(o);
    }
}
