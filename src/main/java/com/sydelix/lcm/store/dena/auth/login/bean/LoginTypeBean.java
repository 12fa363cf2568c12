/*
 * A login method as the login screens show it: the method name and the names of its icon,
 * background and label resources.
 */
package com.sydelix.lcm.store.dena.auth.login.bean;

import android.graphics.Color;

public class LoginTypeBean {
    private String loginMethod;
    private String iconResId;
    private String bgResId;
    private String nameResId;
    private int nameResColor = Color.BLACK;

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getIconResId() {
        return iconResId;
    }

    public void setIconResId(String iconResId) {
        this.iconResId = iconResId;
    }

    public String getBgResId() {
        return bgResId;
    }

    public void setBgResId(String bgResId) {
        this.bgResId = bgResId;
    }

    public String getNameResId() {
        return nameResId;
    }

    public void setNameResId(String nameResId) {
        this.nameResId = nameResId;
    }

    public int getNameResColor() {
        return nameResColor;
    }
}
