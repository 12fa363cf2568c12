/*
 * Enumerates the SDK error codes, each with a numeric value. General errors use 0 to 7, and the
 * initialization, sign-in and purchase groups use numbers in the 100s, 200s and 300s.
 */
package com.obtarel.lcx.sdk;

public enum LCXErrorCode {

    UNKNOWN_ERROR(0),

    SYSTEM_ERROR(1),

    SERVER_ERROR(2),

    NETWORK_ERROR(3),

    INVALID_ARGUMENT(4),

    SIGN_IN_REQUIRED(5),

    USER_CANCEL(6),

    TOTP_FAILED(7),

    /********** 初期化処理系 10x **********/

    INITIALIZATION_ERROR(101),
    INITIALIZATION_ERROR_CONFIG_NOT_EXIST(102),
    INITIALIZATION_REPEATED_ERROR(103),

    /********** ログイン処理系 20x **********/

    SIGN_IN_ERROR(201),
    REAL_NAME_REQUIRED(202),
    USER_SIGN_IN_FROM_DIFFERENT_LOCATION(203),
    USER_TEMPORARILY_BANNED(204),
    USER_PERMANENTLY_BANNED(205),
    USER_ALREADY_SIGNED_IN(206),

    /********** 購入処理系 30x **********/

    PURCHASE_ERROR(301),
    PURCHASE_IN_PROGRESS(302),
    PURCHASE_PENDING(303),
    PURCHASE_CHANNEL_CLOSED(304),
    PURCHASE_REACHED_LIMIT(305),
    PURCHASE_UNSAFE(306),
    PURCHASE_MINORITY_NOT_BIND(307),
    PURCHASE_MINORITY_LIMIT(308);

    /**
     * The number exposed through getErrorCode and matched by find.
     */
    private final int errorCode;

    LCXErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Scans values() in order and returns the first constant with a matching number. An unknown
     * number such as 999 maps to UNKNOWN_ERROR, never to null.
     */
    public static LCXErrorCode find(int errorCode) {
        for (LCXErrorCode value : LCXErrorCode.values()) {
            if (value.errorCode == errorCode) {
                return value;
            }
        }
        return UNKNOWN_ERROR;
    }
}
