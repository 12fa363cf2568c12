/*
 * One account binding of the store account, parsed from the store plug-in's JSON: the bind type
 * (e.g. "pwd", "mobile", "email") and whether it is bound.
 */
package com.obtarel.lcx.sdk;

public class LCXAccountBindInfo {
    private String type;
    private boolean bound;

    public String getType() {
        return type;
    }

    public boolean isBound() {
        return bound;
    }
}
