/*
 * Builds server base URLs from the configured environment name, the region and two optional
 * manifest overrides. initServerDomains reads the overrides; the getters use an override when it
 * is non-empty and otherwise derive a host from CommonCapabilities' environment and region, so the
 * overrides only take effect after initServerDomains has run. Environment names are matched by
 * prefix, so a value such as "sandbox2" counts as sandbox.
 */
package com.obtarel.lcx.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.utils.AppUtil;

public class ServerConstant {
    public static final String ENV_PRODUCTION = "prod";
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_STAGING = "staging";
    public static final String ENV_SAND_GOV = "sandgov";


    // the servers (environments) below are for the purpose of test only
    public static final String ENV_TEST = "test";
    public static final String ENV_DEV = "dev";
    public static final String ENV_QA = "qa";

    /**
     * Holds only the four non-test environments; test, dev and qa are not included.
     */
    public static final String[] ENVIRONMENTS = {ENV_PRODUCTION, ENV_SANDBOX, ENV_STAGING, ENV_SAND_GOV};

    private static final String WEB_CDN_SERVER_AP = "https://cdn.global-service.example/";
    private static final String WEB_CDN_SERVER_CN = "https://cdn.cn-service.example/";
    /**
     * Manifest meta-data naming another web CDN host (ending in "/"); unset, the region's CDN is
     * used.
     */
    private static final String META_DATA_WEB_CDN_SERVER = "lcx_web_cdn_server_domain";
    /**
     * Stays null until initServerDomains runs; empty or null means the region's CDN is used.
     */
    private static String webCDNServerDomain;
    /** Manifest meta-data naming another common service host (OAID config); unset, it follows the LCX server's. */
    private static final String META_DATA_COMMON_SERVICE = "lcx_common_service_domain";
    private static String commonServiceDomain;

    /**
     * Reads the CDN and common service host settings from the manifest; SDKInternal calls it when
     * the SDK starts.
     */
    public static void initServerDomains(Context context) {
        webCDNServerDomain = AppUtil.getMetaDataString(context, META_DATA_WEB_CDN_SERVER);
        commonServiceDomain = AppUtil.getMetaDataString(context, META_DATA_COMMON_SERVICE);
    }

    public static String getWebCDNServerDomain() {
        if (!TextUtils.isEmpty(webCDNServerDomain)) {
            return webCDNServerDomain;
        }
        return CommonCapabilities.getInstance().isRegionCN() ? WEB_CDN_SERVER_CN : WEB_CDN_SERVER_AP;
    }

    /**
     * Maps the environment to a host suffix: "" for prod, "-staging", "-sand" for sandbox and
     * sandgov, "-test" for test, dev and qa; an empty or unmatched name also gives "".
     */
    public static String getWebCDNServerEnv() {
        String serverEnv = "";
        String lcxEnv = CommonCapabilities.getInstance().getLcxEnv();
        if (!TextUtils.isEmpty(lcxEnv)) {
            if (lcxEnv.startsWith(ENV_PRODUCTION)) {
                serverEnv = "";
            } else if (lcxEnv.startsWith(ENV_STAGING)) {
                serverEnv = "-staging";
            } else if (lcxEnv.startsWith(ENV_SANDBOX) || lcxEnv.startsWith(ENV_SAND_GOV)) {
                serverEnv = "-sand";
            } else if (lcxEnv.startsWith(ENV_TEST) || lcxEnv.startsWith(ENV_DEV) || lcxEnv.startsWith(ENV_QA)) {
                serverEnv = "-test";
            }
        }

        return serverEnv;
    }

    public static String getCommonServiceDomain(){
        if (!TextUtils.isEmpty(commonServiceDomain)) {
            return commonServiceDomain;
        }
        String serverEnv = "";
        String lcxEnv = CommonCapabilities.getInstance().getLcxEnv();
        if (!TextUtils.isEmpty(lcxEnv)) {
            if (lcxEnv.startsWith(ENV_PRODUCTION)) {
                serverEnv = "";
            } else if (lcxEnv.startsWith(ENV_SANDBOX)) {
                serverEnv = "-sand";
            } else {
                serverEnv = "-test";
            }
        }

        String urlSuffix;
        String lcxServerDomain = CommonCapabilities.getInstance().getLCXServerDomain();
        int startIndex = lcxServerDomain.indexOf(".mobage");
        if(startIndex > -1){
            urlSuffix = lcxServerDomain.substring(startIndex);
        } else {
            int mbgaStartIndex = lcxServerDomain.indexOf(".mbgadev");
            if(mbgaStartIndex > -1){
                urlSuffix = lcxServerDomain.substring(mbgaStartIndex);
            } else {
                urlSuffix = ".cn-service.example";
            }
        }

        return "https://platform-ps" + serverEnv + urlSuffix;
    }

    public static String getCustomerServiceDomain(){
        String serverEnv = "";
        String lcxEnv = CommonCapabilities.getInstance().getLcxEnv();
        if (!TextUtils.isEmpty(lcxEnv)) {
            if (lcxEnv.startsWith(ENV_PRODUCTION)) {
                serverEnv = "";
            } else if (lcxEnv.startsWith(ENV_SANDBOX)) {
                serverEnv = "-sand";
            } else {
                serverEnv = "-test";
            }
        }

        String domain = "";
        boolean isCN = CommonCapabilities.getInstance().isRegionCN();
        if(isCN){
            domain = ".cn-service.example";
        }else{
            domain = ".tw-service.example";
        }

        return "https://customer" + serverEnv + domain;
    }
}
