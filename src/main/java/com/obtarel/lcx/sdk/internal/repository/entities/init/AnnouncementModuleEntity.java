/*
 * The module config's pre-sign-in announcement block.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class AnnouncementModuleEntity {
    private String title;
    private String content;
    private boolean canSkip;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Gson fills canSkip by field name, so the getter name has no effect on parsing; when the key
     * is absent it stays false.
     */
    public boolean getCanSkip() {
        return canSkip;
    }
}
