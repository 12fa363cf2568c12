/*
 * The announcement the LCX server has for a signed-in user, and whether the user may skip it.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.auth;

public class PostAnnouncementEntity {
    private Announcement announcement;
    private boolean canSkip;

    public Announcement getAnnouncement() {
        return announcement;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public static class Announcement {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
