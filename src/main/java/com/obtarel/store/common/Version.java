/*
 * Holds the SDK version string as a single public constant.
 */
package com.obtarel.store.common;

/**
 * SDK版本号
 */
public class Version {
    public static final String SDK_VERSION = "RC9.8.8";
}
