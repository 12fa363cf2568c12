/*
 * One HTTP request of the SDK: method, base url, path, headers, query parameters and an optional body.
 * getFullUrl joins url and path and appends the parameters as the query.
 */
package com.obtarel.lcx.sdk.common.libs.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The fields are final and are set only by the private constructor, which the four init factories
 * call with their fixed method.
 */
public class LCXHttpRequest {
    /**
     * These are the method names as sent on the wire; LCXHttpCall compares against GET to decide
     * whether to attach a body.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String PATCH = "PATCH";

    private final String method;
    private final String url;
    private final String path;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final LCXHttpRequestBody body;

    private LCXHttpRequest(String method, LCXHttpRequestBody body, String url, String path,
                           Map<String, String> headers, Map<String, String> params) {
        this.method = method;
        this.body = body;
        this.url = url;
        this.path = path;
        this.headers = headers;
        this.params = params;
    }

    /**
     * This factory has no body parameter, so a GET request never carries a body.
     */
    public static LCXHttpRequest initWithGet(String url, String path, Map<String, String> headers, Map<String, String> params) {
        return new LCXHttpRequest(GET, null, url, path, headers, params);
    }

    public static LCXHttpRequest initWithPost(LCXHttpRequestBody body, String url, String path, Map<String, String> headers, Map<String, String> params) {
        return new LCXHttpRequest(POST, body, url, path, headers, params);
    }

    public static LCXHttpRequest initWithPut(LCXHttpRequestBody body, String url, String path, Map<String, String> headers, Map<String, String> params) {
        return new LCXHttpRequest(PUT, body, url, path, headers, params);
    }

    public static LCXHttpRequest initWithPatch(LCXHttpRequestBody body, String url, String path, Map<String, String> headers, Map<String, String> params) {
        return new LCXHttpRequest(PATCH, body, url, path, headers, params);
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public LCXHttpRequestBody getBody() {
        return body;
    }

    /**
     * url + path, with the parameters URL-encoded as the query ("&"-joined when the path already
     * carries one).
     */
    public String getFullUrl() {
        // A null url counts as empty, so the result then starts with the path.
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (path != null && !path.isEmpty()) {
            // Avoids a double slash: "base/" with "/v1" gives "base/v1". Other pairings are joined
            // as they are, so "base" with "v1" gives "basev1".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && path.startsWith("/")) {
                sb.append(path.substring(1));
            } else {
                sb.append(path);
            }
        }
        if (params != null && !params.isEmpty()) {
            // The first "?" anywhere in url or path decides the separator: path "/list?page=1"
            // with params {q="a b"} gives "/list?page=1&q=a+b".
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            boolean first = true;
            // Parameters appear in the map's iteration order, so their order is fixed only if the
            // caller passes an ordered map.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                // A null value is sent as an empty one, giving "key=".
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : e.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * Form encoding turns a space into "+" and reserved characters such as "&" and "=" into
     * percent escapes, so values cannot break the query. Every Java runtime must support UTF-8, so
     * the catch is not reached in practice.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * LCXHttpCall uses this in its failure log, and it includes the encoded query parameters.
     */
    @Override
    public String toString() {
        return method + " " + getFullUrl();
    }
}
