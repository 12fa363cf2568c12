/*
 * The store server's API addresses. The server's base address is the manifest meta-data
 * "dstore_server_domain"; each API is a path under it.
 */
package com.obtarel.store.common.utils;

import android.content.Context;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.utils.AppUtil;

public class AuthApi {
    /**
     * The name of the manifest meta-data entry, read again on every call to url.
     */
    private static final String META_SERVER_DOMAIN = "dstore_server_domain";

    /**
     * Joins the configured domain and an API path, with no caching. Example: a domain "d/" loses
     * its trailing slash, so "d/" plus "/v1/pay/orders" gives "d/v1/pay/orders" with no double
     * slash.
     */
    private static String url(String path) {
        Context context = CommonCapabilities.getInstance().getContext();
        // With no context the domain counts as unset, just as a missing meta-data entry does.
        String domain = context == null ? null : AppUtil.getMetaDataString(context, META_SERVER_DOMAIN);
        if (domain == null) {
            StoreLog.e("Store server domain is not set (meta-data " + META_SERVER_DOMAIN + ").");
            // An unset domain is logged, then becomes empty, so the result is the bare path and
            // callers get a relative address rather than an exception.
            domain = "";
        }
        // Only one trailing slash is removed, which is enough because every path below starts with
        // "/".
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain + path;
    }

    /**
     * This getter and each one below only add a fixed path under /v1 to the domain.
     */
    public static String getLoginApi() {
        return url("/v1/auth/login");
    }

    public static String getBindInfoApi() {
        return url("/v1/account/bind-info");
    }

    public static String getLinkApi() {
        return url("/v1/account/link");
    }

    public static String getResetPwdApi() {
        return url("/v1/auth/password/reset");
    }

    public static String getSendVerifyCodeApi() {
        return url("/v1/verify-code/sms");
    }

    public static String getSendVerifyEmailApi() {
        return url("/v1/verify-code/email");
    }

    public static String getUserInfoApi() {
        return url("/v1/account/user-info");
    }

    public static String getSetPwdApi() {
        return url("/v1/account/password");
    }

    public static String getBindMobileApi() {
        return url("/v1/account/mobile");
    }

    public static String getBindEmailApi() {
        return url("/v1/account/email");
    }

    public static String getBindWechatApi() {
        return url("/v1/account/bind/wechat");
    }

    public static String getBindFacebookApi() {
        return url("/v1/account/bind/facebook");
    }

    public static String getBindGoogleApi() {
        return url("/v1/account/bind/google");
    }

    public static String getBindAppleApi() {
        return url("/v1/account/bind/apple");
    }

    public static String getInheritCodeApi() {
        return url("/v1/account/inherit-code");
    }

    public static String getScanConfirmApi() {
        return url("/v1/auth/qrcode/confirm");
    }

    public static String getPayProductsApi() {
        return url("/v1/pay/products");
    }

    public static String getPayOrderApi() {
        return url("/v1/pay/orders");
    }

    public static String getPayWayApi() {
        return url("/v1/pay/payways");
    }
}
