/*
 * The codes of LCXCommonError; the names match LCXErrorCode so that LCXErrorFactory maps them by name.
 */
package com.obtarel.lcx.sdk.common;

public enum LCXCommonErrorCode {
    UNKNOWN_ERROR,
    SYSTEM_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INVALID_ARGUMENT,
    SIGN_IN_REQUIRED,
    USER_CANCEL,
    SIGN_IN_ERROR,
    PURCHASE_ERROR,
    PURCHASE_PENDING
}
