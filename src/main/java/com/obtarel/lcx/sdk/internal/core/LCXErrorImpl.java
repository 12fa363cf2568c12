/*
 * Concrete LCXError whose constructors fill the error code, message and optional internal error
 * fields inherited from LCXError, plus static factories for common SDK failures.
 */
package com.obtarel.lcx.sdk.internal.core;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;

public class LCXErrorImpl extends LCXError {
    public LCXErrorImpl(final LCXErrorCode errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Same as the two-argument form, but also attaches an InternalError carrying further detail.
     */
    public LCXErrorImpl(final LCXErrorCode errorCode, final String errorMessage, final com.obtarel.lcx.sdk.common.domain.model.InternalError internalError) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.internalError = internalError;
    }

    public static LCXError systemError(String errMsg) {
        return new LCXErrorImpl(LCXErrorCode.SYSTEM_ERROR,
                errMsg);
    }

    /**
     * Builds an INITIALIZATION_ERROR with a fixed message that points callers to LCXSDK.init.
     */
    public static LCXError uninitializedError() {
        return new LCXErrorImpl(LCXErrorCode.INITIALIZATION_ERROR,
                "LCXSDK is not fully initialized. Call LCXSDK.init first.");
    }

    /**
     * Counterpart for repeated initialization, with its own error code.
     */
    public static LCXError hasInitializedError() {
        final String errMsg = "LCXSDK has already been initialized.";
        return new LCXErrorImpl(LCXErrorCode.INITIALIZATION_REPEATED_ERROR, errMsg);
    }
}
