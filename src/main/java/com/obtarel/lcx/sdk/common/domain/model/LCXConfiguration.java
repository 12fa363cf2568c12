/*
 * Holds SDK configuration filled by Gson, where each @SerializedName key maps a JSON name such as
 * LCXServerDomain onto a field, plus a nested CNConfiguration for the DStore block. Most members
 * are plain getters and setters. getAffCode is the exception: it repeats a reflective lookup on
 * every call and falls back to the stored value when that lookup fails. Fields without setters,
 * such as logLevel, autoRecovery and md5, get their values only through deserialization.
 */
package com.obtarel.lcx.sdk.common.domain.model;

import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * System common domain model class
 */
public class LCXConfiguration {

    @SerializedName("LCXServerDomain")
    private String lcxServerDomain; // LCX server host
    @SerializedName("StoreType")
    private String storeType; // Store type
    @SerializedName("PushType")
    private String pushType; // Push type
    /**
     * Stays 0 when the key is missing from the JSON, because Gson leaves a primitive field at its
     * default.
     */
    @SerializedName("LogLevel")
    private int logLevel; // Log level
    /**
     * Likewise false when the key is missing.
     */
    @SerializedName("AutoRecovery")
    private boolean autoRecovery; // Restore automatic recovery
    @SerializedName("AffCode")
    private String affCode;
    @SerializedName("ProductId")
    private String productId;// Application productId
    @SerializedName("MD5")
    private String md5;// Application's signature
    /**
     * Maps the DStore key onto a nested CNConfiguration, and stays null when the JSON has no such
     * object.
     */
    @SerializedName("DStore")
    private CNConfiguration cnConfiguration;

    public String getLCXServerDomain() {
        return lcxServerDomain;
    }

    public void setLCXServerDomain(String lcxServerDomain) {
        this.lcxServerDomain = lcxServerDomain;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isAutoRecovery() {
        return autoRecovery;
    }

    /**
     * When the lookup yields a non-empty affcode, that value overwrites the field and persists, so
     * a later call whose lookup fails still returns it. Example: extras {affcode: x} sets affCode
     * to x, while extras without the key or with an empty value leave the configured value
     * unchanged.
     */
    public String getAffCode(Context context) {
        try {
            // Both classes are resolved by name at run time, so a missing class or method fails
            // here and is absorbed by the catch below.
            Class<?> affCodeReader = Class.forName("com.sydelix.lcm.base.utils.AffcodeReader");
            Method getExtraInfo = affCodeReader.getMethod("getExtraInfo", Context.class);
            // Invoked with a null receiver, which succeeds only when getExtraInfo is a static
            // method.
            Object extraInfo = getExtraInfo.invoke(null, context);

            Class<?> extraInfoClass = Class.forName("com.dgame.reader.ExtraInfo");
            Method getExtraMap = extraInfoClass.getMethod("getExtraInfo");
            @SuppressWarnings("Unchecked")
            Map<String, String> extras = (Map<String, String>) getExtraMap.invoke(extraInfo);
            if (extras != null) {
                boolean containKey = extras.containsKey("affcode");
                if (containKey) {
                    String value = extras.get("affcode");
                    LCXLog.d("Get affCode from v2 signature， affCode: " + value);
                    if (!TextUtils.isEmpty(value)) {
                        affCode = value;
                    }
                }
            }
        } catch (Exception e) {
            // ClassNotFoundException
            // NoSuchMethodException
            // InvocationTargetException
            // IllegalAccessException
        }
        return affCode;
    }

    public void setAffCode(String affCode) {
        this.affCode = affCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMd5() {
        return md5;
    }

    public CNConfiguration getCnConfiguration() {
        return cnConfiguration;
    }

    /**
     * Configuration parameters of DStore
     */
    public static class CNConfiguration {
        /**
         * DStore env
         */
        private String env;

        /**
         * DStore region
         */
        private String region;

        /**
         * Enable DStore sandbox environment
         */
        private boolean sandbox;

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public boolean isSandbox() {
            return sandbox;
        }

        public void setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
        }
    }
}
