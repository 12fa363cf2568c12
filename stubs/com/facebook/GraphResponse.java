/*
 * Stand-in for the Facebook SDK's Graph API response (the SDK is outside the project): its raw body.
 */
package com.facebook;

public class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
