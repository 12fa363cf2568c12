/*
 * Stand-in for the Facebook SDK's error (the SDK is outside the project).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
