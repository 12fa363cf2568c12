/*
 * The error handed to the game: an LCXErrorCode (exposed as its number), a message, and an optional
 * internal error with further detail. LCXErrorImpl fills the fields.
 */
package com.obtarel.lcx.sdk;

import com.obtarel.lcx.sdk.common.domain.model.InternalError;

public abstract class LCXError {
    protected LCXErrorCode errorCode;
    protected String errorMessage;
    protected InternalError internalError;

    public int getErrorCode() {
        return errorCode.getErrorCode();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public InternalError getInternalError() {
        return internalError;
    }

    @Override
    public String toString() {
        return "LCXError{errorCode=" + errorCode + "(" + getErrorCode() + "), errorMessage='" + errorMessage + "'"
                + (internalError != null ? ", internalError=" + internalError : "") + "}";
    }
}
