/*
 * The module config's update block: where the new version is found (urlType 0: a package to download
 * and check against md5; 1: a page to open, UpdaterDialog.URL_TYPE_WEB) and whether the user may skip it.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class UpdateModuleEntity {
    private String downloadUrl;
    private int urlType;
    private String md5;
    private String description;
    private boolean canSkip;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCanSkip() {
        return canSkip;
    }
}
