/*
 * The OAID certificate the common service offers: its file name, download url and md5.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class OAIDConfigEntity {
    private String fileName;
    private String url;
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
