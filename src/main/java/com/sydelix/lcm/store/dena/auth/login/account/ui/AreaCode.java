/*
 * An area code of the mobile login ("+86") with its region label.
 */
package com.sydelix.lcm.store.dena.auth.login.account.ui;

public class AreaCode {
    private final String code;
    private final String label;

    public AreaCode(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
