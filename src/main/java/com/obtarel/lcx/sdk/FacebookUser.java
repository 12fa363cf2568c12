/*
 * A Facebook user (the player or a friend) as the social plug-in reports it.
 */
package com.obtarel.lcx.sdk;

public class FacebookUser {
    private final String id;
    private final String name;
    private final String pictureUrl;

    public FacebookUser(String id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
