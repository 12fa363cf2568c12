/*
 * The module config's h5Urls block: web pages the SDK opens.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class WebUrlEntity {
    private String userInfoCollectionUrl;

    public String getUserInfoCollectionUrl() {
        return userInfoCollectionUrl;
    }
}
