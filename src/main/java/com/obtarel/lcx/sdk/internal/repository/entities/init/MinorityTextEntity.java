/*
 * One text of the minority (under-age purchase) dialogs; the config lists them in the order
 * confirm, input, purchase limit.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class MinorityTextEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
