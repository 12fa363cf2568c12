/*
 * The media kinds that choose which read permission is requested.
 */
package com.obtarel.lcx.sdk.common.permission;

public enum MediaPermissionType {
    IMAGES,
    AUDIO,
    VIDEO
}
