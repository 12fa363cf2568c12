/*
 * A logstore's SLS settings as the "aliyun_game_log_config" meta-data holds them (AES-encrypted
 * JSON): endpoint, project, store and the access key pair.
 */
package com.obtarel.lcx.log.aliyun.model;

public class LogConfigEntity {
    private String endpoint;
    private String project;
    private String store;
    private String accessKeyId;
    private String accessKeySecret;

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getStore() {
        return store;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
