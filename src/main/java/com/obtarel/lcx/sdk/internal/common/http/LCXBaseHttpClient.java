/*
 * Wraps an LCXHttpClient bound to one base URL and turns GET, POST, PUT and PATCH calls into
 * LCXHttpRequest objects that all pass through execute. execute logs the request path to the
 * plugin data store and enqueues the call with the client's own timeouts. It then maps the outcome
 * to one callback: a body for 2xx, or an LCXError built from the transport failure or from the
 * status code and response body. makeDefaultHeaders builds the common header set and adds device
 * details only after agreement acceptance or sign-in.
 */
package com.obtarel.lcx.sdk.internal.common.http;

import android.text.TextUtils;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.ServerConstant;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.SDKVersion;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpCall;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpClient;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpRequest;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpRequestBody;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpResponse;
import com.obtarel.lcx.sdk.common.libs.http.LCXHttpResponseDelegate;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.common.utils.LCXErrorFactory;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LCXBaseHttpClient {

    /**
     * Every request built by this instance is sent through this client and resolved against url.
     */
    private final LCXHttpClient httpClient;
    private final String url;

    /**
     * The constructors differ only in how the underlying client is built: either supplied
     * directly, or created with the shared CommonCapabilities instance and either a given response
     * delegate or a new LCXBaseHttpDelegate.
     */
    public LCXBaseHttpClient(LCXHttpClient httpClient, String url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    public LCXBaseHttpClient(LCXHttpResponseDelegate httpResponseDelegate, String url) {
        this.httpClient = new LCXHttpClient(CommonCapabilities.getInstance(), httpResponseDelegate);
        this.url = url;
    }

    public LCXBaseHttpClient(CommonCapabilities commonCapabilities, String url) {
        this.httpClient = new LCXHttpClient(commonCapabilities, new LCXBaseHttpDelegate());
        this.url = url;
    }

    public LCXBaseHttpClient(String url) {
        this.httpClient = new LCXHttpClient(CommonCapabilities.getInstance(), new LCXBaseHttpDelegate());
        this.url = url;
    }

    /*
      Function attempts to trigger a GET request to the corresponding API.
     */
    public void get(String path, Map<String, String> headers, Map<String, String> params, boolean retry, FunctionalCallback2<String, LCXError> callback) {
        // A null header map is replaced by an empty one, so the request always receives a map; a
        // map that is given is passed on as is.
        Map<String, String> reqHeaders = headers != null? headers : new HashMap<>();

        final LCXHttpRequest lcxHttpRequest = LCXHttpRequest.initWithGet(url, path, reqHeaders, params);
        this.execute(lcxHttpRequest, retry, callback);
    }

    /*
      Function creates a POST request from input parameters and triggers.
     */
    public void post(String path, Map<String, String> headers, Map<String, String> params, LCXHttpRequestBody lcxHttpRequestBody, boolean retry, FunctionalCallback2<String, LCXError> callback) {
        Map<String, String> reqHeaders = headers != null? headers : new HashMap<>();

        // post takes a prepared LCXHttpRequestBody, so the caller chooses the content type, unlike
        // put and patch, which wrap raw bytes with a fixed type.
        final LCXHttpRequest lcxHttpRequest = LCXHttpRequest.initWithPost(lcxHttpRequestBody, url, path, reqHeaders, params);
        this.execute(lcxHttpRequest, retry, callback);
    }

    public void put(String path, Map<String, String> headers, Map<String, String> params, byte[] body, boolean retry, FunctionalCallback2<String, LCXError> callback) {
        Map<String, String> reqHeaders = headers != null? headers : new HashMap<>();

        // A null body produces a request with no body rather than an empty JSON body.
        LCXHttpRequestBody requestBody = null;
        if(body != null) {
            requestBody = new LCXHttpRequestBody("application/json", body);
        }
        final LCXHttpRequest lcxHttpRequest = LCXHttpRequest.initWithPut(requestBody, url, path, reqHeaders, params);
        this.execute(lcxHttpRequest, retry, callback);
    }

    public void patch(String path, Map<String, String> headers, Map<String, String> params, byte[] body, boolean retry, FunctionalCallback2<String, LCXError> callback) {
        Map<String, String> reqHeaders = headers != null? headers : new HashMap<>();

        LCXHttpRequestBody requestBody = null;
        if(body != null) {
            // The body is labelled with the JSON Patch media type, whose standard form is an array
            // of patch operations.
            requestBody = new LCXHttpRequestBody("application/json-patch+json", body);
        }
        final LCXHttpRequest lcxHttpRequest = LCXHttpRequest.initWithPatch(requestBody, url, path, reqHeaders, params);
        this.execute(lcxHttpRequest, retry, callback);
    }

    private void logRequestEvent(String path) {
        String loggedPath = path;
        // When the request has no path, the server domain is stripped from url to get a loggable
        // path. For example, if url is the LCX domain followed by "/v1/config", "/v1/config" is
        // logged; a url matching neither domain is logged whole.
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(url) && url.contains(CommonCapabilities.getInstance().getLCXServerDomain())) {
                loggedPath = url.replace(CommonCapabilities.getInstance().getLCXServerDomain(), "");
            } else if (!TextUtils.isEmpty(url) && url.contains(ServerConstant.getWebCDNServerDomain())) {
                loggedPath = url.replace(ServerConstant.getWebCDNServerDomain(), "");
            } else {
                loggedPath = url;
            }
        }
        PluginDataStore.getInstance().logRequestEvent(loggedPath);
    }

    private void execute(LCXHttpRequest request, boolean retry, final FunctionalCallback2<String, LCXError> callback) {
        // Logged once per execute, before the call is queued, so a request that later fails or is
        // retried is still recorded only once by this method.
        logRequestEvent(request.getPath());
        this.httpClient.newCall(request).enqueue(retry, this.httpClient.getReadTimeout(), this.httpClient.getRequestTimeout(), new LCXHttpCall.EnqueueCallback() {
                    @Override
                    public void onComplete(final LCXHttpResponse response, LCXCommonError responseError) {
                        // A transport-level failure ends here with a null body, and the response
                        // object is not read on this path.
                        if(responseError != null) {
                            LCXError error = LCXErrorFactory.fromCommonError(responseError);
                            callback.onComplete(null, error);
                            return;
                        }
                        int responseCode = response.getCode();
                        String body = null;
                        LCXError error = null;

                        // Each branch below except 2xx sets error; for 2xx, error stays null and
                        // body holds the response text.
                        if (responseCode >= 200 && responseCode < 300) {
                            // success
                            body = response.getBody();
                        } else if (responseCode >= 400 && responseCode < 500) {
                            // 4xx bodies are read as JSON: a numeric code field becomes its
                            // LCXErrorCode (SYSTEM_ERROR when the code is missing or not a
                            // number), and the message field is surfaced; org.json's optString
                            // yields an empty message when the field is missing. A body that is
                            // not JSON gives SERVER_ERROR instead.
                            if (response.getBody() != null && response.getBody().length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getBody());
                                    int code = jsonObject.optInt("code", -1);
                                    String msg = jsonObject.optString("message");
                                    error = new LCXErrorImpl(code < 0 ? LCXErrorCode.SYSTEM_ERROR : LCXErrorCode.find(code), msg);
                                } catch (JSONException ex) {
                                    error = new LCXErrorImpl(LCXErrorCode.SERVER_ERROR, "LCX server unknown error: " + ex.getMessage());
                                }
                            } else {
                                String msg = "LCX server unknown error";
                                error = new LCXErrorImpl(LCXErrorCode.SERVER_ERROR, msg);
                            }
                        } else {
                            // All other codes, such as 3xx or 5xx, keep the raw body in the
                            // message: a 503 with body "busy" gives "ResponseCode: 503,
                            // ErrorMessage: busy" as SYSTEM_ERROR, and an empty body gives
                            // SERVER_ERROR.
                            if (response.getBody() != null && response.getBody().length() > 0) {
                                String msg = "ResponseCode: " + responseCode;
                                msg += ", ErrorMessage: " + response.getBody();
                                error = new LCXErrorImpl(LCXErrorCode.SYSTEM_ERROR, msg);
                            } else {
                                String msg = "LCX server unknown error";
                                error = new LCXErrorImpl(LCXErrorCode.SERVER_ERROR, msg);
                            }
                        }

                        // The callback runs exactly once per request, with a null body whenever
                        // error is set.
                        callback.onComplete(body, error);
                    }
                });
    }

    /**
     * Builds a new map on each call, so callers can add or override headers without affecting
     * other requests. Optional values are added only when non-null and non-empty, so a null or
     * empty accessToken sends no Authorization header.
     */
    public static Map<String, String> makeDefaultHeaders(String accessToken) {
        CommonCapabilities cap = CommonCapabilities.getInstance();
        Map<String, String> headers = new HashMap<>();

        headers.put("LCX-Locale", AppUtil.getLocale());
        headers.put("LCX-OS-Type", AppUtil.getOsName());
        headers.put("LCX-App-Version", AppUtil.getAppVersion(cap.getContext()));
        headers.put("LCX-SDK-Version", SDKVersion.getSDKVersion());
        headers.put("LCX-Request-Stamp", AppUtil.getRequestStamp());
        headers.put("LCX-Package-Name", CommonCapabilities.getInstance().getPackageName());

        if (cap.getStoreType() != null && !cap.getStoreType().isEmpty()) {
            headers.put("LCX-Published-Store", cap.getStoreType());
        }

        if (cap.getAffCode() != null && !cap.getAffCode().isEmpty()) {
            headers.put("LCX-AffCode", cap.getAffCode());
        }

        if (cap.getProductId() != null && !cap.getProductId().isEmpty()) {
            headers.put("LCX-ProductId", cap.getProductId());
        }

        if (accessToken != null && !accessToken.isEmpty()) {
            headers.put("Authorization", "Bearer " + accessToken);
        }

        // only available after the user sign-in or after collect has been agreed
        if (CommonCapabilities.getInstance().isAgreementAccepted() || DataContainer.getInstance().isSignedIn()) {
            // Inside the consent gate, each device attribute is still checked on its own, so a
            // missing carrier, for example, omits only that one header.
            if(cap.getAdvertisingId() != null && !cap.getAdvertisingId().isEmpty()) {
                headers.put("LCX-Advertising-ID", cap.getAdvertisingId());
            }
            if(cap.getAndroidId() != null && !cap.getAndroidId().isEmpty()) {
                headers.put("LCX-Android-Id", cap.getAndroidId());
            }
            if(cap.getCarrier() != null && !cap.getCarrier().isEmpty()) {
                headers.put("LCX-Carrier", cap.getCarrier());
            }
            if(cap.getDeviceName() != null && !cap.getDeviceName().isEmpty()) {
                headers.put("LCX-Device-Name", cap.getDeviceName());
            }
            if(cap.getManufacturer() != null && !cap.getManufacturer().isEmpty()) {
                headers.put("LCX-Manufacturer", cap.getManufacturer());
            }
            if(cap.getNetworkType() != null && !cap.getNetworkType().isEmpty()) {
                headers.put("LCX-Network-Type", cap.getNetworkType());
            }
            if(cap.getOsVersion() != null && !cap.getOsVersion().isEmpty()) {
                headers.put("LCX-OS-Version", cap.getOsVersion());
            }
            if(cap.getTimezone() != null && !cap.getTimezone().isEmpty()) {
                headers.put("LCX-Timezone", cap.getTimezone());
            }
            if(cap.getCountryCode() != null && !cap.getCountryCode().isEmpty()) {
                headers.put("LCX-Country-Code", cap.getCountryCode());
            }
        }
        return headers;
    }
}
