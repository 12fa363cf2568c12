/*
 * An error raised below the SDK's public layer (HTTP, plug-ins, store); LCXErrorFactory turns it
 * into the LCXError the game receives.
 */
package com.obtarel.lcx.sdk.common;

public class LCXCommonError {
    private final LCXCommonErrorCode errorCode;
    private final String errorMessage;

    public LCXCommonError(LCXCommonErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public LCXCommonErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "LCXCommonError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
