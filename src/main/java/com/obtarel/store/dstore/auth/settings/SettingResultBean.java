/*
 * The store server's answer to a third-party bind (Gson): code, message, the union id and the
 * user's level.
 */
package com.obtarel.store.dstore.auth.settings;

public class SettingResultBean {

    private int code;
    private String message;
    private String uniId;
    private UserInfoBean userInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUniId() {
        return uniId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        private int level;
        private int levelType;

        public int getLevel() {
            return level;
        }

        public int getLevelType() {
            return levelType;
        }
    }
}
