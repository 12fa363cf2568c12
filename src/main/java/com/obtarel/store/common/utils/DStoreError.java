/*
 * Carries one store failure to the callbacks: an int code and a message, the DErrorType that
 * classifies it, and the HttpError when a request failed. Every constructor funnels into one
 * private constructor. The public ones differ only in where the code and message come from: the
 * type's defaults, an HTTP error's message, or values the server returned. All fields are final,
 * so an error never changes once built.
 */
package com.obtarel.store.common.utils;

import com.obtarel.http.okhttp.exception.HttpError;

/**
 * An error of the store plug-in: a code and message, taken from its type or given by the server,
 * and the HTTP error behind it when there is one.
 */
public class DStoreError {
    private final int mErrorCode;
    private final String mErrorMessage;
    private final DErrorType mErrorType;
    private final HttpError mHttpError;

    /**
     * With no arguments the error is SETTINGS_UNKNOWN_ERROR, code 10299.
     */
    public DStoreError() {
        this(DErrorType.SETTINGS_UNKNOWN_ERROR);
    }

    /**
     * Code and message both come from the type, and no HttpError is kept. For example,
     * NETWORK_ERROR gives code 10001 and "Network error.".
     */
    public DStoreError(DErrorType type) {
        this(type.getErrorCode(), type.getErrorMessage(), type, null);
    }

    /**
     * The type's code; the message of the HTTP error.
     */
    public DStoreError(HttpError error, DErrorType type) {
        // A null HttpError falls back to the type's own message. The code is always the type's,
        // whatever the HTTP error holds.
        this(type.getErrorCode(), error != null ? error.getMessage() : type.getErrorMessage(), type, error);
    }

    /**
     * A code and message the server gave.
     */
    public DStoreError(int errorCode, String errorMessage, DErrorType type) {
        // The server's code replaces the type's, so getErrorCode can differ from
        // getErrorType().getErrorCode(); branch on the type when the case matters.
        this(errorCode, errorMessage, type, null);
    }

    private DStoreError(int errorCode, String errorMessage, DErrorType type, HttpError httpError) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mErrorType = type;
        mHttpError = httpError;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public DErrorType getErrorType() {
        return mErrorType;
    }

    public HttpError getHttpError() {
        return mHttpError;
    }

    @Override
    public String toString() {
        // The http part is appended only when an HttpError was kept.
        return "DStoreError{code=" + mErrorCode + ", message=" + mErrorMessage + ", type=" + mErrorType
                + (mHttpError != null ? ", http=" + mHttpError : "") + "}";
    }

    /**
     * Codes fall into ranges: 1000x general, 101xx store login, 102xx settings and binding, with
     * 10299 as the catch-all.
     */
    public enum DErrorType {
        NETWORK_ERROR(10001, "Network error."),
        PLUGIN_IS_NOT_FOUND(10002, "The plug-in is not found."),

        STORE_AUTH_ERROR(10100, "Store login failed."),
        STORE_AUTH_INHERIT_ERROR(10101, "Account inheritance failed."),
        STORE_AUTH_SSO_TOKEN_ERROR(10102, "The SSO token is not valid."),
        STORE_AUTH_ONE_CLICK_ERROR(10103, "One-click login is limited."),

        SETTINGS_SET_PWD_ERROR(10200, "Setting the password failed."),
        SETTINGS_BIND_MOBILE_ERROR(10201, "Binding the mobile number failed."),
        SETTINGS_BIND_EMAIL_ERROR(10202, "Binding the email failed."),
        SETTINGS_SEND_VERIFY_CODE_ERROR(10203, "Sending the verification code failed."),
        SETTINGS_BIND_METHOD_INVALID(10210, "The bind method is not valid."),
        SETTINGS_BIND_WECHAT_ERROR(10211, "Binding WeChat failed."),
        SETTINGS_BIND_FACEBOOK_ERROR(10212, "Binding Facebook failed."),
        SETTINGS_BIND_GOOGLE_ERROR(10213, "Binding Google failed."),
        SETTINGS_BIND_APPLE_ERROR(10214, "Binding Apple failed."),
        SETTINGS_BIND_FACEBOOK_INVALID_TOKEN(10215, "The Facebook token is not valid."),
        SETTINGS_BIND_FACEBOOK_ID_EMPTY(10216, "The Facebook id is empty."),
        SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST(10217, "The Facebook user does not exist."),
        SETTINGS_BIND_WECHAT_WEB_BOUND(10218, "This WeChat account is bound on the web."),
        SETTINGS_BIND_WECHAT_DENAID_BOUND(10219, "This account is bound to another WeChat account."),
        SETTINGS_BIND_WECHAT_UNIONID_BOUND(10220, "This WeChat account is bound to another account."),
        SETTINGS_BIND_FACEBOOK_HAS_BOUND_OTHER(10221, "This Facebook account is bound to another account."),
        SETTINGS_BIND_GOOGLE_HAS_BOUND_OTHER(10222, "This Google account is bound to another account."),
        SETTINGS_BIND_APPLE_HAS_BOUND_OTHER(10223, "This Apple account is bound to another account."),
        SETTINGS_UNKNOWN_ERROR(10299, "Unknown error.");

        private final int mErrorCode;
        private final String mErrorMessage;

        DErrorType(int errorCode, String errorMessage) {
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }
}
