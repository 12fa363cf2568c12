/*
 * Turns an LCXCommonError from the layers below into the LCXError the game receives, matching the
 * codes by name.
 */
package com.obtarel.lcx.sdk.internal.common.utils;

import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;

public class LCXErrorFactory {

    /**
     * Null stays null; a code LCXErrorCode lacks becomes UNKNOWN_ERROR.
     */
    public static LCXError fromCommonError(LCXCommonError commonError) {
        if (commonError == null) {
            return null;
        }
        LCXErrorCode code = LCXErrorCode.UNKNOWN_ERROR;
        if (commonError.getErrorCode() != null) {
            try {
                code = LCXErrorCode.valueOf(commonError.getErrorCode().name());
            } catch (IllegalArgumentException e) {
                code = LCXErrorCode.UNKNOWN_ERROR;
            }
        }
        return new LCXErrorImpl(code, commonError.getErrorMessage());
    }
}
