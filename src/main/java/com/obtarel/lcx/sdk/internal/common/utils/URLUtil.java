/*
 * Appends a map of parameters to a URL as a query string and parses a URL's query back into a map.
 * buildUrl extends any existing query and can UTF-8 form-encode each key and value, while
 * parseQueryParams splits the text after the marker character into pairs; the two methods share no
 * state.
 */
package com.obtarel.lcx.sdk.internal.common.utils;

import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class URLUtil {

    /**
     * Returns an empty string for a null or empty url and the url unchanged when params is null or
     * empty; entries are written in the map's iteration order.
     */
    public static String buildUrl(String url, Map<String, String> params, boolean encode) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        if (params == null || params.isEmpty()) {
            return url;
        }

        final StringBuilder sb = new StringBuilder(url);
        // Picks the joiner so an existing query is extended: "/p?x=1" gets "&", "/p?" gets nothing
        // and "/p" gets "?".
        if (url.contains("?")) {
            if (!url.endsWith("?")) {
                sb.append("&");
            }
        } else {
            sb.append("?");
        }

        try {
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                String k = entry.getKey();
                String v = entry.getValue();
                String encoded;

                if (encode) {
                    // Empty keys or values become empty strings, so {"a": ""} yields "a=", and
                    // URLEncoder turns "b c" into "b+c".
                    encoded = !TextUtils.isEmpty(k) ? URLEncoder.encode(k, "utf-8") : "";
                    sb.append(encoded).append("=");
                    encoded = !TextUtils.isEmpty(v) ? URLEncoder.encode(v, "utf-8") : "";
                    sb.append(encoded);
                } else {
                    sb.append(k).append("=").append(v);
                }

                ++i;
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            LCXLog.e(e.getMessage());
        }

        // Reached only when encoding throws, so the caller gets the original url with no params
        // added.
        return url;

    }

    public static Map<String, String> parseQueryParams(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Null comes back for an empty url, when this search finds nothing, or on any exception;
        // otherwise the result is a map, possibly empty.
        int i = url.indexOf('?');
        if (i < 0) {
            return null;
        } else {
            try {
                String[] params = url.substring(i + 1).split("&");
                if (params.length > 0) {
                    Map<String, String> queryParams = new HashMap<>();
                    for (String p : params) {
                        String[] keyValue = p.split("=");
                        // Only exact key=value pairs are kept, and values are not decoded:
                        // "?a=1&b&c=2=3&a=4" gives {a=4}, because the later a overwrites the
                        // earlier one.
                        if (keyValue.length == 2) {
                            queryParams.put(keyValue[0], keyValue[1]);
                        }
                    }
                    return queryParams;
                }
            } catch (Exception e) {
                LCXLog.e(e.getMessage());
            }
        }
		return null;
    }
}
