/*
 * Detail behind an LCXError: the code and message of the layer (server, store, plug-in) that failed.
 */
package com.obtarel.lcx.sdk.common.domain.model;

public class InternalError {
    private final String code;
    private final String message;

    public InternalError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "InternalError{code='" + code + "', message='" + message + "'}";
    }
}
