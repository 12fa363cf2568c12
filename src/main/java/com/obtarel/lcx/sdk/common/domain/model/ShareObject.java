/*
 * What the game asks the share plug-in to share: the target (e.g. "FACEBOOK"), scene and content
 * kinds, and the link, title and text.
 */
package com.obtarel.lcx.sdk.common.domain.model;

public class ShareObject {
    public String shareType;
    public int sceneType;
    public int contentType;
    public String shareUrl;
    public String title;
    public String text;
}
