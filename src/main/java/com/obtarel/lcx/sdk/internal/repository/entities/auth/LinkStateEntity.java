/*
 * The store types linked to the signed-in LCX user.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.auth;

import java.util.List;

public class LinkStateEntity {
    private List<String> links;

    public List<String> getLinks() {
        return links;
    }
}
