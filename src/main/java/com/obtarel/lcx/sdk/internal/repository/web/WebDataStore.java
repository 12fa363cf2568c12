/*
 * The LCX server's API as the SDK uses it: each method sends one request through LCXBaseHttpClient to
 * the configured LCX server domain and hands the parsed entity (or the LCXError) to its callback.
 */
package com.obtarel.lcx.sdk.internal.repository.web;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpRequestBody;
import com.obtarel.lcx.sdk.internal.common.http.LCXBaseHttpClient;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.PostAnnouncementEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.cs.CSUpdateEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.EnvironmentEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.OAIDConfigEntity;
import com.obtarel.lcx.sdk.InGameUserInfo;
import com.obtarel.lcx.sdk.LCXAccountTransfer;
import com.obtarel.lcx.sdk.PurchaseSummary;
import com.obtarel.lcx.sdk.SubscriptionRecord;
import com.obtarel.lcx.sdk.SubscriptionStoreProduct;
import com.obtarel.lcx.sdk.UserBalance;
import com.obtarel.lcx.sdk.WalletBalance;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.IdTokenEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.LinkStateEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.SignInEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.TransferCredentialEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.PurchaseLimitEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryIncompletePurchasesRequestEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryIncompleteSubscriptionsRequestEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.RetryResultEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.ServerProductEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.ServerSubscriptionProductEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.purchase.TransactionEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDataStore {
    private static final Gson GSON = new Gson();

    private static volatile WebDataStore instance;

    private WebDataStore() {
    }

    public static WebDataStore getInstance() {
        if (instance == null) {
            synchronized (WebDataStore.class) {
                if (instance == null) {
                    instance = new WebDataStore();
                }
            }
        }
        return instance;
    }

    /** A client for the LCX server named by the config (or the debug environment). */
    private static LCXBaseHttpClient lcxServer() {
        return new LCXBaseHttpClient(CommonCapabilities.getInstance().getLCXServerDomain());
    }

    /** The default headers, with the signed-in user's access token when there is one. */
    private static Map<String, String> headers() {
        return LCXBaseHttpClient.makeDefaultHeaders(DataContainer.getInstance().getAccessToken());
    }

    /**
     * Turns the body callback of LCXBaseHttpClient into an entity callback: the body is parsed with
     * Gson, and an empty or malformed body becomes a SERVER_ERROR.
     */
    private static <T> FunctionalCallback2<String, LCXError> parsed(final Class<T> type, final FunctionalCallback2<LCXError, T> callback) {
        return new FunctionalCallback2<String, LCXError>() {
            @Override
            public void onComplete(String body, LCXError error) {
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }
                T entity = null;
                String reason = "empty response";
                try {
                    entity = GSON.fromJson(body, type);
                } catch (JsonParseException e) {
                    reason = e.getMessage();
                }
                if (entity == null) {
                    callback.onComplete(new LCXErrorImpl(LCXErrorCode.SERVER_ERROR, "LCX server invalid response: " + reason), null);
                    return;
                }
                callback.onComplete(null, entity);
            }
        };
    }

    /** The server's environment (production or not) and this app's server-side application id. */
    public void getEnvironment(FunctionalCallback2<LCXError, EnvironmentEntity> callback) {
        lcxServer().get("/v1/environment", headers(), null, true, parsed(EnvironmentEntity.class, callback));
    }

    /** The module config of this app (announcement, update, agreement, plug-ins, ...). */
    public void getModuleConfig(Activity activity, FunctionalCallback2<LCXError, ModuleConfigEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        lcxServer().get("/v1/config", headers(), params, true, parsed(ModuleConfigEntity.class, callback));
    }

    /** The announcement for the signed-in user, if the server has one. */
    public void getPostAnnouncement(FunctionalCallback2<LCXError, PostAnnouncementEntity> callback) {
        lcxServer().get("/v1/announcement", headers(), null, false, parsed(PostAnnouncementEntity.class, callback));
    }

    /**
     * The agreement version: the text of the version file at url (a CDN address), trimmed.
     */
    public void getAgreementVersion(String url, final FunctionalCallback2<LCXError, String> callback) {
        new LCXBaseHttpClient(url).get(null, null, null, false, new FunctionalCallback2<String, LCXError>() {
            @Override
            public void onComplete(String body, LCXError error) {
                callback.onComplete(error, body == null ? null : body.trim());
            }
        });
    }

    /**
     * Polls the customer-service tickets of the user that content (encrypted and URL-encoded
     * already) describes; it is sent as a form field.
     */
    public void getCustomerServiceUpdate(String content, FunctionalCallback2<LCXError, CSUpdateEntity> callback) {
        LCXHttpRequestBody body = new LCXHttpRequestBody("application/x-www-form-urlencoded",
                ("content=" + content).getBytes(StandardCharsets.UTF_8));
        lcxServer().post("/v1/cs/update", headers(), null, body, false, parsed(CSUpdateEntity.class, callback));
    }

    /** The OAID certificate offered for this package by the common service at domain. */
    public void getOAIDConfig(Activity activity, String domain, FunctionalCallback2<LCXError, OAIDConfigEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        new LCXBaseHttpClient(domain).get("/v1/oaid/config", headers(), params, false, parsed(OAIDConfigEntity.class, callback));
    }

    /** Whether the signed-in user allows analytics. */
    public void getAnalyticsPermission(final FunctionalCallback2<LCXError, Boolean> callback) {
        lcxServer().get("/v1/users/me/analytics-permission", headers(), null, false,
                parsed(JsonObject.class, new FunctionalCallback2<LCXError, JsonObject>() {
                    @Override
                    public void onComplete(LCXError error, JsonObject result) {
                        if (error != null) {
                            callback.onComplete(error, false);
                            return;
                        }
                        callback.onComplete(null, result.has("allowed") && result.get("allowed").getAsBoolean());
                    }
                }));
    }

    /** Saves whether the signed-in user allows analytics. */
    public void putAnalyticsPermission(boolean allowed, final FunctionalCallback<LCXError> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("allowed", allowed);
        lcxServer().put("/v1/users/me/analytics-permission", headers(), null, json.toString().getBytes(StandardCharsets.UTF_8), false,
                new FunctionalCallback2<String, LCXError>() {
                    @Override
                    public void onComplete(String body, LCXError error) {
                        callback.onComplete(error);
                    }
                });
    }

    /** Sends an activation code; the callback gets null when the server accepts it. */
    public void activate(String code, final FunctionalCallback<LCXError> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        LCXHttpRequestBody body = new LCXHttpRequestBody("application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        lcxServer().post("/v1/activation", headers(), null, body, false, new FunctionalCallback2<String, LCXError>() {
            @Override
            public void onComplete(String body, LCXError error) {
                callback.onComplete(error);
            }
        });
    }

    /**
     * The cn anti-addiction tips and age-rating reminder for the signed-in user, as the server's
     * JSON object ({"tips": {title, content, btnText}, "cancelable", "rating": {label, url}}).
     */
    public void getGovernmentInfo(String lcxUserId, final FunctionalCallback2<LCXError, org.json.JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lcxUserId", lcxUserId);
        lcxServer().get("/v1/government/cn/info", headers(), params, false, new FunctionalCallback2<String, LCXError>() {
            @Override
            public void onComplete(String body, LCXError error) {
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }
                try {
                    callback.onComplete(null, new org.json.JSONObject(body));
                } catch (Exception e) {
                    callback.onComplete(new LCXErrorImpl(LCXErrorCode.SERVER_ERROR, "LCX server invalid response: " + e.getMessage()), null);
                }
            }
        });
    }

    //// Auth

    /** The value as a JSON request body. */
    private static LCXHttpRequestBody jsonBody(Object value) {
        return new LCXHttpRequestBody("application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** Posts a JSON object of the given names and values (in pairs) to the LCX server. */
    private static void post(String path, boolean retry, FunctionalCallback2<String, LCXError> callback, Object... namesAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        lcxServer().post(path, headers(), null, jsonBody(body), retry, callback);
    }

    /** Like parsed, for a JSON array: the callback gets a (modifiable) list. */
    private static <T> FunctionalCallback2<String, LCXError> parsedList(final Class<T[]> type, final FunctionalCallback2<LCXError, List<T>> callback) {
        return parsed(type, new FunctionalCallback2<LCXError, T[]>() {
            @Override
            public void onComplete(LCXError error, T[] array) {
                callback.onComplete(error, error != null ? null : new ArrayList<>(Arrays.asList(array)));
            }
        });
    }

    /** For calls whose answer has no content: the callback gets the raw body. */
    private static FunctionalCallback2<String, LCXError> noContent(final FunctionalCallback2<LCXError, String> callback) {
        return new FunctionalCallback2<String, LCXError>() {
            @Override
            public void onComplete(String body, LCXError error) {
                callback.onComplete(error, body);
            }
        };
    }

    /** The sign-in types the server offers for the published store (their SignInStoreType details). */
    public void getSignInStoreTypes(FunctionalCallback2<LCXError, List<String>> callback) {
        lcxServer().get("/v1/auth/store-types", headers(), null, true, parsedList(String[].class, callback));
    }

    /**
     * Signs in with the store plug-in's sign-in answer (empty for a guest); the saved session token,
     * when there is one, lets the server resume the same user.
     */
    public void signIn(String storeType, String storeToken, String sessionToken, String blackBox,
                       FunctionalCallback2<LCXError, SignInEntity> callback) {
        post("/v1/auth/sign-in", false, parsed(SignInEntity.class, callback), "storeType", storeType,
                "storeToken", storeToken, "sessionToken", sessionToken, "blackBox", blackBox);
    }

    public void signOut(FunctionalCallback2<LCXError, String> callback) {
        lcxServer().post("/v1/auth/sign-out", headers(), null, null, false, noContent(callback));
    }

    public void getIdToken(FunctionalCallback2<LCXError, IdTokenEntity> callback) {
        lcxServer().get("/v1/auth/id-token", headers(), null, true, parsed(IdTokenEntity.class, callback));
    }

    /** Registers a link of the signed-in user to another sign-in type. */
    public void linkAccount(String storeType, String storeToken, FunctionalCallback2<LCXError, String> callback) {
        post("/v1/auth/links", false, noContent(callback), "storeType", storeType, "storeToken", storeToken);
    }

    public void getLinkState(FunctionalCallback2<LCXError, LinkStateEntity> callback) {
        lcxServer().get("/v1/auth/links", headers(), null, true, parsed(LinkStateEntity.class, callback));
    }

    public void registerTransferCredential(String id, String password, FunctionalCallback2<LCXError, TransferCredentialEntity> callback) {
        post("/v1/auth/transfer/credential", false, parsed(TransferCredentialEntity.class, callback), "id", id, "password", password);
    }

    public void getTransferSuggestion(FunctionalCallback2<LCXError, LCXAccountTransfer> callback) {
        lcxServer().get("/v1/auth/transfer/credential", headers(), null, true, parsed(LCXAccountTransfer.class, callback));
    }

    public void signInViaTransfer(String id, String password, FunctionalCallback2<LCXError, SignInEntity> callback) {
        post("/v1/auth/transfer/sign-in", false, parsed(SignInEntity.class, callback), "id", id, "password", password);
    }

    public void putInGameUserInfo(InGameUserInfo info, FunctionalCallback2<LCXError, String> callback) {
        lcxServer().put("/v1/users/me/in-game-info", headers(), null, GSON.toJson(info).getBytes(StandardCharsets.UTF_8),
                false, noContent(callback));
    }

    public void getInGameUserInfo(FunctionalCallback2<LCXError, List<InGameUserInfo>> callback) {
        lcxServer().get("/v1/users/me/in-game-info", headers(), null, true, parsedList(InGameUserInfo[].class, callback));
    }

    public void deleteUser(FunctionalCallback2<LCXError, String> callback) {
        lcxServer().post("/v1/users/me/delete", headers(), null, null, false, noContent(callback));
    }

    //// Payment

    /** The server's products, each with its SKU in the published store. */
    public void getProductList(FunctionalCallback2<LCXError, List<ServerProductEntity>> callback) {
        lcxServer().get("/v1/payment/products", headers(), null, true, parsedList(ServerProductEntity[].class, callback));
    }

    public void getSubscriptionProductList(FunctionalCallback2<LCXError, List<ServerSubscriptionProductEntity>> callback) {
        lcxServer().get("/v1/payment/subscription-products", headers(), null, true,
                parsedList(ServerSubscriptionProductEntity[].class, callback));
    }

    /** Opens an LCX transaction for the store SKU before the store purchase starts. */
    public void createTransaction(String productId, String productPayload, String purchasePayload, boolean isSubscription,
                                  String zoneId, String[] notificationUrlFilters, String blackBox,
                                  FunctionalCallback2<LCXError, TransactionEntity> callback) {
        post("/v1/payment/transactions", false, parsed(TransactionEntity.class, callback), "productId", productId,
                "productPayload", productPayload, "purchasePayload", purchasePayload, "subscription", isSubscription,
                "zoneId", zoneId, "gameServerNotificationUrlFilters", notificationUrlFilters, "blackBox", blackBox);
    }

    /** Has the server check the store's receipt of the transaction and grant it. */
    public void checkReceipt(String transactionId, String store, String receipt, String storeOrderId, boolean isSubscription,
                             FunctionalCallback2<LCXError, RetryResultEntity> callback) {
        post("/v1/payment/receipts", false, parsed(RetryResultEntity.class, callback), "transactionId", transactionId,
                "store", store, "receipt", receipt, "storeOrderId", storeOrderId, "subscription", isSubscription);
    }

    /** Tells the server the store has finished (consumed) these orders. */
    public void finishTransactions(List<String> storeOrderIds, FunctionalCallback2<LCXError, String> callback) {
        post("/v1/payment/finish", true, noContent(callback), "storeOrderIds", storeOrderIds);
    }

    public void retryIncompletePurchases(RetryIncompletePurchasesRequestEntity request, FunctionalCallback2<LCXError, RetryResultEntity> callback) {
        lcxServer().post("/v1/payment/retry", headers(), null, jsonBody(request), false, parsed(RetryResultEntity.class, callback));
    }

    public void retryIncompleteSubscriptions(RetryIncompleteSubscriptionsRequestEntity request, FunctionalCallback2<LCXError, RetryResultEntity> callback) {
        lcxServer().post("/v1/payment/subscriptions/retry", headers(), null, jsonBody(request), false,
                parsed(RetryResultEntity.class, callback));
    }

    /** Sends the store's subscription purchases; the server answers with the ones it recovered. */
    public void recoverSubscriptions(String store, String subscriptionInfo, FunctionalCallback2<LCXError, List<SubscriptionStoreProduct>> callback) {
        post("/v1/payment/subscriptions/recover", false, parsedList(SubscriptionStoreProduct[].class, callback),
                "store", store, "receipt", subscriptionInfo);
    }

    public void getWalletBalance(FunctionalCallback2<LCXError, List<WalletBalance>> callback) {
        lcxServer().get("/v1/payment/wallet", headers(), null, true, parsedList(WalletBalance[].class, callback));
    }

    public void getUserBalance(long timestamp, String zoneId, FunctionalCallback2<LCXError, List<UserBalance>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        if (zoneId != null) params.put("zoneId", zoneId);
        lcxServer().get("/v1/payment/user-balance", headers(), params, true, parsedList(UserBalance[].class, callback));
    }

    public void getPurchaseSummary(long tStart, long tEnd, FunctionalCallback2<LCXError, List<PurchaseSummary>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(tStart));
        params.put("end", String.valueOf(tEnd));
        lcxServer().get("/v1/payment/summary", headers(), params, true, parsedList(PurchaseSummary[].class, callback));
    }

    public void getSubscriptionRecords(FunctionalCallback2<LCXError, List<SubscriptionRecord>> callback) {
        lcxServer().get("/v1/payment/subscriptions", headers(), null, true, parsedList(SubscriptionRecord[].class, callback));
    }

    /** Registers the user's birth month ("yyyy-MM") for the jp minority purchase limits. */
    public void bindBirthMonth(String birthMonth, FunctionalCallback2<LCXError, String> callback) {
        post("/v1/payment/minority/birth-month", false, noContent(callback), "birthMonth", birthMonth);
    }

    /** The minor's spend this month and monthly limit. */
    public void getMinorityPurchaseLimit(FunctionalCallback2<LCXError, PurchaseLimitEntity> callback) {
        lcxServer().get("/v1/payment/minority/limit", headers(), null, false, parsed(PurchaseLimitEntity.class, callback));
    }
}
